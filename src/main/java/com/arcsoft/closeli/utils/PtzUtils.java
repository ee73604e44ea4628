package com.arcsoft.closeli.utils;

/**
 * Reads a camera's feature word (CameraInfo.getPtzFeature) and sorts setting commands by how they
 * are sent.
 */
public class PtzUtils {
    /** Feature bit of a camera that pans and tilts, zooms, flips and mirrors. */
    private static final int FEATURE_PTZ = 0x0010;
    /** Feature bit of a fisheye lens. */
    private static final int FEATURE_FISHEYE = 0x0800;

    /** Commands sent while a finger moves the camera: PTZ move (5), PTZ step (82), optical zoom (98). */
    private static final int[] REALTIME_COMMANDS = {5, 82, 98};
    /** Commands from 0xF100 on are addressed to the camera's own firmware and go over XMPP only. */
    private static final int FIRST_XMPP_ONLY_COMMAND = 0xF100;

    private static boolean has(int feature, int bit) {
        // The word is 16 bits wide; a value outside it carries no valid feature.
        return isValidPtzFeature(feature) && (feature & bit) != 0;
    }

    public static boolean isValidPtzFeature(int feature) {
        return feature >= 0 && feature <= 0xffff;
    }

    public static boolean isPtzSupported(int feature) {
        return has(feature, FEATURE_PTZ);
    }

    public static boolean supportsPtz(int feature) {
        return isPtzSupported(feature);
    }

    public static boolean hasPtz(int feature) {
        return isPtzSupported(feature);
    }

    public static boolean hasPtzFeature(int feature) {
        return isPtzSupported(feature);
    }

    public static boolean isPtzFeatureSupported(int feature) {
        return isPtzSupported(feature);
    }

    public static boolean supportsLensPtz(int feature) {
        return isPtzSupported(feature);
    }

    public static boolean supportMove(int feature) {
        return isPtzSupported(feature);
    }

    public static boolean supportZoom(int feature) {
        return isPtzSupported(feature);
    }

    public static boolean supportFlipMirror(int feature) {
        return isPtzSupported(feature);
    }

    public static boolean isFisheye(int feature) {
        return has(feature, FEATURE_FISHEYE);
    }

    public static boolean isFisheyeFeature(int feature) {
        return isFisheye(feature);
    }

    // ---- commands

    public static boolean isRealtimeCommand(int command) {
        for (int c : REALTIME_COMMANDS) {
            if (c == command) {
                return true;
            }
        }
        return false;
    }

    /** Real-time commands are answered without a toast or a refresh. */
    public static boolean isSilentCommand(int command) {
        return isRealtimeCommand(command);
    }

    public static boolean isXmppOnlyCommand(int command) {
        return command >= FIRST_XMPP_ONLY_COMMAND;
    }

    public static boolean isSpecialCommand(int command) {
        return isXmppOnlyCommand(command);
    }

    /** Commands that steer the camera's SD-card playback: none of the app's commands do. */
    public static boolean isPlaybackCommand(int command) {
        return false;
    }
}
