/*
 * Holds one constant: the app's C2D_MESSAGE permission name.
 */
package com.dalderix.ppsavanimaster;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalderix.ppsavanimaster.permission.C2D_MESSAGE";
    }
}
