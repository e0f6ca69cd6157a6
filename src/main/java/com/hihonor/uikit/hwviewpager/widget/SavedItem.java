/*
 * Wraps one page object parked by InfinitePagerAdapter's boundary cache.
 */
package com.hihonor.uikit.hwviewpager.widget;

final class SavedItem {

    Object item;

    SavedItem(Object item) {
        this.item = item;
    }
}
