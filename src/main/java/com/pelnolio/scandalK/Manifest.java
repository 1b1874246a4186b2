/*
 * Declares this package's cloud-to-device message permission name as a constant.
 */
package com.pelnolio.scandalK;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelnolio.scandalK.permission.C2D_MESSAGE";
    }
}
