/*
 * Static helpers that read or write an int field by name through reflection.
 */
package com.arcsoft.closeli.widget;

import java.lang.reflect.Field;

public class ReflectHelper {
	public static int getIntField(Object value, Class cls, String fieldName) {
		int result = 0;
		try {
			// Searches only fields declared directly on cls, not inherited ones; if the lookup,
			// argument or access fails, the method returns 0, so a real 0 looks the same as a
			// failure.
			Field field = cls.getDeclaredField(fieldName);
			field.setAccessible(true);
			result = field.getInt(value);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
		return result;
	}

	public static void setStaticIntField(Class cls, String fieldName, int value) {
		Field field;
		try {
			// getField finds public fields only, including inherited ones; for a static field the
			// object passed to setInt is ignored, and any failure prints a stack trace.
			field = cls.getField(fieldName);
			field.setInt(cls, value);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}
}
