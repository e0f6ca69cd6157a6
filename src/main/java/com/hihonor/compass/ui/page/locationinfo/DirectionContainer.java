/*
 * Compass heading display: a cardinal name, a degree text, and front or back hint groups chosen
 * from a tilt angle. setDirection maps the heading to one of eight names, shows the degree string
 * and announces changes to accessibility. updateTextSizes scales the hint labels and the name text
 * to fit a width that differs between portrait and landscape. setTopSideVisible shows at most one
 * of the two hint groups.
 */
package com.hihonor.compass.ui.page.locationinfo;

import app.compass.CompassLog;
import app.compass.DeviceUtils;
import app.compass.PermissionDialogs;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hihonor.compass.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * 方向与度数显示
 */
public class DirectionContainer extends RelativeLayout {
    /**
     * 文字大小
     */
    private int textSize;

    private ViewGroup directionGroup;

    private HwTextView directionText;

    /**
     * 度数
     */
    private HwTextView degreeText;

    private ViewGroup frontGroup;

    private ViewGroup backGroup;

    private HwImageView arrowIcon;

    private HwTextView labelText;

    private HwTextView secondLabel;

    /**
     * First entry of unit_and_pole_array. setDirection puts it after the degree text, or before it
     * in RTL layouts.
     */
    private String unitSuffix;

    /**
     * 八个方位名称
     */
    private String[] cardinalNames;


