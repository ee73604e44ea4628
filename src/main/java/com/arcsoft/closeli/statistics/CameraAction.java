/*
 * Each constant's name keys Analytics' Step1 start time and prefixes its step event names, such as
 * LivePreview_Step2.
 */
package com.arcsoft.closeli.statistics;

/** The user actions whose steps are tracked. */
public enum CameraAction {
    CameraTurnOnOff,
    ChangeEmail,
    ChangePassword,
    ForgetPassword,
    GetCameraInfo,
    GetCameraList,
    GetEventThumbnail,
    GetFirstThumbnail,
    GetSectionThumbnail,
    GetTimeLine,
    LivePreview,
    P2pLogout,
    PlayRecordedVideo,
    Register,
    Rename,
    ShowRecordedVideo,
    TimeLinePreview,
    UpdateCameraThumbnail
}
