/*
 * type and domain are ignored; only tag is stored.
 */
package com.hihonor.android.app;

/**
 * Stands for the device ROM's HiLogLabel: the label a HiLog line is written under; a plain log
 * keeps only its tag.
 */
public final class HiLogLabel {
    public final String tag;

    public HiLogLabel(int type, int domain, String tag) {
        this.tag = tag;
    }
}
