package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.Support, which is not available. Plain data holder for which settings a camera supports.
 */
public class Support {
    public boolean soundDetection;
    public boolean m_scheduleCloudRecord;
    public boolean title;
    public boolean sdCard;
    public boolean deviceId;
    public boolean offlineConfig;
    public boolean wifiNetWork;
    public boolean m_nightVisionSensitivity;
    public boolean motionDetection;
    public boolean faceDetection;
    public boolean macAddress;
    public boolean backgroundAudioStreaming;
    public boolean timeZone;
    public boolean reboot;
    public boolean cameraSound;
    public boolean m_scheduleTurnOff;
    public boolean sendAlerts;
    public boolean statusLight;
    public boolean cloudRecord;
    public boolean DVRPlan;
    public boolean alarmBuzz;
    public boolean deviceLensPTZ;
    public SupportInfo HDVideo = new SupportInfo();
    public SupportInfo antiFlicker = new SupportInfo();
    public SupportInfo m_motionRegions = new SupportInfo();
    public SupportInfo motionSensitivity = new SupportInfo();
    public SupportInfo soundSensitivity = new SupportInfo();
    public SupportInfo status = new SupportInfo();
    public SupportInfo cameraImageRotate = new SupportInfo();
    public SupportInfo nightVision = new SupportInfo();
    public SupportInfo videoQuality = new SupportInfo();

    /** Whether a setting with several values is supported, and the key of its values. */
    public static class SupportInfo {
        public boolean support;
        public String supportKey;
    }
}
