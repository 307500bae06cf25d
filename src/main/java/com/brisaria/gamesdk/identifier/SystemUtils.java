package com.brisaria.gamesdk.identifier;

import java.lang.reflect.Method;

public final class SystemUtils {

	/**
	 * MANUFACTURER to uppercase is VIVO
	 */
	public static boolean isVivo() {
		try {
			String PRODUCT = android.os.Build.MANUFACTURER;
			// Upper-casing makes the match case-insensitive, so "vivo" and "Vivo" both match.
			PRODUCT = PRODUCT.toUpperCase();
			if (PRODUCT.equals("VIVO")) {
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
			String PRODUCT = android.os.Build.MANUFACTURER;
			PRODUCT = PRODUCT.toUpperCase();
			if ( PRODUCT.equals("OPPO")) {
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
		String s = null;
		try {
			// android.os.SystemProperties is not public API, so it is reached through reflection.
			Class c = Class.forName("android.os.SystemProperties");
			Method m = c.getMethod("get", new Class[] { String.class, String.class });
			s = (String) m.invoke(c, property, defaultValue);
		}
		catch (Exception e) {
		}
		// s is null only if reflection failed. In that case "" is returned rather than
		// defaultValue.
		if (s == null) {
			return "";
		}
		return s;
	}
}
