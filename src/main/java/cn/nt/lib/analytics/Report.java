/*
 * Plain data holder for one analytics report, filled through setters; in this class, only the
 * creation timestamp can be read back.
 */
package cn.nt.lib.analytics;

/**
 * One analytics report (a session "open"/"back", or a "crash"); sent as JSON.
 */
public class Report {

    /**
     * Every field stays null until its setter runs.
     */
    private String appId;
    private String platform;
    private String imei;
    private String deviceId;
    private String channel;
    private String model;
    private String version;
    private String osVersion;
    private String mac;
    private String type;
    private String userId;
    /**
     * Start and end times are stored as text; the class does no conversion or checking.
     */
    private String startTime;
    private String endTime;
    private String sdkVersion;
    /** 生成时间,秒 */
    private String timestamp = String.valueOf(System.currentTimeMillis() / 1000);

    /**
     * Seconds since the epoch as decimal text, fixed when the object is built: 123456789 ms gives
     * "123456".
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
