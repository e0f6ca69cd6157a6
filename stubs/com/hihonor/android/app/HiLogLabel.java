package com.hihonor.android.app;

/**
 * Stands for the device ROM's HiLogLabel: the type, domain and tag a HiLog line is written under.
 */
public final class HiLogLabel {
    public final int type;
    public final int domain;
    public final String tag;

    public HiLogLabel(int type, int domain, String tag) {
        this.type = type;
        this.domain = domain;
        this.tag = tag;
    }
}
