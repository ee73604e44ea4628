/*
 * Keeps the app's settings as public static fields that other code reads and may overwrite at run
 * time, since none of them is final. Each field starts at its build default, and assigning one
 * changes what every later reader sees. The nested FeatureFlags class answers fixed questions
 * about the product. It loads the product key and secret from ProductInfoManager when loadKeys is
 * called, or on the first request that finds no key. The client id and sign key are those same two
 * values. Its size and ratio getters each return a new array in a 16:9 shape.
 */
package com.arcsoft.closeli;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Locale;

/**
 * The app's build settings and a few values the screens share while it runs. The flags switch
 * whole features on or off: every feature the code holds is on, the paid plans with their
 * purchase and expiry checks among them; a flag that picks one of two ways (a product variant, a
 * layout, a transport) keeps the way this product takes, and the README lists those.
 */
public class AppConfig {
    /**
     * getProductCode returns this enum's constant name, so it gives "IPC" by default, and
     * reassigning this field changes that code for every later call.
     */
    public static DeviceType deviceType = DeviceType.IPC;

    /** Cloud channel of the timeline requests. */
    public static int channelId = 0;
    /** Delays and intervals, in milliseconds. */
    public static long controllerHideDelay = 5000;
    public static long flowSaverDelay = 0;
    public static long restartDelayMs = 0;
    /**
     * 15000 ms is 15 seconds.
     */
    public static long idleTimeout = 15000;
    /**
     * 60000 ms is one minute. previewInterval and previewRefreshInterval start at the same value
     * but are separate fields, so changing one leaves the others as they are.
     */
    public static long intervalMs = 60000;
    public static long previewInterval = 60000;
    public static long previewRefreshInterval = 60000;
    /** How far before a chosen time the clip thumbnail is taken. */
    public static long thumbnailLeadTime = 5000;

    /** The camera whose live view is shown, and the device a notification is about. */
    public static String currentSrcId;
    /**
     * Both start as null because they have no initializer, so readers must handle null until some
     * code assigns them.
     */
    public static String currentDeviceId;
    /** Prefix of the next tracked banner event. */
    public static String trackingPrefix = "0";

