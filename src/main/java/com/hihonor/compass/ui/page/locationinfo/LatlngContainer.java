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

    private String[] unitSymbols;

    /**
     * Attribute index 0 selects the type: 0 gives N/S, 1 gives E/W, and the default is 0. Any
     * other value makes setHemisphere do nothing.
     */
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
        String str = Double.toString(val);
        BigDecimal v1 = new BigDecimal(str);
        str = Integer.toString((int) val);
        BigDecimal v2 = new BigDecimal(str);
        return v1.subtract(v2).doubleValue();
    }

    private void updateContentDescription() {
        String str1 = "";
        StringBuilder stringBuilder = new StringBuilder(str1);
        stringBuilder.append((Object) this.hemisphereText.getText());
        String str2 = stringBuilder.toString();
        stringBuilder = new StringBuilder(str2);
        stringBuilder.append((Object) this.valueText.getText());
        str2 = stringBuilder.toString();
        setContentDescription(str2);
    }

    /**
     * Negative values mean south or west. Exactly zero shows no hemisphere letter.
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

    /**
     * Empty or null input shows a dash placeholder instead of a number.
     */
    public final void setValueText(String str) {
        if (TextUtils.isEmpty(str)) {
            valueText.setText("\u2014 \u2014");
        } else {
            valueText.setText(str);
        }
        updateContentDescription();
    }

    /**
     * Turns decimal degrees into degrees, minutes and seconds, with seconds truncated. Example:
     * 30.5125 gives 30, then 0.5125 * 60 = 30.75 gives 30 minutes, then 0.75 * 60 gives 45
     * seconds.
     */
    public final void setPosition(double d) {
        setHemisphere(d);
        String str;
        // When OrientationMath.isNearTwoHundred(d) holds, the value shows the placeholder.
        if (OrientationMath.isNearTwoHundred(d)) {
            str = null;
        } else {
            int i = (int) Math.floor(Math.abs(d));
            d = BigDecimal.valueOf(fractionalPart(Math.abs(d))).multiply(BigDecimal.valueOf(60)).doubleValue();
            double d2 = d;
            int i2 = (int) Math.floor(d);
            int i3 = BigDecimal.valueOf(fractionalPart(d2)).multiply(BigDecimal.valueOf(60)).intValue();
            SparseArray sparseArray = DeviceUtils.getDegreeCache();
            // In RTL, the parts go seconds, minutes, degrees, with each symbol ahead of its
            // number, so it reads correctly right to left. unitSymbols needs at least three
            // entries.
            if (getLayoutDirection()
                    == 1) {/* 判断手机布局方向：LAYOUT_DIRECTION_RTL = 1 LAYOUT_DIRECTION_LTR = 0 */
                String str1 =
                        "" + this.unitSymbols[2] + ((String) sparseArray.get(i3));
                StringBuilder stringBuilder = new StringBuilder(str1);
                stringBuilder.append(this.unitSymbols[1]);
                stringBuilder.append((String) sparseArray.get(i2));
                str1 = stringBuilder.toString();
                stringBuilder = new StringBuilder(str1);
                stringBuilder.append(this.unitSymbols[0]);
                str = stringBuilder.append(
                        (String) sparseArray.get(i)).toString();
            } else {
                String str2 = "";
                StringBuilder stringBuilder = new StringBuilder(str2);
                stringBuilder.append((String) sparseArray.get(i));
                stringBuilder.append(this.unitSymbols[0]);
                str2 = stringBuilder.toString();
                stringBuilder = new StringBuilder(str2);
                stringBuilder.append((String) sparseArray.get(i2));
                stringBuilder.append(this.unitSymbols[1]);
                str = stringBuilder.toString();
                stringBuilder = new StringBuilder(str);
                stringBuilder.append((String) sparseArray.get(i3));
                stringBuilder.append(this.unitSymbols[2]);
                str = stringBuilder.toString();
            }
        }
        setValueText(str);

        // Shrinks both texts together when hemisphere plus value would overflow the remaining
        // width. Example: 40 px size, 500 px text, 400 px left gives 32 px, never below
        // direction_label_min_width.
        str = "";
        StringBuilder stringBuilder = new StringBuilder(str);
        stringBuilder.append(this.hemisphereText.getText());
        String str2 = stringBuilder.toString();
        stringBuilder = new StringBuilder(str2);
        stringBuilder.append(this.valueText.getText());
        str2 = stringBuilder.toString();
        int dimenPixels = getResources().getDimensionPixelSize(R.dimen.bottom_text_single_size);
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.setTextSize(dimenPixels);
        paint.getTextBounds(str2, 0, str2.length(), rect);
        int textWidth = rect.width();
        int remainingWidth = DeviceUtils.getScreenWidth() - (getResources()
                .getDimensionPixelSize(R.dimen.space_856_dp) + getResources()
                .getDimensionPixelSize(R.dimen.space_meddle));
        if (textWidth > remainingWidth) {
            int i6 = getResources().getDimensionPixelSize(R.dimen.direction_label_min_width);
            remainingWidth = Math.max(i6, remainingWidth * dimenPixels / textWidth);
        } else {
            remainingWidth = dimenPixels;
        }

        hemisphereText.setTextSize(TypedValue.COMPLEX_UNIT_PX, remainingWidth);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, remainingWidth);
    }

    public final void setCoordinateTextSize(float f) {
        hemisphereText.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, f);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // Starts with no hemisphere letter and the placeholder value.
        setHemisphere(0.0d);
        setValueText(null);
    }
}
