/*
 * Splits the window width into a 4, 8 or 12 column grid and reports how wide a widget may be for
 * its column type. The constructor calls updateConfig, which reads the display metrics and hands
 * the pixel size to updateForSize. updateForSize sets columnCount, gutter and singleColumnWidth,
 * which the getters and getSuggestedWidth then read. Call setColumnType before getSuggestedWidth,
 * and call updateConfig again after the window size changes, or the widths stay those of the old
 * size.
 */
package shadowkit;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The layout column grid of the window: 4 columns below 600 dp of width, 8 below 840 dp, else 12,
 * between 24 dp margins and with 16 dp gutters. It suggests the widest a widget of a given column
 * type may be.
 */
public class ColumnGridHelper {
    /**
     * Column type of bubbles: at most four columns wide.
     */
    private static final int TYPE_BUBBLE = 16;
    private static final int BUBBLE_COLUMNS = 4;

    /**
     * Starts at 0, so until setColumnType is called getSuggestedWidth spans every column.
     */
    private int columnType;
    private int columnCount;
    private int gutter;
    private float singleColumnWidth;

    public ColumnGridHelper(Context context) {
        updateConfig(context, false);
    }

    public void setColumnType(int columnType) {
        this.columnType = columnType;
    }

    /**
     * Recomputes the grid for the current window size.
     */
    public void updateConfig(Context context, boolean force) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Only the width and density feed the grid; the height is passed on but updateForSize
        // never reads it.
        updateForSize(context, metrics.widthPixels, metrics.heightPixels, metrics.density);
    }

    public void updateForSize(Context context, int width, int height, float density) {
        float widthDp = width / density;
        // Thresholds are in dp, and a width of exactly 600 dp already gets 8 columns.
        columnCount = widthDp < 600 ? 4 : widthDp < 840 ? 8 : 12;
        // Adding 0.5 before the int cast rounds to the nearest pixel, so 16 dp at density 2.75 is
        // (int) 44.5, which is 44.
        gutter = (int) (16 * density + 0.5f);
        int margin = (int) (24 * density + 0.5f);
        // Example at 1080 px and density 2.75: 392.7 dp gives 4 columns, a 44 px gutter and a 66
        // px margin, so (1080 − 132 − 3 × 44) / 4 = 204 px per column.
        singleColumnWidth = (float) (width - 2 * margin - (columnCount - 1) * gutter) / columnCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int getGutter() {
        return gutter;
    }

    public float getSingleColumnWidth() {
        return singleColumnWidth;
    }

    /**
     * Width in pixels spanning the columns the type may use, gutters included.
     */
    public int getSuggestedWidth() {
        // Bubbles are capped at four columns even on a 12 column grid.
        int columns = columnType == TYPE_BUBBLE ? Math.min(BUBBLE_COLUMNS, columnCount) : columnCount;
        // With the 204 px columns above, a bubble spans 4 × 204 + 3 × 44 = 948 px; the result is
        // truncated to an int.
        return (int) (singleColumnWidth * columns + gutter * (columns - 1));
    }
}