    /**
     * Switches with similar names, such as enablePtz, ptzEnabled, supportPtz and forcePtz, are
     * separate fields. Setting one never changes another, so a change meant to apply to all of
     * them must set each one.
     */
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
    public static boolean canRemoveAccount = true;
    public static boolean changeWifiAllowed = true;
    public static boolean changeWifiEnabled = true;
    public static boolean checkUpdateOnStart = true;
    public static boolean clickableWhenDisabled = false;
    public static boolean clientListCheckEnabled = true;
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
    public static boolean deviceMonitorEnabled = true;
    public static boolean deviceTypeEnabled = true;
    public static boolean directPushNotification = false;
    public static boolean disableLocalStorage = false;
    public static boolean disableLoginButton = false;
    public static boolean disableProfileBroadcast = false;
    public static boolean disablePtzTips = false;
    public static boolean disableRelayCallback = false;
    public static boolean disableUnbinding = false;
    public static boolean doorbellWakeUp = true;
    public static boolean doubanShareEnabled = true;
    public static boolean doubleClickFullScreen = true;
    public static boolean dvrPlanEnabled = true;
    public static boolean dvrPurchaseEnabled = true;
    public static boolean dvrServiceEnabled = true;
    public static boolean editEnabled = true;
    public static boolean emailShareEnabled = true;
    public static boolean enableAudioTalk = true;
    public static boolean enableBack15s = true;
    public static boolean enableBitrateSwitch = true;
    public static boolean enableCurrentTimeAction = true;
    public static boolean enableDial = false;
    public static boolean enableEventSave = true;
    public static boolean enableFaceRecognition = true;
    public static boolean enableFirstShowImage = true;
    public static boolean enableFullscreen = true;
    public static boolean enableManualRecord = true;
    public static boolean enablePtz = true;
    public static boolean enablePurchase = true;
    public static boolean enableScreenshot = true;
    public static boolean enableTimelineBanner = true;
    public static boolean enableToolbar = true;
    public static boolean enableVoice = true;
    public static boolean eventsEnabled = true;
    public static boolean eventTabEnabled = true;
    public static boolean experienceVideoEnabled = true;
    public static boolean extendedCaptchaCountdown = false;
    public static boolean faceEnabled = true;
    public static boolean faceRecognitionBeta = false;
    public static boolean faceRecognitionEnabled = true;
    public static boolean fastPlayEnabled = true;
    public static boolean fillScreen = false;
    public static boolean fishEyeDewarpEnabled = true;
    public static boolean fisheyeEnabled = true;
    public static boolean fisheyeInstallEnabled = true;
    public static boolean flatShareLayout = false;
    public static boolean forcePtz = false;
    public static boolean fullDuplexTalkEnabled = true;
    public static boolean fullScreenEnabled = true;
    public static boolean gatewayDefenseEnabled = true;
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
    /**
     * Upper-case names such as this one, SEND_SETTINGS_VIA_SERVER and WAIT_FOR_SETTING_RESULT look
     * like constants, but these fields are not final and can be reassigned like the rest.
     */
    public static boolean INDICATE_UNAVAILABLE_SETTINGS = false;
    public static boolean isAppPayEnabled = true;
    public static boolean isCloudEnabled = false;
    public static boolean isCloudMode = false;
    public static boolean isHemuBuild = false;
    public static boolean isNasMode = false;
    public static boolean isPaypalEnabled = false;
    public static boolean isRemoteEnabled = true;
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
    /**
     * mainPagePaused, mainPageResumed and mainPageStarted are three separate booleans, all false
     * at start. Nothing here keeps them consistent with one another.
     */
    public static boolean mainPagePaused = false;
    public static boolean mainPageResumed = false;
    public static boolean mainPageStarted = false;
    public static boolean managerModeEnabled = true;
    public static boolean modelTypeEnabled = true;
    public static boolean motionRegionEnabled = true;
    public static boolean motionSensitivityEnabled = true;
    public static boolean motionTabEnabled = false;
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
    public static boolean powerScheduleSupported = true;
    public static boolean primaryTimeFormat = true;
    public static boolean progressDialogEnabled = true;
    public static boolean ptzEnabled = true;
    public static boolean ptzRouteEnabled = false;
    public static boolean purchaseEnabled = true;
    public static boolean purchaseMode = false;
    public static boolean puzzleEnabled = true;
    public static boolean qqShareEnabled = true;
    public static boolean qZoneShareEnabled = true;
    public static boolean ratioLocked = false;
    public static boolean reapplyHdOnRotate = false;
    public static boolean receiveNotification = true;
    public static boolean refreshAfterAddDevice = true;
    public static boolean reloadAfterUpdate = true;
    public static boolean restartSupported = true;
    public static boolean rotateImageDialog = false;
    public static boolean roundSurfaceToFour = false;
    public static boolean saveCamerasAfterRelease = false;
    public static boolean saveDeviceIndex = true;
    public static boolean scheduledTabEnabled = true;
    public static boolean scheduleEnabled = true;
    public static boolean scheduleSupported = true;
    public static boolean scheduleV2Enabled = false;
    public static boolean sdCardEnabled = true;
    public static boolean sdcardUninstallEnabled = true;
    public static boolean selectableWhenOffline = false;
    public static boolean SEND_SETTINGS_VIA_SERVER = false;
    public static boolean sendSettingsByService = false;
    public static boolean sendSettingsViaPurchase = false;
    public static boolean serviceBadgeEnabled = true;
    public static boolean settingViaServer = false;
    public static boolean shareEnabled = true;
    public static boolean shareTabEnabled = true;
    public static boolean SHOW_BETA_TAG = false;
    public static boolean SHOW_MOTION_OPTIONS = true;
    public static boolean showAddCameraItem = true;
    public static boolean showCameraOnOffTitle = true;
    public static boolean showCloudBackup = true;
    public static boolean showCloudButton = true;
    public static boolean showCloudStorage = true;
    public static boolean showDvrExpireReminder = true;
    public static boolean showEmailAddress = true;
    /**
     * This starts false while showExperienceVideo and experienceVideoEnabled start true. They are
     * independent fields, so each must be set on its own.
     */
    public static boolean showExperienceButton = false;
    public static boolean showExperienceVideo = true;
    public static boolean showHighlights = true;
    public static boolean showLoadingIndicator = true;
    public static boolean showLogo = true;
    public static boolean showMyPlace = true;
    public static boolean showNewsletter = false;
    public static boolean showPromotion = true;
    public static boolean showRateApp = true;
    public static boolean showSdcardStorage = true;
    public static boolean showSectionThumbnail = true;
    public static boolean showServiceBadge = true;
    public static boolean showSettingMenu = true;
    public static boolean showSettingProgress = true;
    public static boolean showSettingsDirectly = false;
    public static boolean showStore = true;
    public static boolean showTimelineIntroFlag = true;
    public static boolean showUpdateButton = true;
    public static boolean showUpdateSuccessPrompt = true;
    public static boolean skipRestartConfirm = false;
    public static boolean skipRestartWarning = false;
    public static boolean skipTimelineReload = false;
    public static boolean snapshotEnabled = true;
    public static boolean soundSensitivityEnabled = true;
    public static boolean startMonitorAfterDelete = true;
    public static boolean storageFlag = true;
    public static boolean storePlainPassword = false;
    public static boolean superPowerEnabled = false;
    public static boolean SUPPORT_AUTO_TURN_SCHEDULE = true;
    public static boolean SUPPORT_FACE_DETECTION = true;
    public static boolean SUPPORT_FACE_RECOGNITION = true;
    public static boolean SUPPORT_MOTION_DETECTION = true;
    public static boolean SUPPORT_MOTION_REGION = true;
    public static boolean SUPPORT_PHONE_NOTIFICATION = true;
    public static boolean SUPPORT_SOUND_DETECTION = true;
    public static boolean supportAddIot = true;
    public static boolean supportAutoTurnOnOff = true;
    public static boolean supportBuzzer = true;
    public static boolean supportCameraGroup = true;
    public static boolean supportCameraSound = true;
    public static boolean supportChangeWifi = true;
    public static boolean supportClientUpdate = true;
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
    public static boolean supportFrameRate = true;
    public static boolean supportGateway = true;
    public static boolean supportHdsd = true;
    public static boolean supportHelpFeedback = true;
    public static boolean supportLed = true;
    public static boolean supportLocalStorage = true;
    public static boolean supportMagicZoom = true;
    public static boolean supportManualRecord = true;
    public static boolean supportMotionAlerts = true;
    public static boolean supportMotionRegions = true;
    public static boolean supportMotionReverse = true;
    public static boolean supportMultiPlayer = true;
    public static boolean supportMyClips = true;
    public static boolean supportNightMode = true;
    public static boolean supportNotification = true;
    public static boolean supportPtz = true;
    public static boolean supportRateApp = true;
    public static boolean supportReboot = true;
    public static boolean supportRecordedVideos = true;
    public static boolean supportRecordMode = true;
    public static boolean supportRecordTabs = true;
    public static boolean supportRemoveRecordedVideo = true;
    public static boolean supportRotateCanvas = true;
    public static boolean supportSchedule = true;
    public static boolean supportScheduleRecord = true;
    public static boolean supportSdcardStatus = true;
    public static boolean supportServicePlan = true;
    public static boolean supportsFisheye = true;
    public static boolean supportTimeline = true;
    public static boolean supportTimeZone = true;
    public static boolean supportTroubleshoot = true;
    public static boolean supportUploadLog = true;
    public static boolean supportVideoFormat = true;
    public static boolean supportVideoQuality = true;
    public static boolean supportWifiNetwork = true;
    public static boolean suppressSettingErrors = false;
    public static boolean syncCameraListOnStart = true;
    public static boolean syncLocalIndex = true;
    public static boolean syncRequestMode = false;
    public static boolean thirdPartyCloudEnabled = true;
    public static boolean timezoneSettingEnabled = true;
    public static boolean trackCameraUpdates = true;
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
    public static boolean useCachedPreview = true;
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
    public static boolean vipEnabled = true;
    public static boolean WAIT_FOR_SETTING_RESULT = true;
    public static boolean waitForResponse = false;
    public static boolean warnScheduleTurnOff = true;
    public static boolean websocketEnabled = true;
    public static boolean weiboShareEnabled = true;
    public static boolean weiXinShareEnabled = true;
    public static boolean weiXinTimelineShareEnabled = true;
    public static boolean wifiNetworkVisible = true;

