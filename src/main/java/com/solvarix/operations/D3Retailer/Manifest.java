/*
 * Holds the package-specific C2D_MESSAGE permission name as a constant.
 */
package com.solvarix.operations.D3Retailer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solvarix.operations.D3Retailer.permission.C2D_MESSAGE";
    }
}
