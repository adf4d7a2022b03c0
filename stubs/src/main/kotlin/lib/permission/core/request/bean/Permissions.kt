// Stand-in for the permission library's request list (see Permission).
package lib.permission.core.request.bean

class Permissions private constructor(val permissionNames: Array<out String>) {
    companion object {
        @JvmStatic
        fun build(vararg permissions: String): Permissions = Permissions(permissions)
    }
}
