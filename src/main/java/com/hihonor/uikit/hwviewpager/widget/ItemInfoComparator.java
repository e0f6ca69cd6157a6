package com.hihonor.uikit.hwviewpager.widget;

import java.util.Comparator;

/**
 * Sorts items by ascending position; equal positions compare as equal.
 */
final class ItemInfoComparator implements Comparator<ItemInfo> {

    @Override // java.util.Comparator
    public final int compare(ItemInfo itemInfo, ItemInfo itemInfo2) {
        ItemInfo itemInfo3 = itemInfo;
        ItemInfo itemInfo4 = itemInfo2;
        return itemInfo3.position - itemInfo4.position;
    }
}
