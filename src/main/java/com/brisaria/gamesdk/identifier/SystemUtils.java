package com.brisaria.gamesdk.identifier;

import java.lang.reflect.Method;

public final class SystemUtils {

	/**
	 * MANUFACTURER to uppercase is VIVO
	 */
	public static boolean isVivo() {
		try {
			String manufacturer = android.os.Build.MANUFACTURER;
			// Upper-casing makes the match case-insensitive, so "vivo" and "Vivo" both match.
			manufacturer = manufacturer.toUpperCase();
			if (manufacturer.equals("VIVO")) {
				return true;
			} else {
				return false;
			}
		}
		catch (Exception e) {
			// Any failure, such as a null manufacturer, counts as not vivo.
			return false;
		}
	}

	/**
	 * MANUFACTURER to uppercase is OPPO
	 */
	public static boolean isOppo() {
		try {
			String manufacturer = android.os.Build.MANUFACTURER;
			manufacturer = manufacturer.toUpperCase();
			if ( manufacturer.equals("OPPO")) {
				return true;
			} else {
				return false;
			}
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Get system attributes, or "" when unavailable
	 */
	public static String sysProperty(String property, String defaultValue) {
		String value = null;
		try {
			// android.os.SystemProperties is not public API, so it is reached through reflection.
			Class systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", new Class[] { String.class, String.class });
			value = (String) get.invoke(systemProperties, property, defaultValue);
		}
		catch (Exception e) {
		}
		// value is null only if reflection failed. In that case "" is returned rather than
		// defaultValue.
		if (value == null) {
			return "";
		}
		return value;
	}
}