    public DirectionContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);

        View view = LayoutInflater.from(context).inflate(R.layout.direction_layout, this, true);
        directionGroup = view.findViewById(R.id.direction_group);
        directionText = view.findViewById(R.id.direction_text);
        degreeText = view.findViewById(R.id.direction_sub_text);
        frontGroup = view.findViewById(R.id.direction_front_content);
        backGroup = view.findViewById(R.id.direction_bank_content);
        arrowIcon = view.findViewById(R.id.arrow_inside_icon);
        labelText = view.findViewById(R.id.direction_extra_text);
        secondLabel = view.findViewById(R.id.direction_floor_text);

        unitSuffix = getResources().getStringArray(R.array.unit_and_pole_array)[0];
        cardinalNames = getResources().getStringArray(R.array.direction_minutes_array);
    }

    private int dimenPixels(final int dimen) {
        return getResources().getDimensionPixelSize(dimen);
    }

    public final void updateTextSizes(boolean isLandscape) {
        // A dimension is used here as a trial text size. If the measured tip is wider than the
        // space, the size scales linearly. Example: size 40, text 300 px and available 240 px give
        // 32. The result never goes below direction_label_min_width.
        String textContent = getResources().getString(R.string.compass_pitch_tips_front);
        int dimenMaxWidth = dimenPixels(R.dimen.direction_label_max_width);

        Rect bounds = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(dimenMaxWidth);
        paint.getTextBounds(textContent, 0, textContent.length(), bounds);
        int textWidth = bounds.width();
        int availableWidth = dimenPixels(R.dimen.direction_label_text_min_width)
                - dimenPixels(R.dimen.direction_group_padding_horiz);
        if (availableWidth < textWidth) {
            dimenMaxWidth = (availableWidth * dimenMaxWidth / textWidth);
        }
        textSize = Math.max(dimenPixels(R.dimen.direction_label_min_width), dimenMaxWidth);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        secondLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Finds the widest of the cardinal names at the full name size. That width decides how
        // much the name text has to shrink.
        int nameTextSize = dimenPixels(R.dimen.direction_name_number_size);
        String[] directions = cardinalNames;
        int maxDirectionWidth = 0;
        for (String direction : directions) {
            Rect directionBounds = new Rect();
            Paint directionPaint = new Paint();
            directionPaint.setTextSize(nameTextSize);
            directionPaint.getTextBounds(direction, 0, direction.length(), directionBounds);
            maxDirectionWidth = Math.max(maxDirectionWidth, directionBounds.width());
        }

        int width;
        // In portrait, the available width is the screen width minus an 84dp margin.
        if (!isLandscape) {
            width = DeviceUtils.getScreenWidth();
            width -= dimenPixels(R.dimen.common_alter_dialogs_size_84dp);
        } else {
            // Before layout, the arrow width is 0, so the direction_group_height dimension stands
            // in for it.
            int arrowWidth = arrowIcon.getWidth();
            if (arrowWidth <= 0) {
                arrowWidth = dimenPixels(R.dimen.direction_group_height);
            }
            int rightReservedWidth = dimenPixels(R.dimen.direction_group_padding_horiz) + dimenPixels(
                    R.dimen.direction_group_padding_end) + dimenPixels(
                    R.dimen.direction_item_space);
            // textSize was just set above. The fallbacks below run only if it is not positive.
            int labelWidth = textSize;
            if (labelWidth <= 0) {
                labelWidth = labelText.getWidth();
            }
            if (labelWidth <= 0) {
                labelWidth = dimenPixels(R.dimen.direction_label_text_min_width);
            }
            width = DeviceUtils.getScreenWidth() - arrowWidth - rightReservedWidth - labelWidth;
        }

        int fittedTextSize = nameTextSize;
        // Shrinks linearly when the widest name overflows. Example: name size 60, widest name 500
        // px and width 400 px give 48. The result is floored at direction_name_number_min_size.
        if (maxDirectionWidth != 0 && maxDirectionWidth > width) {
            fittedTextSize = (width * nameTextSize / maxDirectionWidth);
        }
        directionText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Math.max(dimenPixels(R.dimen.direction_name_number_min_size), fittedTextSize));
    }

    public final void setDirection(int direction) {
        SparseArray<String> sparseArray = DeviceUtils.getDegreeCache();
        // The degree text comes from DeviceUtils' degree cache, looked up by the heading modulo
        // 360.
        int degreeIndex = direction % 360;
        String degreeLabel = sparseArray.get(degreeIndex);
        // RTL layouts put the unit first, except when the language is Arabic.
        String localizedDegreeLabel =
                (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL && !"ar".equals(
                        Locale.getDefault().getLanguage()))
                        ? unitSuffix + degreeLabel
                        : degreeLabel + unitSuffix;

        // Adding 22 before dividing by 45 rounds to the nearest eighth of the circle. Example: 200
        // gives 222 / 45 = 4, and 338 gives 360 / 45 = 8, which wraps to 0 through % 8.
        int cardinalIndex = (degreeIndex + 22) / 45 % 8;
        String directionLabel = cardinalNames[cardinalIndex];
        directionText.setText(directionLabel);

        // For Tibetan ("bo"), fallback line spacing is turned off and 10dp of bottom padding is
        // added to both texts on every call.
        if ("bo".equalsIgnoreCase(Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH))) {
            int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f,
                    getResources().getDisplayMetrics());
            directionText.setFallbackLineSpacing(false);
            directionText.setPadding(0, 0, 0, paddingPx);
            degreeText.setPadding(0, 0, 0, paddingPx);
        }
        directionText.setMovementMethod(new ScrollingMovementMethod());
        degreeText.setText(degreeLabel);

        String contentDescription = directionLabel + localizedDegreeLabel;
        // The new text is announced only when the group has accessibility focus and the
        // description changed, so an unchanged heading is not read out again.
        if (directionGroup.isAccessibilityFocused() && !TextUtils.equals(contentDescription,
                directionGroup.getContentDescription())) {
            PermissionDialogs.announceText(directionGroup, contentDescription);
        }
        directionGroup.setContentDescription(contentDescription);
    }

    /**
     * Outcomes: not near vertical, 0 or 360 hides both groups. 1 to 179 shows the back group only.
     * 180 to 359 shows the front group only. Any other angle is logged and leaves both groups
     * unchanged.
     */
    public final void setTopSideVisible(int angleDegrees, boolean isGravityNearVertical) {
        if (!isGravityNearVertical || angleDegrees == 0 || angleDegrees == 360) {
            frontGroup.setVisibility(GONE);
        } else {
            if (angleDegrees < 180 && angleDegrees > 0) {
                frontGroup.setVisibility(GONE);
                backGroup.setVisibility(VISIBLE);
                return;
            } else if (angleDegrees >= 180 && angleDegrees < 360) {
                frontGroup.setVisibility(VISIBLE);
            } else {
                CompassLog.logInfo("DirectionContainer", "setTopSideVisible other");
                return;
            }
        }
        backGroup.setVisibility(GONE);
    }
}
