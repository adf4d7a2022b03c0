/*
 * Stores the settings as a process-wide singleton backed by the "source_config" SharedPreferences
 * file. Every accessor fetches the preferences through the application context afresh, so the
 * object holds no state of its own. Writes use apply(), which updates the in-memory copy at once,
 * so a read right after a set sees the new value. isEnabled and setEnabled share the "switch_on"
 * key with isSwitchOn and setSwitchOn, and getBandwidth returns the stored "speed".
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jp.wifi.lightspeed.app.GSMyApplication;

/**
 * Stored app settings: the settings switch (read as isSwitchOn and as isEnabled), the last measured speed
 * (also read as the bandwidth) and the connected WiFi's name.
 */
public class GSSourceConfig {
    private static final GSSourceConfig INSTANCE = new GSSourceConfig();

    public static GSSourceConfig getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return GSMyApplication.getContext().getSharedPreferences("source_config", Context.MODE_PRIVATE);
    }

    public boolean isSwitchOn() {
        return prefs().getBoolean("switch_on", false);
    }

    public void setSwitchOn(boolean on) {
        prefs().edit().putBoolean("switch_on", on).apply();
    }

    public boolean isEnabled() {
        return isSwitchOn();
    }

    public void setEnabled(boolean enabled) {
        setSwitchOn(enabled);
    }

    public float getSpeed() {
        // Reads 0 until a speed has been stored.
        return prefs().getFloat("speed", 0f);
    }

    public void setSpeed(float speed) {
        prefs().edit().putFloat("speed", speed).apply();
    }

    public float getBandwidth() {
        return getSpeed();
    }

    public String getWifiName() {
        // Reads an empty string until a name has been stored.
        return prefs().getString("wifi_name", "");
    }

    public void setWifiName(String name) {
        prefs().edit().putString("wifi_name", name).apply();
    }
}
