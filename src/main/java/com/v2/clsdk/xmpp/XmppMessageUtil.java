/*
 * Runs a SendMessageTask on the calling thread, and provides the reflective json writer behind the
 * default XmppRequest.toJson. toJson writes each field declared by the object's runtime class.
 * toJsonIgnoring does the same for nested objects while skipping classes already on the path, and
 * isPrimitive decides which values are written as they are.
 */
package com.v2.clsdk.xmpp;

import com.v2.clsdk.ClLogger;
import com.v2.clsdk.model.CameraInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XmppMessageUtil {

    /**
     * Blocks until a reply, the timeout or a send failure, as SendMessageTask.send does.
     */
    public static MessageResult sendMessage(CameraInfo cameraInfo, XmppMessage request) {
        return new SendMessageTask(cameraInfo, request).send();
    }

    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // getDeclaredFields lists the runtime class's own fields, static ones included, but not
        // inherited ones. A class with no fields gives null rather than an empty object.
        Field[] fields = obj.getClass().getDeclaredFields();
        if (fields == null || fields.length <= 0) {
            return null;
        }
        for (Field f : fields) {
            try {
                f.setAccessible(true);
                Object value = f.get(obj);
                if (value == null) {
                    // Null fields are written as the text null, not as json null.
                    json.put(f.getName(), String.valueOf(value));
                } else if (isPrimitive(value)) {
                    json.put(f.getName(), value);
                } else {
                    // Starting the path with obj's class stops a child object from recursing back
                    // into its parent's class.
                    List<Class<?>> exclude = new ArrayList<Class<?>>();
                    exclude.add(obj.getClass());
                    // Nested objects are stored as their json text inside a string, not as nested
                    // json objects.
                    json.put(f.getName(), toJsonIgnoring(exclude, value));
                }
            } catch (Exception e) {
                ClLogger.logWarnWithException("XMPPMESSAGEMANAGER", e, "formatObjectToJson occur unexpectd error");
            }
        }
        return json.toString();
    }

    /**
     * Boxed primitives and String count as plain values; arrays, collections and other objects go
     * through reflection instead.
     */
    private static boolean isPrimitive(Object value) {
        if (value instanceof Integer) {
            return true;
        } else if (value instanceof Double) {
            return true;
        } else if (value instanceof Float) {
            return true;
        } else if (value instanceof Character) {
            return true;
        } else if (value instanceof Byte) {
            return true;
        } else if (value instanceof Short) {
            return true;
        } else if (value instanceof Long) {
            return true;
        } else if (value instanceof String) {
            return true;
        } else if (value instanceof Boolean) {
            return true;
        }
        return false;
    }

    /**
     * Example: A has field b of class B, and B has field a of class A. toJson on an A calls this
     * with [A] for b, and since b's field a has class A, it is omitted. Each level copies the path
     * list, so sibling fields do not share exclusions. Unlike toJson, a null or fieldless object
     * gives {}.
     */
    private static String toJsonIgnoring(List<Class<?>> exclude, Object obj) {
        JSONObject json = new JSONObject();
        if (obj == null) {
            return json.toString();
        }
        Field[] fields = obj.getClass().getDeclaredFields();
        if (fields == null || fields.length <= 0) {
            return json.toString();
        }
        for (Field f : fields) {
            try {
                f.setAccessible(true);
                Object value = f.get(obj);
                if (value == null) {
                    json.put(f.getName(), String.valueOf(value));
                } else if (isPrimitive(value)) {
                    json.put(f.getName(), value);
                } else {
                    if (!exclude.contains(value.getClass())) {
                        List<Class<?>> newExcludeList = new ArrayList<Class<?>>();
                        newExcludeList.addAll(exclude);
                        newExcludeList.add(obj.getClass());
                        json.put(f.getName(), toJsonIgnoring(newExcludeList, value));
                    }
                }
            } catch (Exception e) {
                ClLogger.logWarnWithException("XMPPMESSAGEMANAGER", e, "formatObjectToJson with igored class occur unexpectd error");
            }
        }
        return json.toString();
    }
}
