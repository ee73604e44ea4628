package com.arcsoft.closeli;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Locale;

/**
 * The app's build settings and a few values the screens share while it runs. The flags switch
 * whole features on or off; those a plain camera app has are on, while paid plans, third-party
 * ads, shares and push, and the variant layouts are off.
 */
public class AppConfig {
    public static DeviceType deviceType = DeviceType.IPC;

    /** Cloud channel of the timeline requests. */
    public static int channelId = 0;
    /** Delays and intervals, in milliseconds. */
    public static long controllerHideDelay = 5000;
    public static long flowSaverDelay = 0;
    public static long restartDelayMs = 0;
    public static long idleTimeout = 15000;
    public static long intervalMs = 60000;
    public static long previewInterval = 60000;
    public static long previewRefreshInterval = 60000;
    /** How far before a chosen time the clip thumbnail is taken. */
    public static long thumbnailLeadTime = 5000;

    /** The camera whose live view is shown, and the device a notification is about. */
    public static String currentSrcId;
    public static String currentDeviceId;
    /** Prefix of the next tracked banner event. */
    public static String trackingPrefix = "0";

    public static boolean allowDuplicateNames = false;
    public static boolean allowLandscape = true;
    public static boolean allowRemoveDuringUpdate = false;
    public static boolean alternateLayout = false;
    public static boolean alwaysUpdateThumbnail = false;
    public static boolean antiFlickerSettingEnabled = true;
    public static boolean appendSystemVersionToDbName = false;
    public static boolean appInBackground = false;
    public static boolean autoLoginAfterRegister = false;
    public static boolean autoRefreshEnabled = true;
    public static boolean bitrateSupported = true;
    public static boolean cameraUpdateEnabled = true;
    public static boolean canRemoveAccount = false;
    public static boolean changeWifiAllowed = true;
    public static boolean changeWifiEnabled = true;
    public static boolean checkUpdateOnStart = false;
    public static boolean clickableWhenDisabled = false;
    public static boolean clientListCheckEnabled = false;
    public static boolean clipsEnabled = true;
    public static boolean cloudClientEnabled = true;
    public static boolean cloudServiceMode = false;
    public static boolean compactLayout = false;
    public static boolean compactSettingStyle = false;
    public static boolean compactSuitePlayer = false;
    public static boolean confirmEmailAfterRegister = false;
    public static boolean copyMacAddressEnabled = true;
    public static boolean customStorageEnabled = false;
    public static boolean debug = false;
    public static boolean deviceIdEnabled = true;
    public static boolean deviceMonitorEnabled = false;
    public static boolean deviceTypeEnabled = false;
    public static boolean directPushNotification = false;
    public static boolean disableLocalStorage = false;
    public static boolean disableLoginButton = false;
    public static boolean disableProfileBroadcast = false;
    public static boolean disablePtzTips = false;
    public static boolean disableRelayCallback = false;
    public static boolean disableUnbinding = false;
    public static boolean doorbellWakeUp = false;
    public static boolean doubanShareEnabled = false;
    public static boolean doubleClickFullScreen = true;
    public static boolean dvrPlanEnabled = true;
    public static boolean dvrPurchaseEnabled = true;
    public static boolean dvrServiceEnabled = false;
    public static boolean editEnabled = true;
    public static boolean emailShareEnabled = false;
    public static boolean enableAudioTalk = true;
    public static boolean enableBack15s = true;
    public static boolean enableBitrateSwitch = true;
    public static boolean enableCurrentTimeAction = true;
    public static boolean enableDial = false;
    public static boolean enableEventSave = true;
    public static boolean enableFaceRecognition = false;
    public static boolean enableFirstShowImage = false;
    public static boolean enableFullscreen = true;
    public static boolean enableManualRecord = true;
    public static boolean enablePtz = true;
    public static boolean enablePurchase = false;
    public static boolean enableScreenshot = true;
    public static boolean enableTimelineBanner = false;
    public static boolean enableToolbar = false;
    public static boolean enableVoice = true;
    public static boolean eventsEnabled = true;
    public static boolean eventTabEnabled = true;
    public static boolean experienceVideoEnabled = false;
    public static boolean extendedCaptchaCountdown = false;
    public static boolean faceEnabled = false;
    public static boolean faceRecognitionBeta = false;
    public static boolean faceRecognitionEnabled = false;
    public static boolean fastPlayEnabled = true;
    public static boolean fillScreen = false;
    public static boolean fishEyeDewarpEnabled = true;
    public static boolean fisheyeEnabled = true;
    public static boolean fisheyeInstallEnabled = false;
    public static boolean flatShareLayout = false;
    public static boolean forcePtz = false;
    public static boolean fullDuplexTalkEnabled = false;
    public static boolean fullScreenEnabled = true;
    public static boolean gatewayDefenseEnabled = false;
    public static boolean greyOutDisabledViews = false;
    public static boolean groupFilterEnabled = true;
    public static boolean groupModeEnabled = true;
    public static boolean hideAutoLogin = false;
    public static boolean hideBottomBar = false;
    public static boolean hideBottomBar2OnSelect = false;
    public static boolean hideBottomBarOnLive = false;
    public static boolean hidePromotion = false;
    public static boolean hideSwitchListItem = false;
    public static boolean hideTroubleShootContent = false;
    public static boolean hideTroubleShootDetails = false;
    public static boolean INDICATE_UNAVAILABLE_SETTINGS = false;
    public static boolean isAppPayEnabled = true;
    public static boolean isCloudEnabled = false;
    public static boolean isCloudMode = false;
    public static boolean isHemuBuild = false;
    public static boolean isNasMode = false;
    public static boolean isPaypalEnabled = false;
    public static boolean isRemoteEnabled = false;
    public static boolean isScreenLocked = false;
    public static boolean isV1Api = false;
    public static boolean keepLiveThumbnail = false;
    public static boolean keepProcessOnExit = false;
    public static boolean keepSensorInPtz = false;
    public static boolean landscapePtzEnabled = true;
    public static boolean liveCtrlEnabled = true;
    public static boolean localMode = false;
    public static boolean localSaveEnabled = true;
    public static boolean lockLeftButton = false;
    public static boolean lowLatencyEnabled = false;
    public static boolean mainPagePaused = false;
    public static boolean mainPageResumed = false;
    public static boolean mainPageStarted = false;
    public static boolean managerModeEnabled = true;
    public static boolean modelTypeEnabled = false;
    public static boolean motionRegionEnabled = true;
    public static boolean motionSensitivityEnabled = true;
    public static boolean motionTabEnabled = true;
    public static boolean multiPlayerStarted = false;
    public static boolean muteSupported = true;
    public static boolean myClipsEnabled = true;
    public static boolean normalTabEnabled = true;
    public static boolean noticeBindPhone = false;
    public static boolean notificationReceiverEnabled = true;
    public static boolean notifyPerDevice = false;
    public static boolean notifySettingsOpened = false;
    public static boolean phoneLoginMode = false;
    public static boolean playSavedClip = true;
    public static boolean powerScheduleSupported = false;
    public static boolean primaryTimeFormat = true;
    public static boolean progressDialogEnabled = true;
    public static boolean ptzEnabled = true;
    public static boolean ptzRouteEnabled = false;
    public static boolean purchaseEnabled = true;
    public static boolean purchaseMode = false;
    public static boolean puzzleEnabled = false;
    public static boolean qqShareEnabled = false;
    public static boolean qZoneShareEnabled = false;
    public static boolean ratioLocked = false;
    public static boolean reapplyHdOnRotate = false;
    public static boolean receiveNotification = true;
    public static boolean refreshAfterAddDevice = false;
    public static boolean reloadAfterUpdate = false;
    public static boolean restartSupported = true;
    public static boolean rotateImageDialog = false;
    public static boolean roundSurfaceToFour = false;
    public static boolean saveCamerasAfterRelease = false;
    public static boolean saveDeviceIndex = false;
    public static boolean scheduledTabEnabled = true;
    public static boolean scheduleEnabled = true;
    public static boolean scheduleSupported = true;
    public static boolean scheduleV2Enabled = false;
    public static boolean sdCardEnabled = true;
    public static boolean sdcardUninstallEnabled = false;
    public static boolean selectableWhenOffline = false;
    public static boolean SEND_SETTINGS_VIA_SERVER = false;
    public static boolean sendSettingsByService = false;
    public static boolean sendSettingsViaPurchase = false;
    public static boolean serviceBadgeEnabled = false;
    public static boolean settingViaServer = false;
    public static boolean shareEnabled = true;
    public static boolean shareTabEnabled = true;
    public static boolean SHOW_BETA_TAG = false;
    public static boolean SHOW_MOTION_OPTIONS = false;
    public static boolean showAddCameraItem = true;
    public static boolean showCameraOnOffTitle = false;
    public static boolean showCloudBackup = false;
    public static boolean showCloudButton = false;
    public static boolean showCloudStorage = true;
    public static boolean showDvrExpireReminder = false;
    public static boolean showEmailAddress = true;
    public static boolean showExperienceButton = false;
    public static boolean showExperienceVideo = false;
    public static boolean showHighlights = false;
    public static boolean showLoadingIndicator = true;
    public static boolean showLogo = true;
    public static boolean showMyPlace = false;
    public static boolean showNewsletter = false;
    public static boolean showPromotion = false;
    public static boolean showRateApp = false;
    public static boolean showSdcardStorage = true;
    public static boolean showSectionThumbnail = false;
    public static boolean showServiceBadge = false;
    public static boolean showSettingMenu = true;
    public static boolean showSettingProgress = true;
    public static boolean showSettingsDirectly = false;
    public static boolean showStore = false;
    public static boolean showTimelineIntroFlag = false;
    public static boolean showUpdateButton = true;
    public static boolean showUpdateSuccessPrompt = true;
    public static boolean skipRestartConfirm = false;
    public static boolean skipRestartWarning = false;
    public static boolean skipTimelineReload = false;
    public static boolean snapshotEnabled = true;
    public static boolean soundSensitivityEnabled = true;
    public static boolean startMonitorAfterDelete = false;
    public static boolean storageFlag = false;
    public static boolean storePlainPassword = false;
    public static boolean superPowerEnabled = false;
    public static boolean SUPPORT_AUTO_TURN_SCHEDULE = true;
    public static boolean SUPPORT_FACE_DETECTION = true;
    public static boolean SUPPORT_FACE_RECOGNITION = true;
    public static boolean SUPPORT_MOTION_DETECTION = true;
    public static boolean SUPPORT_MOTION_REGION = true;
    public static boolean SUPPORT_PHONE_NOTIFICATION = true;
    public static boolean SUPPORT_SOUND_DETECTION = true;
    public static boolean supportAddIot = false;
    public static boolean supportAutoTurnOnOff = true;
    public static boolean supportBuzzer = false;
    public static boolean supportCameraGroup = true;
    public static boolean supportCameraSound = true;
    public static boolean supportChangeWifi = true;
    public static boolean supportClientUpdate = false;
    public static boolean supportClipImage = true;
    public static boolean supportCloudRecording = true;
    public static boolean supportDeviceGroup = true;
    public static boolean supportDeviceManage = true;
    public static boolean supportDoorbellWake = true;
    public static boolean supportEvent = true;
    public static boolean supportFaceAlerts = true;
    public static boolean supportFaceManager = true;
    public static boolean supportFaceRecognition = true;
    public static boolean supportFamilyShare = true;
    public static boolean supportFileActions = true;
    public static boolean supportFrameRate = false;
    public static boolean supportGateway = false;
    public static boolean supportHdsd = true;
    public static boolean supportHelpFeedback = true;
    public static boolean supportLed = true;
    public static boolean supportLocalStorage = true;
    public static boolean supportMagicZoom = false;
    public static boolean supportManualRecord = true;
    public static boolean supportMotionAlerts = true;
    public static boolean supportMotionRegions = true;
    public static boolean supportMotionReverse = false;
    public static boolean supportMultiPlayer = true;
    public static boolean supportMyClips = true;
    public static boolean supportNightMode = true;
    public static boolean supportNotification = true;
    public static boolean supportPtz = true;
    public static boolean supportRateApp = false;
    public static boolean supportReboot = true;
    public static boolean supportRecordedVideos = true;
    public static boolean supportRecordMode = true;
    public static boolean supportRecordTabs = false;
    public static boolean supportRemoveRecordedVideo = true;
    public static boolean supportRotateCanvas = true;
    public static boolean supportSchedule = true;
    public static boolean supportScheduleRecord = true;
    public static boolean supportSdcardStatus = true;
    public static boolean supportServicePlan = false;
    public static boolean supportsFisheye = true;
    public static boolean supportTimeline = true;
    public static boolean supportTimeZone = true;
    public static boolean supportTroubleshoot = true;
    public static boolean supportUploadLog = false;
    public static boolean supportVideoFormat = true;
    public static boolean supportVideoQuality = true;
    public static boolean supportWifiNetwork = true;
    public static boolean suppressSettingErrors = false;
    public static boolean syncCameraListOnStart = false;
    public static boolean syncLocalIndex = false;
    public static boolean syncRequestMode = false;
    public static boolean thirdPartyCloudEnabled = false;
    public static boolean timezoneSettingEnabled = true;
    public static boolean trackCameraUpdates = false;
    public static boolean treatAccountMissingAsUserMissing = false;
    public static boolean troubleShootEnabled = true;
    public static boolean updateCameraStatus = true;
    public static boolean updateCheckEnabled = true;
    public static boolean use24HourFormat = true;
    public static boolean useAccountHints = true;
    public static boolean useAltTalkColors = false;
    public static boolean useAltTalkColorsVariant = false;
    public static boolean useAltTimeFormat = false;
    public static boolean useBlockCameraTitle = false;
    public static boolean useCachedPreview = false;
    public static boolean useCloudCommand = false;
    public static boolean useCloudStorage = false;
    public static boolean useDefaultDateGroup = false;
    public static boolean useDownloadV2 = false;
    public static boolean useInAppCamera = false;
    public static boolean useLocalTimeFormat = false;
    public static boolean useMenuStyle = false;
    public static boolean useMiPush = false;
    public static boolean useNewUpdateUi = false;
    public static boolean usePayType = false;
    public static boolean useProductInfoKey = false;
    public static boolean usePtzFit = false;
    public static boolean usePurchaseChannel = false;
    public static boolean usePurchaseRequest = false;
    public static boolean usePurchaseService = false;
    public static boolean usePurchaseSettingChannel = false;
    public static boolean useServerCommand = false;
    public static boolean useServerSettings = false;
    public static boolean useTimelineWorker = true;
    public static boolean vipEnabled = false;
    public static boolean WAIT_FOR_SETTING_RESULT = true;
    public static boolean waitForResponse = false;
    public static boolean warnScheduleTurnOff = false;
    public static boolean websocketEnabled = false;
    public static boolean weiboShareEnabled = false;
    public static boolean weiXinShareEnabled = false;
    public static boolean weiXinTimelineShareEnabled = false;
    public static boolean wifiNetworkVisible = true;

