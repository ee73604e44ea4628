/*
 * Maps integer device model codes to display names, icon drawables and setup-screen images for an
 * Android UI. The model codes are the public int constants: base categories plus per-category
 * variants. The is433Sensor, isDSSensor, isRYSensor and isDWSensor predicates feed the two image
 * pickers. All methods are static and keep no state, so they can be called in any order.
 */
package com.arcsoft.closeli.iot.model;

import android.content.Context;

import com.loosafe17see.ali.R;

import java.security.InvalidParameterException;

public class DeviceModel {
    /**
     * Base category codes are not contiguous (1 to 4, then 12, 1000 and 1001), so callers must
     * compare against these constants rather than assume a range.
     */
    public final static int DEVICE_TH_SENSOR = 1;
    public final static int DEVICE_WATER_SENSOR = 2;
    public final static int DEVICE_DW_SENSOR = 3;
    public final static int DEVICE_BODY_SENSOR = 4;
    public final static int DEVICE_DG_SENSOR = 12;
    public final static int DEVICE_GATEWAY = 1000;
    public final static int DEVICE_CAMERA = 1001;

    /**
     * Variant codes follow a pattern. The first two digits pick the category (11x body, 12x
     * door/window, 13x water, 14x temperature/humidity) and the last digit the variant (0 for 433,
     * 1 for DS, 2 for RY). A new variant must therefore also be added to the matching is...Sensor
     * switch and to the name and icon lookups.
     */
    public final static int DEVICE_BODY_SENSOR_433 = 110;
    public final static int DEVICE_BODY_SENSOR_DS = 111;
    public final static int DEVICE_BODY_SENSOR_RY = 112;

    public final static int DEVICE_DW_SENSOR_433 = 120;
    public final static int DEVICE_DW_SENSOR_DS = 121;
    public final static int DEVICE_DW_SENSOR_RY = 122;

    public final static int DEVICE_WATER_SENSOR_433 = 130;
    public final static int DEVICE_WATER_SENSOR_DS = 131;
    public final static int DEVICE_WATER_SENSOR_RY = 132;

    public final static int DEVICE_TH_SENSOR_433 = 140;
    public final static int DEVICE_TH_SENSOR_DS = 141;
    public final static int DEVICE_TH_SENSOR_RY = 142;

    /**
     * Tests each constant in turn. Most entries come from string resources, but the DS and RY
     * variants return fixed literals that do not follow the locale. An unmatched model such as 5
     * falls through every branch and returns the empty string instead of failing, unlike
     * getDeviceResId.
     */
    public static String getDeviceTypeName(Context context, int model) {
        String typeName = "";

        if (model == DEVICE_CAMERA) {
            typeName = context.getString(R.string.add_device_camera);
        } else if (model == DEVICE_GATEWAY) {
            typeName = context.getString(R.string.add_device_gateway);
        } else if (model == DEVICE_BODY_SENSOR) {
            typeName = context.getString(R.string.add_sensor_human_body);
        } else if (model == DEVICE_DW_SENSOR) {
            typeName = context.getString(R.string.add_sensor_door_window);
        } else if (model == DEVICE_WATER_SENSOR) {
            typeName = context.getString(R.string.add_sensor_flooding);
        } else if (model == DEVICE_TH_SENSOR) {
            typeName = context.getString(R.string.add_sensor_temperature);
        } else if (model == DEVICE_DG_SENSOR) {
            typeName = context.getString(R.string.add_sensor_door_lock);
        } else if (model == DEVICE_BODY_SENSOR_433) {
            typeName = context.getString(R.string.add_sensor_433_human_body);
        } else if (model == DEVICE_BODY_SENSOR_DS) {
            typeName = "RG-11人体传感器";
        } else if (model == DEVICE_BODY_SENSOR_RY) {
            typeName = "RG-12人体传感器";
        } else if (model == DEVICE_DW_SENSOR_433) {
            typeName = context.getString(R.string.add_sensor_433_door_window);
        } else if (model == DEVICE_DW_SENSOR_DS) {
            typeName = "MC-11门窗传感器";
        } else if (model == DEVICE_DW_SENSOR_RY) {
            typeName = "MC-12门窗传感器";
        } else if (model == DEVICE_WATER_SENSOR_433) {
            typeName = context.getString(R.string.add_sensor_433_flooding_sensor);
        } else if (model == DEVICE_WATER_SENSOR_DS) {
            typeName = "SJ-11水浸传感器";
        } else if (model == DEVICE_WATER_SENSOR_RY) {
            typeName = "SJ-12水浸传感器";
        } else if (model == DEVICE_TH_SENSOR_433) {
            typeName = context.getString(R.string.add_sensor_433_temperature);
        } else if (model == DEVICE_TH_SENSOR_DS) {
            typeName = "WS-11温湿度传感器";
        } else if (model == DEVICE_TH_SENSOR_RY) {
            typeName = "WS-12温湿度传感器";
        }

        return typeName;
    }

