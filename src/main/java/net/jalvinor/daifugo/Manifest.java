package net.jalvinor.daifugo;

/**
 * This class centralizes compile-time checks of manifest strings such as
 * permissions. Lint checks in ADT will offer completion in XML files, commonly
 * used strings, and validation only for constants referenced in this file.
 */

public final class Manifest {
    /**
     * Lowercase class name mirrors android.Manifest.permission, so references read the same way.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "net.example_dev.daifugo.permission.C2D_MESSAGE";
    }
}