    /** The add-camera setup settings (see FeatureFlags.getSetupFlags). */
    public static final FeatureFlags settings = new FeatureFlags();

    /** The app's identity towards the cloud, and the sizes its video screens start from. */
    public static class FeatureFlags {
        private static String productKey;
        private static String productSecret;

        /** Reads the product key and secret the app ships in its resources. */
        public static void loadKeys(Context context) {
            ProductInfoManager manager = ProductInfoManager.getInstance();
            manager.loadKeys(context);
            productKey = manager.getKey();
            productSecret = manager.getSecret();
        }

        private static void ensureKeys() {
            if (productKey == null || productKey.length() == 0) {
                loadKeys(IPCamApplication.getAppContext());
            }
        }

        public static String getProductKey() {
            ensureKeys();
            return productKey;
        }

        public static String getProductSecret() {
            ensureKeys();
            return productSecret;
        }

        public static String getKey() {
            return getProductKey();
        }

        /** The HTTP API knows the app by its product key and checks signatures with its secret. */
        public static String getClientId() {
            return getProductKey();
        }

        public static String getSignKey() {
            return getProductSecret();
        }

        public static String getProductCode() {
            return deviceType.name();
        }

        public static String getProductVersion() {
            try {
                Context context = IPCamApplication.getAppContext();
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return info.versionName;
            } catch (Exception e) {
                return "";
            }
        }

