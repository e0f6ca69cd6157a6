/*
 * Holds the fixed table from arrow direction to arrow side. It has only static data and is never
 * instantiated.
 */
package com.hihonor.uikit.hnbubble.widget;

/**
 * Side of the arrow for each arrow direction 1..8, read at direction - 1: 1 left (bubble right of
 * the anchor, direction 2), 2 top (below, 3), 3 right (left of it, 4), 4 bottom (above, 5), 0
 * none.
 */
final class ModeSwitchMap {
    /**
     * Entries 0 and 5 to 7, that is directions 1 and 6 to 8, have no arrow.
     */
    static final int[] indexMap = {0, 1, 2, 3, 4, 0, 0, 0};

    private ModeSwitchMap() {
    }
}
