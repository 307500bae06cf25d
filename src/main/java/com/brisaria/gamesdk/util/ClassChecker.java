package com.brisaria.gamesdk.util;

/**
 * Tells whether an optional library is on the class path.
 */
public final class ClassChecker {
    private ClassChecker() {
    }

    public static boolean isHaveClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