        /** 0: a plain product; 3 leaves out the step indicator of the face pages. */
        public static int getProductType() {
            return 0;
        }

        /** 1 keeps device ids as the server sends them. */
        public static int getMode() {
            return 0;
        }

        /** 3: changing a camera's Wi-Fi runs the add-camera flow again. */
        public static int getAddCameraMode() {
            return 3;
        }

        /**
         * Bits of the other ways a failed add-camera setup may offer: 2 the QR code setup, 4 the
         * Wi-Fi setup. Both are offered.
         */
        public int getSetupFlags() {
            return 6;
        }

        /** Bits of the camera types that can be added: 1, 2 and 4. */
        public static int getSupportedCameraTypes() {
            return 7;
        }

        public static String getRegion() {
            return Locale.getDefault().getCountry();
        }

        public static String getAppName(Context context) {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }

        /** Ids of the third-party splash ad; empty, so no such ad is shown. */
        public static String getThirdAdAppId() {
            return "";
        }

        public static String getThirdAdPositionId() {
            return "";
        }

        /** 2 makes the player buffer more before it starts. */
        public static int getBufferingMode() {
            return 0;
        }

        public static boolean isHardwareDecodeEnabled() {
            return true;
        }

        public static boolean isYuvFormatEnabled() {
            return false;
        }

        /** A new array on each call: callers write into it. */
        public static int[] getVideoAspectRatio() {
            return new int[]{16, 9};
        }

        public static int[] getVideoSize() {
            return new int[]{1280, 720};
        }

        public static int[] getThumbSize() {
            return new int[]{320, 180};
        }
    }
}
