/*
 * All three arguments of checkOp are ignored.
 */
package com.hihonor.android.app;

/**
 * Stands for the device ROM's HnAppOpsManager: a device without the ROM's own app-ops allows them
 * all (0, MODE_ALLOWED).
 */
public final class HnAppOpsManager {
    private HnAppOpsManager() {
    }

    public static int checkOp(String op, int uid, String packageName) {
        return 0;
    }
}
