package com.v2.clsdk.p2p;

public enum P2pEventType {
    /**
     * The add camera event.
     */
    AddNewCamera,
    /**
     * The add camera error event.
     */
    AddNewCameraError,
    /**
     * The change password event.
     */
    ChangePassword,
    /**
     * The delete camera event.
     */
    DeleteCamera,
    /**
     * The service expired event.
     */
    ServiceExpired,
    /**
     * The service upgraded event.
     */
    ServiceUpgraded,

    Setting,
    /**
     * The camera notification event.
     */
    CameraNotification,
    CameraMessage,
    Customized,
    BatteryMode,

    /**
     * The download progress event.
     */
    DownloadProgress,
    /**
     * The updating camera event.
     */
    UpdatingCamera,
    /**
     * The Mechanical Shutter.
     */
    MechanicalShutter,
    /**
     * The Remove account.
     */
    RemoveAccount,
    /**
     * The Ring call.
     */
    RingCall,
    /**
     * The Iot device operation.
     */
    IotDeviceOperation,

    /**
     * The P2P error event.
     */
    P2pError
}
