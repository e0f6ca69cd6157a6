/*
 * Holds the bookkeeping kept for one adapter item: its object, adapter position, a scrolling flag,
 * width factor and offset; toString prints all five on one line.
 */
package com.hihonor.uikit.hwviewpager.widget;

public final class ItemInfo {

    Object object;

    int position;

    boolean isScrolling;

    float widthFactor;

    float offset;

    protected ItemInfo() {
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ItemInfo{mObject=");
        builder.append(this.object);
        builder.append(", mPosition=");
        builder.append(this.position);
        builder.append(", mIsScrolling=");
        builder.append(this.isScrolling);
        builder.append(", mWidthFactor=");
        builder.append(this.widthFactor);
        builder.append(", mOffset=");
        builder.append(this.offset);
        builder.append('}');
        return builder.toString();
    }
}