    /**
     * Starts from the generic sensor_433 drawable, which the four 433 variants keep through the
     * empty case group; every other listed code overwrites it. A code outside the switch, such as
     * 5 or 113, throws InvalidParameterException, so callers must pass only codes defined here.
     */
    public static int getDeviceResId(int model) {
        int id = R.drawable.sensor_433;
        switch (model) {
            case DEVICE_GATEWAY:
                id = R.drawable.iot_device_gateway;
                break;
            case DEVICE_CAMERA:
                id = R.drawable.iot_device_camera;
                break;
            case DEVICE_BODY_SENSOR:
                id = R.drawable.iot_device_people;
                break;
            case DEVICE_DW_SENSOR:
                id = R.drawable.iot_device_door;
                break;
            case DEVICE_WATER_SENSOR:
                id = R.drawable.iot_device_water;
                break;
            case DEVICE_TH_SENSOR:
                id = R.drawable.iot_device_temp;
                break;
            case DEVICE_DG_SENSOR:
                id = R.drawable.iot_device_lock;
                break;
            case DEVICE_BODY_SENSOR_DS:
                id = R.drawable.sensor_human_ds;
                break;
            case DEVICE_BODY_SENSOR_RY:
                id = R.drawable.sensor_human_ry;
                break;
            case DEVICE_DW_SENSOR_DS:
                id = R.drawable.sensor_dw_ds;
                break;
            case DEVICE_DW_SENSOR_RY:
                id = R.drawable.sensor_dw_ry;
                break;
            case DEVICE_WATER_SENSOR_DS:
                id = R.drawable.sensor_water_ds;
                break;
            case DEVICE_WATER_SENSOR_RY:
                id = R.drawable.sensor_water_ry;
                break;
            case DEVICE_TH_SENSOR_DS:
                id = R.drawable.sensor_th_ds;
                break;
            case DEVICE_TH_SENSOR_RY:
                id = R.drawable.sensor_th_ry;
                break;
            case DEVICE_BODY_SENSOR_433:
            case DEVICE_DW_SENSOR_433:
            case DEVICE_WATER_SENSOR_433:
            case DEVICE_TH_SENSOR_433:
                break;
            default:
                throw new InvalidParameterException("Unknown model type: " + model);
        }

        return id;
    }

    /**
     * Builds a fresh array on each call, so a caller may edit it without affecting later calls.
     * DEVICE_DG_SENSOR is not part of this list.
     */
    public static int[] getSupportedDeviceList() {
        return new int[] {
                DEVICE_CAMERA,
                DEVICE_GATEWAY,
                DEVICE_BODY_SENSOR,
                DEVICE_DW_SENSOR,
                DEVICE_WATER_SENSOR,
                DEVICE_TH_SENSOR
        };
    }

    /**
     * Each per-category list holds only the 433 variant, so DS and RY codes are not offered
     * through these lists even though names and icons exist for them.
     */
    public static int[] getSupportedBodySensorList() {
        return new int[] {
                DEVICE_BODY_SENSOR_433
        };
    }

    public static int[] getSupportedDWSensorList() {
        return new int[] {
                DEVICE_DW_SENSOR_433
        };
    }

    public static int[] getSupportedWaterSensorList() {
        return new int[] {
                DEVICE_WATER_SENSOR_433
        };
    }

    public static int[] getSupportedTHSensorList() {
        return new int[] {
                DEVICE_TH_SENSOR_433
        };
    }

    public static int[] getSupportedDLSensorList() {
        return new int[] {
                DEVICE_DW_SENSOR_433
        };
    }

    /**
     * True only for 110, 120, 130 and 140; base codes such as 4 return false.
     */
    public static boolean is433Sensor(int model) {
        switch (model) {
            case DEVICE_BODY_SENSOR_433:
            case DEVICE_DW_SENSOR_433:
            case DEVICE_WATER_SENSOR_433:
            case DEVICE_TH_SENSOR_433:
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches the DS codes 111, 121, 131 and 141.
     */
    public static boolean isDSSensor(int model) {
        switch (model) {
            case DEVICE_BODY_SENSOR_DS:
            case DEVICE_DW_SENSOR_DS:
            case DEVICE_WATER_SENSOR_DS:
            case DEVICE_TH_SENSOR_DS:
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches the RY codes 112, 122, 132 and 142.
     */
    public static boolean isRYSensor(int model) {
        switch (model) {
            case DEVICE_BODY_SENSOR_RY:
            case DEVICE_DW_SENSOR_RY:
            case DEVICE_WATER_SENSOR_RY:
            case DEVICE_TH_SENSOR_RY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Covers all three door/window variants (120, 121, 122); the base code 3 is not included.
     */
    public static boolean isDWSensor(int model) {
        switch (model) {
            case DEVICE_DW_SENSOR_433:
            case DEVICE_DW_SENSOR_DS:
            case DEVICE_DW_SENSOR_RY:
                return true;
            default:
                return false;
        }
    }

    /**
     * The first matching predicate wins, so the door/window check must stay first. For example,
     * 120 is both a door/window and a 433 sensor and yields add_door0_n, not add_auto_n. Codes
     * matching no predicate, such as the base categories, get image_press.
     */
    public static int getPrepareImage(int model) {
        if (isDWSensor(model)) {
            return R.drawable.add_door0_n;
        } else if (is433Sensor(model)) {
            return R.drawable.add_auto_n;
        } else if (isDSSensor(model)) {
            return R.drawable.add_sensor_img_n;
        } else if (isRYSensor(model)) {
            return R.drawable.ry_press_set;
        } else {
            return R.drawable.image_press;
        }
    }

    /**
     * Unlike getPrepareImage there is no door/window branch. So 120 resolves through is433Sensor
     * to add_auto_n and 121 to add_sensor_img2_n, while base codes get image_press.
     */
    public static int getConnectingImage(int model) {
        if (is433Sensor(model)) {
            return R.drawable.add_auto_n;
        } else if (isDSSensor(model)) {
            return R.drawable.add_sensor_img2_n;
        } else if (isRYSensor(model)) {
            return R.drawable.ry_connecting;
        } else {
            return R.drawable.image_press;
        }
    }
}
