/*
 * Orders ItemInfo entries by ascending position, computed as the difference of the two positions.
 */
package com.hihonor.uikit.hwviewpager.widget;

import java.util.Comparator;

final class ItemInfoComparator implements Comparator<ItemInfo> {

    @Override // java.util.Comparator
    public final int compare(ItemInfo lhs, ItemInfo rhs) {
        return lhs.position - rhs.position;
    }
}
