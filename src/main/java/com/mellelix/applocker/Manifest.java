/*
 * Groups permission name strings as nested constants, so code can refer to them without repeating
 * the literal text.
 */
package com.mellelix.applocker;

/* Wrapper class for Manifest data. */
public final class Manifest {
    public static final class permission {
        public static final String INSTALL_SHORTCUT=
                "com.android.launcher.permission.INSTALL_SHORTCUT";
        /**
         * The two settings permissions use a different package prefix from the two shortcut
         * permissions.
         */
        public static final String READ_SETTINGS=
                "mobi.intuitit.android.p.launcher.permission.READ_SETTINGS";
        public static final String UNINSTALL_SHORTCUT=
                "com.android.launcher.permission.UNINSTALL_SHORTCUT";
        public static final String WRITE_SETTINGS=
                "mobi.intuitit.android.p.launcher.permission.WRITE_SETTINGS";
    }
}