    /** The add-camera setup settings (see FeatureFlags.getSetupFlags). */
    public static final FeatureFlags settings = new FeatureFlags();

    /** The app's identity towards the cloud, and the sizes its video screens start from. */
    public static class FeatureFlags {
        /**
         * Both are null until loadKeys runs, and they are shared by every caller because they are
         * static.
         */
        private static String productKey;
        private static String productSecret;

        /** Reads the product key and secret the app ships in its resources. */
        public static void loadKeys(Context context) {
            // The key and the secret are copied together from the same manager, so one load always
            // refreshes both.
            ProductInfoManager manager = ProductInfoManager.getInstance();
            manager.loadKeys(context);
            productKey = manager.getKey();
            productSecret = manager.getSecret();
        }

        /**
         * Only the key is checked. A null or zero-length key triggers a load through the
         * application context, so callers need not call loadKeys first. A secret that is missing
         * while the key is present does not trigger a reload.
         */
        private static void ensureKeys() {
            if (productKey == null || productKey.length() == 0) {
                loadKeys(IPCamApplication.getAppContext());
            }
        }

        /**
         * Each call goes through ensureKeys, so a key that is still empty after loading makes
         * every call load again.
         */
        public static String getProductKey() {
            ensureKeys();
            return productKey;
        }

