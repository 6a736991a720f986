package com.galvevex.currencyrate;

/**
 * Declarations for custom permissions.
 */
public final class Manifest {

    /**
     * The permission string carries the com.ixvinia package while this class sits in com.galvevex.
     */
    public static final class permission {

        public static final String C2D_MESSAGE = "com.ixvinia.currencyrate.permission.C2D_MESSAGE";
    }

}
