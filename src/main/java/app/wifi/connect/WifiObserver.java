/*
 * Callback contract for Wi-Fi enablement, scan-list, permission and GPS events. onGpsStateChange
 * has an empty default, so implementers may skip it.
 */
package app.wifi.connect;

import com.jp.wifi.lightspeed.wificore.WifiInfo;

import java.util.List;

public interface WifiObserver {

    void onWifiStateChange(boolean wifiEnable);

    void onWiFiListChange(List<WifiInfo> scanResults);

    void onLocationPermissionDeny();

    void onGpsPermissionDeny();

    default void onGpsStateChange(boolean enabled) {
    }
}
