// Stand-in for the permission library's manager (lib.permission.core.request; SoulPermission-shaped, not served).
// Checks the permissions with ContextCompat; asks the system for the missing ones through the current activity's
// ActivityResultRegistry, and reports all granted or those denied.
package lib.permission.core.request

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import lib.permission.core.request.bean.Permission
import lib.permission.core.request.bean.Permissions
import lib.permission.core.request.callback.PermissionRequestListener
import java.lang.ref.WeakReference

class PermissionManager private constructor() {

    companion object {
        private val instance = PermissionManager()

        @JvmStatic
        fun getInstance(): PermissionManager = instance

        /** Follows the application's activities, so that requests go through the current one. */
        @JvmStatic
        fun init(application: Application) {
            instance.application?.unregisterActivityLifecycleCallbacks(instance.tracker)
            instance.application = application
            instance.current = null
            application.registerActivityLifecycleCallbacks(instance.tracker)
        }
    }

    private var application: Application? = null
    private var current: WeakReference<Activity>? = null
    private var requestCount = 0

    private val tracker = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            current = WeakReference(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            current = WeakReference(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (current?.get() === activity) current = null
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    }

    fun requestPermissions(permissions: Permissions, listener: PermissionRequestListener) {
        val names = permissions.permissionNames
        val app = application ?: throw IllegalStateException("PermissionManager.init was not called")
        fun report(granted: (String) -> Boolean) {
            val result = names.map { Permission(it, granted(it)) }
            val denied = result.filter { !it.granted }
            if (denied.isEmpty()) listener.onAllPermissionOk(result.toTypedArray())
            else listener.onPermissionDenied(denied.toTypedArray())
        }
        val isGranted = { name: String -> ContextCompat.checkSelfPermission(app, name) == PackageManager.PERMISSION_GRANTED }
        val activity = current?.get() as? ComponentActivity
        if (names.all(isGranted) || activity == null) {
            report(isGranted)
            return
        }
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "lib.permission.request#" + requestCount++,
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            report { result[it] == true || isGranted(it) }
        }
        launcher.launch(names.map { it }.toTypedArray())
    }
}
