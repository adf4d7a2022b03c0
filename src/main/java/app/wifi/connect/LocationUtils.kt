/*
 * Reports whether location services are switched on. It goes through LocationManagerCompat rather
 * than calling the platform LocationManager method directly.
 */
package app.wifi.connect

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat
import com.jp.wifi.lightspeed.app.GSMyApplication

object LocationUtils {
    fun isLocationEnabled(): Boolean =
        LocationManagerCompat.isLocationEnabled(GSMyApplication.getContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
}
