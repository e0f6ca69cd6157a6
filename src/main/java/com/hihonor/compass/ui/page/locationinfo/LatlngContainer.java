/*
 * Shows one coordinate, latitude or longitude as chosen by a styled attribute, as a hemisphere
 * name plus degrees, minutes and seconds. setPosition sets the hemisphere, builds the value from
 * the degree cache in layout-direction order, and shrinks both texts to fit the screen width. The
 * content description joins both texts and is refreshed after each change. After inflation, the
 * hemisphere text is empty and the value shows a dash placeholder.
 */
package com.hihonor.compass.ui.page.locationinfo;

import app.compass.CompassLog;
import app.compass.DeviceUtils;
import app.compass.OrientationMath;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;


import com.hihonor.compass.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.math.BigDecimal;

/**
 * 经纬度显示
 */
public class LatlngContainer extends LinearLayout {
    /**
     * 类型
     */
    private int coordinateType;
    /**
     * N、W……
     */
    private HwTextView hemisphereText;

    private HwTextView valueText;

    /**
     * setPosition uses entries 0, 1 and 2 after the degrees, minutes and seconds.
     */
    private String[] unitSymbols;

    public LatlngContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);

        if (attributeSet != null) {
            TypedArray obtainedAttributes = context.obtainStyledAttributes(attributeSet,
                    R.styleable.LatlngContainer);
            coordinateType = obtainedAttributes.getInt(R.styleable.LatlngContainer_type, 0);
            obtainedAttributes.recycle();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.latlng_layout, this, true);
        hemisphereText = view.findViewById(R.id.latlng_title);
        valueText = view.findViewById(R.id.latlng_num);

        unitSymbols = getResources().getStringArray(R.array.unit_and_pole_array);
    }

    /**
     * Fractional part via BigDecimal of the decimal string, returned as a double. Example: 12.75
     * gives 0.75. The int cast truncates toward zero, so -12.75 gives -0.75, which is why callers
     * pass absolute values.
     */
    private static double fractionalPart(double val) {
        // Going through the decimal string keeps the BigDecimal to the digits Double.toString
        // prints, not the full binary expansion of the double.
        String str = Double.toString(val);
        BigDecimal v1 = new BigDecimal(str);
        str = Integer.toString((int) val);
        BigDecimal v2 = new BigDecimal(str);
        return v1.subtract(v2).doubleValue();
    }

    private void updateContentDescription() {
        setContentDescription(String.valueOf(this.hemisphereText.getText()) + this.valueText.getText());
    }

    /**
     * Zero gives an empty hemisphere text. A negative value gives south or west, and a positive
     * value gives north or east.
     */
    private void setHemisphere(double d) {
        int result;
        if (coordinateType == 0) {
            result = (d < 0.0d) ? R.string.south : R.string.north;
        } else if (coordinateType == 1) {
            result = (d < 0.0d) ? R.string.west : R.string.east;
        } else {
            CompassLog.logInfo("LatlngContainer", "setPosition, unavailable type");
            return;
        }

        if (d != 0.0d) {
            hemisphereText.setText(result);
        } else {
            hemisphereText.setText("");
        }
        updateContentDescription();
    }

    public final void setValueText(String str) {
        if (TextUtils.isEmpty(str)) {
            // Null or empty input shows the two-dash placeholder.
            valueText.setText("\u2014 \u2014");
        } else {
            valueText.setText(str);
        }
        updateContentDescription();
    }

    /**
     * The hemisphere is set first, so the width fit below measures the final combined text.
     */
    public final void setPosition(double coordinate) {
        setHemisphere(coordinate);
        String str;
        // When OrientationMath.isNearTwoHundred(coordinate) holds, the value shows the placeholder.
        if (OrientationMath.isNearTwoHundred(coordinate)) {
            str = null;
        } else {
            // Example: 31.5083 gives 31 degrees. The fraction .5083 times 60 is 30.498, so minutes
            // are 30. The fraction .498 times 60 is about 29.9, which intValue truncates to 29
            // seconds.
            int degrees = (int) Math.floor(Math.abs(coordinate));
            double minutesValue = BigDecimal.valueOf(fractionalPart(Math.abs(coordinate))).multiply(BigDecimal.valueOf(60)).doubleValue();
            int minutes = (int) Math.floor(minutesValue);
            int seconds = BigDecimal.valueOf(fractionalPart(minutesValue)).multiply(BigDecimal.valueOf(60)).intValue();
            SparseArray<String> degreeCache = DeviceUtils.getDegreeCache();
            // RTL builds the string in reverse order, so that read right to left it still starts
            // with degrees.
            if (getLayoutDirection()
                    == 1) {/* 判断手机布局方向：LAYOUT_DIRECTION_RTL = 1 LAYOUT_DIRECTION_LTR = 0 */
                str = this.unitSymbols[2] + degreeCache.get(seconds) + this.unitSymbols[1]
                        + degreeCache.get(minutes) + this.unitSymbols[0] + degreeCache.get(degrees);
            } else {
                str = degreeCache.get(degrees) + this.unitSymbols[0] + degreeCache.get(minutes)
                        + this.unitSymbols[1] + degreeCache.get(seconds) + this.unitSymbols[2];
            }
        }
        setValueText(str);

        // Measures the combined text at bottom_text_single_size against the screen width minus two
        // dimensions. Example: size 40, text 500 px and room 400 px give 32. The result is floored
        // at direction_label_min_width.
        String text = String.valueOf(this.hemisphereText.getText()) + this.valueText.getText();
        int dimenPixels = getResources().getDimensionPixelSize(R.dimen.bottom_text_single_size);
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(dimenPixels);
        paint.getTextBounds(text, 0, text.length(), rect);
        int textWidth = rect.width();
        int remainingWidth = DeviceUtils.getScreenWidth() - (getResources()
                .getDimensionPixelSize(R.dimen.space_856_dp) + getResources()
                .getDimensionPixelSize(R.dimen.space_meddle));
        if (textWidth > remainingWidth) {
            int minTextSize = getResources().getDimensionPixelSize(R.dimen.direction_label_min_width);
            remainingWidth = Math.max(minTextSize, remainingWidth * dimenPixels / textWidth);
        } else {
            remainingWidth = dimenPixels;
        }

        hemisphereText.setTextSize(TypedValue.COMPLEX_UNIT_PX, remainingWidth);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, remainingWidth);
    }

    /**
     * Sets both sizes directly. The next setPosition call recomputes them.
     */
    public final void setCoordinateTextSize(float f) {
        hemisphereText.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
    }

    /**
     * setHemisphere(0) clears the hemisphere text, and setValueText(null) shows the placeholder.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        setHemisphere(0.0d);
        setValueText(null);
    }
}
