/*
 * Holds the full names of the app's custom Android permissions as string constants in the nested
 * permission class.
 */
package com.mivaro.sntransports;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.mivaro.sntransports.permission.C2D_MESSAGE";
        public static final String MESSAGE = "com.mivaro.sntransports.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.mivaro.sntransports.permission.MIPUSH_RECEIVE";
    }
}