        /**
         * Goes through the same key check as getProductKey. It returns whatever secret the most
         * recent load produced.
         */
        public static String getProductSecret() {
            ensureKeys();
            return productSecret;
        }

        /**
         * Returns the same value as getProductKey and getClientId.
         */
        public static String getKey() {
            return getProductKey();
        }

        /** The HTTP API knows the app by its product key and checks signatures with its secret. */
        public static String getClientId() {
            return getProductKey();
        }

        /**
         * Returns the product secret. This is the signKey that FileNameUtils places before "&" and
         * the parameters when it builds the MD5 request signature, so changing the secret changes
         * every signature.
         */
        public static String getSignKey() {
            return getProductSecret();
        }

        /**
         * Reads deviceType each time it is called, so it reflects any reassignment made after
         * startup.
         */
        public static String getProductCode() {
            return deviceType.name();
        }

        /**
         * Reads versionName from the installed package of the application context.
         */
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
            // Returns 0, not 1, so device ids are not kept exactly as the server sends them.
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
            // 6 is 2 | 4, so a check such as (getSetupFlags() & 2) != 0 passes, and so does the
            // one for 4. This is an instance method, so callers reach it through
            // AppConfig.settings.
            return 6;
        }

        /** Bits of the camera types that can be added: 1, 2 and 4. */
        public static int getSupportedCameraTypes() {
            // 7 is 1 | 2 | 4, so a mask test on any of the three type bits passes. A type bit of 8
            // or higher fails.
            return 7;
        }

        /**
         * Read from the default locale on every call, so it follows locale changes. It is an empty
         * string when that locale names no country.
         */
        public static String getRegion() {
            return Locale.getDefault().getCountry();
        }

        /**
         * Loads the application label through the package manager on every call and converts it to
         * a String.
         */
        public static String getAppName(Context context) {
            return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        }

        /** Ids of the third-party splash ad; empty, so no such ad is shown. */
        public static String getThirdAdAppId() {
            return "";
        }

        /**
         * Empty like the app id, so both parts of the splash ad configuration are blank.
         */
        public static String getThirdAdPositionId() {
            return "";
        }

        /** 2 makes the player buffer more before it starts. */
        public static int getBufferingMode() {
            // Returns 0 rather than 2, so the longer buffering before playback is not selected.
            return 0;
        }

        /**
         * Fixed in code: unlike the static fields above, nothing at run time can switch this off.
         */
        public static boolean isHardwareDecodeEnabled() {
            return true;
        }

        /**
         * Also fixed in code, and always false.
         */
        public static boolean isYuvFormatEnabled() {
            return false;
        }

        /** A new array on each call: callers write into it. */
        public static int[] getVideoAspectRatio() {
            return new int[]{16, 9};
        }

        /**
         * 1280 / 16 = 80 and 720 / 9 = 80, so this size keeps the 16:9 ratio of
         * getVideoAspectRatio. It returns a new array on every call, for the same reason as that
         * method.
         */
        public static int[] getVideoSize() {
            return new int[]{1280, 720};
        }

        /**
         * 320 is 1280 / 4 and 180 is 720 / 4, so thumbnails are a quarter of the video size in
         * each dimension and keep the same 16:9 shape.
         */
        public static int[] getThumbSize() {
            return new int[]{320, 180};
        }
    }
}
