package bubblespec;

import com.hihonor.compass.R;

/**
 * Fixed values of the bubble widget.
 */
public interface BubbleSpec {
    /**
     * Shadow per level 0..3: {offset y in dp, blur radius in dp, colour resource}.
     */
    int[][] levelTable = {
        {1, 4, R.color.hnbubble_shadow_level0},
        {2, 8, R.color.hnbubble_shadow_level1},
        {4, 12, R.color.hnbubble_shadow_level2},
        {8, 16, R.color.hnbubble_shadow_level3}
    };

    /**
     * The same levels for arrow style 1, with lighter and tighter shadows.
     */
    int[][] altLevelTable = {
        {0, 2, R.color.hnbubble_shadow_alt_level0},
        {1, 4, R.color.hnbubble_shadow_alt_level1},
        {2, 8, R.color.hnbubble_shadow_alt_level2},
        {4, 12, R.color.hnbubble_shadow_alt_level3}
    };

    /**
     * Content layouts, picked by the low four bits of the layout flags. The app shows text tips
     * only, so every index names the title layout.
     */
    int[] layoutIds = {
        R.layout.hnbubble_text_bubble, R.layout.hnbubble_text_bubble, R.layout.hnbubble_text_bubble
    };
}
