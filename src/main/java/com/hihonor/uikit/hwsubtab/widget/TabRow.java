/*
 * Horizontal LinearLayout of tab views that paints a bar under them after the children are drawn.
 * setIndicatorPosition stores the tab and how far the bar has moved toward the next one.
 * dispatchDraw reads these together with the height, width and colour that the strip sets. Every
 * setter invalidates, so the bar is repainted on the next frame.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside the scroll container. It draws the indicator under the selected
 * tab, sliding toward the next tab by the page offset.
 */
class TabRow extends LinearLayout {
    /**
     * The tab the indicator starts from; while the pages scroll it is the left page's position.
     */
    int selectedPosition;

    /**
     * How far the bar has moved toward the next tab; only values above 0 move it.
     */
    private float selectionOffset;

    /**
     * Zero, the default, hides the bar.
     */
    private int indicatorHeight;

    /**
     * The bar's own width, independent of the tab's width.
     */
    private int indicatorWidth;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    TabRow(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Clears the flag that marks a LinearLayout as drawing nothing itself, so the row takes
        // part in drawing the bar.
        setWillNotDraw(false);
    }

    final void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    final void setIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    final void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    final void setIndicatorPosition(int position, float offset) {
        selectedPosition = position;
        selectionOffset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the bar is painted over them.
        super.dispatchDraw(canvas);
        View selected = getChildAt(selectedPosition);
        // Nothing is drawn when there is no tab at that index, for example before tabs are added,
        // or when the height is zero.
        if (selected == null || indicatorHeight <= 0) {
            return;
        }
        // The indicator is centred under the tab; with an offset it moves toward the next tab's
        // centre, e.g. centres 100 and 300 at offset 0.25 give 150.
        float center = (selected.getLeft() + selected.getRight()) / 2.0F;
        View next = getChildAt(selectedPosition + 1);
        // On the last tab, or at offset 0, the bar stays centred on the selected tab.
        if (next != null && selectionOffset > 0.0F) {
            float nextCenter = (next.getLeft() + next.getRight()) / 2.0F;
            center += (nextCenter - center) * selectionOffset;
        }
        float halfWidth = indicatorWidth / 2.0F;
        // The bar sits flush with the bottom; a row height of 48 with indicator height 4 fills
        // rows 44 to 48.
        canvas.drawRect(center - halfWidth, getHeight() - indicatorHeight, center + halfWidth, getHeight(),
            indicatorPaint);
    }
}
