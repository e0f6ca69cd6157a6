/*
 * Turns a one-based arrow direction into a zero-based array index; direction 3 becomes 2.
 */
package com.hihonor.uikit.hnbubble.widget;

/**
 * Index of an arrow direction (1..8) in ModeSwitchMap.
 */
final class DirectionIndex {
    private DirectionIndex() {
    }

    static int ordinal(int direction) {
        return direction - 1;
    }
}
