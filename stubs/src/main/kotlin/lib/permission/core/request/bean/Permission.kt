// Stand-in for the permission library's bean (lib.permission.core.request; SoulPermission-shaped, not served).
package lib.permission.core.request.bean

/** One permission and whether it is granted. */
class Permission(val permissionName: String, val granted: Boolean)
