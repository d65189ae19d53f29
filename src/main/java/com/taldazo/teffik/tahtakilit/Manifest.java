/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.taldazo.teffik.tahtakilit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.taldazo.teffik.tahtakilit.permission.C2D_MESSAGE";
    }
}
