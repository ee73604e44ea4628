/*
 * Decides whether the device has a hardware H.264 (video/avc) decoder by scanning MediaCodecList.
 * It requires API 21 or later and skips encoders and codecs whose names contain OMX.google. It
 * answers true for the first remaining codec that lists video/avc with a non-negative profile and
 * level. A codec whose name contains OMX.TI makes the answer false instead.
 */
package com.arcsoft.closeli.player2;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.arcsoft.closeli.Logger;

public class PlayerUtils {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAvcHwDecodeSupported(){
        // Below API 21 the answer is false without looking at any codec.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Logger.info("PlayerUtils", "Not support HW decode because of SDK_INT is " + Build.VERSION.SDK_INT);
            return false;
        }

        for (int i = 0; i < MediaCodecList.getCodecCount(); i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            // OMX.google. is the prefix of Android's built-in software codecs, which do not count
            // as hardware support.
            if(codecInfo.getName().contains("OMX.google.") || codecInfo.isEncoder()){
                continue;
            }

            Logger.info("PlayerUtils" , "isSupportAVCHWCodeccodecInfo:" + "Name = " + codecInfo.getName() + "," + "isEncoder:" + codecInfo.isEncoder());
            String[] CodecType = codecInfo.getSupportedTypes();
            // The scan of a codec's types stops at the first type that does not start with video/.
            // For example, with [audio/mp4a-latm, video/avc] no type is examined.
            for (int j = 0; j < CodecType.length && CodecType[j].startsWith("video/") ; j++ )
            {
                Logger.info("PlayerUtils", "isSupportAVCHWCodec, CodecType" + j + ": " +  CodecType[j]);
                // Only video/avc gets past this point; every other video type moves on to the next
                // type.
                if (CodecType[j].compareTo("video/avc") != 0){
                    continue;
                }

                if (CodecType[j].contentEquals("video/avc")
                        || CodecType[j].contentEquals("video/3gpp")
                        || CodecType[j].contentEquals("video/sorenson")
                        || CodecType[j].contentEquals("video/mp4v-es")
                        || CodecType[j].contentEquals("video/mpeg2")) {

                    try {
                        MediaCodecInfo.CodecCapabilities codecCap = codecInfo.getCapabilitiesForType(CodecType[j]);
                        // A null capability set, or an exception from getCapabilitiesForType,
                        // skips this type and the scan goes on.
                        if (codecCap == null) {
                            Logger.info("PlayerUtils", "isSupportAVCHWCodec codecCap is null");
                            continue;
                        }

                        MediaCodecInfo.CodecProfileLevel [] profileLevels = codecCap.profileLevels;
                        if( profileLevels != null){
                            for(int k = 0 ; k < profileLevels.length; k++){
                                Logger.info("PlayerUtils", "isSupportAVCHWCodec, ProfileLevel" + "-" + k + ":," + "profile:" + profileLevels[k].profile + "," + "level:" + profileLevels[k].level);
                                // The first profile/level pair with both values non-negative
                                // decides the result for the whole method.
                                if (profileLevels[k].profile >= 0 &&
                                        profileLevels[k].level >= 0){

                                    // An OMX.TI codec ends the whole search with false rather than
                                    // moving on to the next codec.
                                    if (codecInfo.getName().contains("OMX.TI") && CodecType[j].contentEquals("video/avc")) {
                                        return false;
                                    }

                                    Logger.info("PlayerUtils", "support HW decode 2");
                                    return true;
                                }
                            }
                        }else{
                            Logger.info("PlayerUtils", "isSupportAVCHWCodec profileLevels is null");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else
                {
                    Logger.info("PlayerUtils", "support HW decode 1");
                    return true;
                }
            }
        }
        Logger.info("PlayerUtils" , "isSupportAVCHWCodec Out, not support HW decode");
        return false;
    }
}
