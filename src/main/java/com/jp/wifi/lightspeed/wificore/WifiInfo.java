/*
 * A mutable record of one scanned network, where several getters read the same field under
 * different names. getName returns the SSID, getStrength the signal strength, and getSecurity and
 * getEncryptionType the security type, so each caller can use its own naming while all of them
 * share one value.
 */
package com.jp.wifi.lightspeed.wificore;

import android.net.wifi.ScanResult;

/**
 * One network of the scan. The name is the SSID, the strength is the signal strength (0-99), the encryption type and
 * security are the security type; the type (1-4) is the signal-icon bucket of the signal level. Sorted connected first,
 * then by strength, then by name.
 */
public class WifiInfo implements Comparable<WifiInfo> {
    private String ssid;
    private int signalStrength;
    /**
     * Raw level as stored; getType clamps it into the icon range.
     */
    private int signalLevel;
    private String securityType;
    private String capabilities;
    private String securityDesc;
    private String password;
    private String ip;
    private String bssid;
    private int frequency;
    private ScanResult scanResult;
    /**
     * visible and connected are independent flags, and only connected affects the ordering.
     */
    private boolean visible;
    private boolean connected;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getName() {
        return ssid;
    }

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public int getStrength() {
        return signalStrength;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public int getType() {
        // For example, level 0 gives 1, level 3 gives 3 and level 7 gives 4.
        return Math.max(1, Math.min(4, signalLevel));
    }

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public String getSecurity() {
        return securityType;
    }

    /**
     * Writes the same field as setSecurityType, so the two setters overwrite each other.
     */
    public void setSecurity(String security) {
        this.securityType = security;
    }

    public String getEncryptionType() {
        return securityType;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getSecurityDesc() {
        return securityDesc;
    }

    public void setSecurityDesc(String securityDesc) {
        this.securityDesc = securityDesc;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean getConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public int compareTo(WifiInfo other) {
        // A connected network ranks before any unconnected one, whatever its strength.
        if (connected != other.connected) {
            return connected ? -1 : 1;
        }
        if (signalStrength != other.signalStrength) {
            // The arguments are swapped so the higher strength sorts first; for example, 80 comes
            // before 45.
            return Integer.compare(other.signalStrength, signalStrength);
        }
        // String.valueOf turns a null SSID into the text "null", so it sorts as that word rather
        // than throwing.
        return String.valueOf(ssid).compareTo(String.valueOf(other.ssid));
    }
}
