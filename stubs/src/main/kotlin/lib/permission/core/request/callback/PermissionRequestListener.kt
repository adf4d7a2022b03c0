// Stand-in for the permission library's callback (see Permission).
package lib.permission.core.request.callback

import lib.permission.core.request.bean.Permission

interface PermissionRequestListener {
    fun onAllPermissionOk(allPermissions: Array<out Permission>?)

    fun onPermissionDenied(deniedPermissions: Array<out Permission>?)
}
