package com.arcsoft.esd;

/*
 * Stand-in for the maker's native ESD (cloud account/device/purchase) SDK class
 * com.arcsoft.esd.Profile, which is not available. Plain data holder for a camera's settings.
 */
public class Profile {
    public int iMotionSensitivity;
    public int iMotionSensLevel;
    public int iSoundSensitivity;
    public int iSoundSensLevel;
    public boolean bBackgroundAudioStreaming;
    public boolean bEmailNotification;
    public boolean bFaceDetection;
    public boolean bImage;
    public boolean bMotionDetection;
    public boolean bPhoneNotification;
    public boolean bSoundDetection;
    public boolean bStatusLight;
    public int iAntiFlicker;
    public int iCameraImageRotate;
    public int iCloudRecord;
    public int iFisheyeInstallPos;
    public int iHDVideo;
    public int iMagicZoom_Ratio;
    public int iNightVision;
    public int iNightVisionSensitivity_Close;
    public int iNightVisionSensitivity_Level;
    public int iNightVisionSensitivity_Open;
    public int iNotificationInterval;
    public int iServiceID;
    public int iStatus;
    public int iViewTimeline;
    public int iVolumeMute;
    public String sDeviceId;
    public String sImageTimingLevel;
    public String sImageTimingLevels;
    public String sMacAddress;
    public String sProductId;
    public String sSDKVersion;
    public String sTimeZone;
    public String sTitle;
    public String sVideoQuality;
    public String sWifiNetWork;
    public AlarmBuzz cAlarmBuzz;
    public DeviceLensPTZ cDeviceLensPTZ;
    public SETTING_MotionRegions cMotionRegions;
    public SdCard cSDCard;
    public Schedules cScheduleCloudRecord;
    public Schedules cScheduleMute;
    public Schedules cScheduleNotSendAlerts;
    public Schedules cScheduleTurnOff;
    public Support cSupport;

    /** The alarm buzzer setting. */
    public static class AlarmBuzz {
        public boolean status;
    }

    @Override
    public String toString() {
        return String.format("[sDeviceId=%s, sTitle=%s, iStatus=%d]", sDeviceId, sTitle, iStatus);
    }
}
