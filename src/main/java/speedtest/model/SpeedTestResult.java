/*
 * Serializable record of one speed test's delays, speeds, network identity, addresses, rank and
 * time. All fields are public, so the setters and getMaxSpeed are only conveniences over direct
 * access.
 */
package speedtest.model;

import java.io.Serializable;

/**
 * Description: 测速结果实体
 */

public class SpeedTestResult implements Serializable {

    public long id;
    public int netDelay;
    public int dnsDelay;
    public int averageSpeed;
    public int maxSpeed;
    public String netName;
    public String ip;
    public String innerIp;
    public int rankLevel;
    public String netType;
    public String time;

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setNetDelay(int netDelay) {
        this.netDelay = netDelay;
    }


    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
}
