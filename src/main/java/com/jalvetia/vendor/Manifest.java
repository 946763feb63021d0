package com.jalvetia.vendor;

/**
 * Names of the custom permissions declared for this package, kept as string constants.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission to let register-able GCM apps send messages to this app
         */
        public static final String C2D_MESSAGE = "com.jalvetia.vendor.permission.C2D_MESSAGE";
        /**
         * Permission required for MapsV2 to receive map data.
         */
        public static final String MAPS_RECEIVE = "com.jalvetia.vendor.permission.MAPS_RECEIVE";
    }
}
