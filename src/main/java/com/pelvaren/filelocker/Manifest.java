/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.pelvaren.filelocker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelvaren.filelocker.permission.C2D_MESSAGE";
    }
}
