/*
 * Compound view that shows an air pressure value, an altitude value and a count value, each under
 * a top-row label, and keeps every row at one shared text size. Each setter does nothing unless
 * this container is VISIBLE. Otherwise it formats the value, adds a prefix for some right-to-left
 * languages, writes the text and its group's content description, and then refits both rows.
 * Refitting shrinks each text against the width of the row's third view and applies the smallest
 * result to all three. onFinishInflate shows or hides the pressure group and the secondary panel
 * depending on whether the device reports a barometer.
 */
package com.hihonor.compass.ui.page.locationinfo;

import app.compass.CompassLog;
import app.compass.DeviceCapability;
import app.compass.DeviceUtils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.compass.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.Locale;

/**
 * 海拔与压强
 */
public class AltPressureContainer extends LinearLayout {
    private static final String TAG = "AltPressureContainer";

    /**
     * Receives the pressure content description. onFinishInflate hides it on devices without a
     * barometer. The setters check only this container's visibility, so pressure text is still
     * written while this group is hidden.
     */
    private ViewGroup pressureGroup;

    private HwTextView pressureText;
    /**
     * 海拔
     */
    private ViewGroup altitudeGroup;

    /**
     * Always toggled together with pressureGroup in onFinishInflate.
     */
    private LinearLayout secondaryPanel;

    private HwTextView altitudeText;

    private ViewGroup countGroup;

    private HwTextView countText;

    /**
     * The shown code never writes text to the three top-row views. It only resizes them in
     * updateTopTextSizes, which skips the resize while any of them is empty.
     */
    private HwTextView topRowFirstText;

    private HwTextView topRowSecondText;

    private HwTextView topRowThirdText;

    /**
     * Put before the altitude text, followed by a space, only when the default language is "fa".
     */
    private String altitudeRtlPrefix;

    /**
     * Put before the pressure text, followed by a space, when the default language is "ur", "iw"
     * or "fa".
     */
    private String pressureRtlPrefix;

    public AltPressureContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);


        // attachToRoot is true, so the inflated views become children of this container, and the
        // lookups below search that hierarchy.
        View view = LayoutInflater.from(context).inflate(R.layout.alt_pressure_layout, this, true);
        pressureGroup = view.findViewById(R.id.pressureLayout);
        secondaryPanel = view.findViewById(R.id.location_info_secondary_panel);
        altitudeGroup = view.findViewById(R.id.altLayout);
        countGroup = view.findViewById(R.id.count_group);
        pressureText = view.findViewById(R.id.pressure);
        altitudeText = view.findViewById(R.id.altitude);
        countText = view.findViewById(R.id.accuracy);
        topRowFirstText = view.findViewById(R.id.pressure_unit);
        topRowSecondText = view.findViewById(R.id.altitude_unit);
        topRowThirdText = view.findViewById(R.id.accuracy_label);
        // Both prefixes are read once here, from the resources current at construction.
        altitudeRtlPrefix = getResources().getString(R.string.rtl_language_altitude);
        pressureRtlPrefix = getResources().getString(R.string.rtl_language_pressure);

    }

    /**
     * Returns a pixel size for the view's current text. It starts from maxSizePx and steps down 2
     * px at a time, only while the text is wider than the allowed width and the size is still
     * above minSizePx.
     */
    private static float fitTextSize(
            HwTextView textView,
            int containerWidthPx,
            float maxSizePx,
            float minSizePx,
            boolean topRowGlobalLanguagePadding
    ) {
        String text = textView.getText().toString();

        // This paint is measured only once, at the maximum size, to choose the width ratio below.
        // It is never resized.
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(maxSizePx);
        textPaint.setTypeface(textView.getTypeface());
        float textWidthPx = textPaint.measureText(text);

        // This second paint is the one the loop shrinks and re-measures.
        Paint currentPaint = new Paint();
        currentPaint.setTextSize(maxSizePx);
        currentPaint.setTypeface(textView.getTypeface());
        currentPaint.measureText(text);

        // If the text already fits at the maximum size, the limit is the container width itself.
        // If not, the limit becomes 1.5 times the width. Example: container 300 px and text 400 px
        // give a limit of 450 px, so the loop never runs and maxSizePx is returned unchanged.
        float containerWidthRatio = containerWidthPx > textWidthPx ? 1.0f : 1.5f;
        // The top row uses looser limits. Example: container 200 px and text 300 px give a ratio
        // of 2.8, so the text may reach 560 px before any shrinking.
        if (topRowGlobalLanguagePadding) {
            containerWidthRatio = !(containerWidthPx > textWidthPx)
                    ? (containerWidthPx > textWidthPx * 2.0f ? 1.5f : 2.8f)
                    : 1.0f;
        }

        // The size drops in 2 px steps and stops once the size is at or below minSizePx, so the
        // result can fall up to 2 px under the minimum. Example: max 48 and min 45 step 48, 46,
        // 44. A zero container width always shrinks to this floor.
        while (currentPaint.measureText(text) > containerWidthPx * containerWidthRatio && maxSizePx > minSizePx) {
            maxSizePx -= 2;
            currentPaint.setTextSize(maxSizePx);
        }
        return maxSizePx;
    }

    /**
     * Runs only when pressure, altitude and count all have text. The bottom row then shares the
     * smallest size that fitFextSize allows.
     */
    private void updateBottomTextSizes() {
        if (getContext() == null) {
            return;
        }

        if (!TextUtils.isEmpty(pressureText.getText())
                && !TextUtils.isEmpty(altitudeText.getText())
                && !TextUtils.isEmpty(countText.getText())) {

            // Before layout, getWidth() returns 0, so every text shrinks to about the minimum size
            // until a later call runs with a real width.
            int containerWidth = countText.getWidth();

            // The size bounds come from theme text appearances: Bold gives the maximum and Medium
            // gives the minimum.
            float maxTextSize = DeviceUtils.getThemeTextSize(
                    getContext(), R.style.TextAppearance_EMUI_HwBodyEmphasize_Bold);
            float minTextSize = DeviceUtils.getThemeTextSize(
                    getContext(), R.style.TextAppearance_EMUI_HwBodyEmphasize_Medium);

            float pressureTextSize = fitTextSize(
                    pressureText, containerWidth, maxTextSize, minTextSize, false);
            float altitudeTextSize = fitTextSize(
                    altitudeText, containerWidth, maxTextSize, minTextSize, false);
            float countTextSize = fitTextSize(
                    countText, containerWidth, maxTextSize, minTextSize, false);

            // Example: fitted sizes of 48, 44 and 46 px give 44 px for all three texts, so the row
            // stays uniform.
            float uniformTextSize = Math.min(Math.min(pressureTextSize, altitudeTextSize), countTextSize);

            pressureText.setTextSize(TypedValue.COMPLEX_UNIT_PX, uniformTextSize);
            altitudeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, uniformTextSize);
            countText.setTextSize(TypedValue.COMPLEX_UNIT_PX, uniformTextSize);
        }
    }

    /**
     * Same scheme for the top-row labels, measured against topRowThirdText's width. The minimum
     * comes from the plain HwBodyEmphasize style, and the looser width ratios are used.
     */
    private void updateTopTextSizes() {
        if (getContext() == null) {
            return;
        }

        if (!TextUtils.isEmpty(topRowFirstText.getText())
                && !TextUtils.isEmpty(topRowSecondText.getText())
                && !TextUtils.isEmpty(topRowThirdText.getText())) {

            int containerWidth = topRowThirdText.getWidth();

            float maxTextSize = DeviceUtils.getThemeTextSize(
                    getContext(), R.style.TextAppearance_EMUI_HwBodyEmphasize_Bold);
            float minTextSize = DeviceUtils.getThemeTextSize(
                    getContext(), R.style.TextAppearance_EMUI_HwBodyEmphasize);

            float pressureTextSize = fitTextSize(
                    topRowFirstText, containerWidth, maxTextSize, minTextSize, true);
            float altitudeTextSize = fitTextSize(
                    topRowSecondText, containerWidth, maxTextSize, minTextSize, true);
            float maxCountTextSize = fitTextSize(
                    topRowThirdText, containerWidth, maxTextSize, minTextSize, true);

            float uniformTextSize = Math.min(Math.min(pressureTextSize, altitudeTextSize), maxCountTextSize);

            topRowFirstText.setTextSize(TypedValue.COMPLEX_UNIT_PX, uniformTextSize);
            topRowSecondText.setTextSize(TypedValue.COMPLEX_UNIT_PX, uniformTextSize);
            topRowThirdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, uniformTextSize);
        }
    }

    /**
     * An empty string, or one that is not a whole number such as "12.5", shows "--". Both rows are
     * refitted afterwards because the texts share their sizing.
     */
    public final void setAltitude(String str) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        String formattedValue;
        if (!TextUtils.isEmpty(str)) {
            try {
                formattedValue = DeviceUtils.formatInt(Integer.parseInt(str));
            } catch (NumberFormatException e) {
                CompassLog.logError(TAG, "altitude NumberFormatException");
                formattedValue = "--";
            }
        } else {
            formattedValue = "--";
        }

        // Only "fa" gets the altitude prefix, while pressure uses three languages.
        if ("fa".equals(Locale.getDefault().getLanguage())) {
            formattedValue = altitudeRtlPrefix + " " + formattedValue;
        }

        altitudeText.setText(formattedValue);
        // The description reuses the displayed string, including any prefix or the "--"
        // placeholder.
        String contentDescription = getResources().getString(R.string.altitude_label) + " " + formattedValue;
        altitudeGroup.setContentDescription(contentDescription);
        updateTopTextSizes();
        updateBottomTextSizes();
    }

    /**
     * The count goes through the count_unit format string, and the same formatted string ends the
     * content description.
     */
    public final void setCount(int count) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        String countStr = getResources().getString(R.string.count_unit, count);
        countText.setText(countStr);
        String contentDescription = getResources().getString(R.string.count_label) + " " + countStr;
        countGroup.setContentDescription(contentDescription);
        updateTopTextSizes();
        updateBottomTextSizes();
    }

    /**
     * The float is formatted by DeviceUtils.formatFloat. Unlike setAltitude, this setter has no
     * placeholder case.
     */
    public final void setPressure(float value) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        String formattedValue = DeviceUtils.formatFloat(value);

        String lang = Locale.getDefault().getLanguage();
        if ("ur".equals(lang) || "iw".equals(lang) || "fa".equals(lang)) {
            formattedValue = pressureRtlPrefix + " " + formattedValue;
        }

        pressureText.setText(formattedValue);
        String contentDescription = getResources().getString(R.string.pressure_label) + " " + formattedValue;
        pressureGroup.setContentDescription(contentDescription);

        updateTopTextSizes();
        updateBottomTextSizes();
    }

    /**
     * Visibility is changed only when it differs from the target value. Barometer present shows
     * both the pressure group and the secondary panel; barometer absent sets both to GONE.
     */
    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        if (DeviceCapability.hasBarometerSensor(getContext())) {
            if (pressureGroup.getVisibility() != VISIBLE) {
                pressureGroup.setVisibility(VISIBLE);
            }
            if (secondaryPanel.getVisibility() != VISIBLE) {
                secondaryPanel.setVisibility(VISIBLE);
            }
        } else {
            if (pressureGroup.getVisibility() != GONE) {
                pressureGroup.setVisibility(GONE);
            }
            if (secondaryPanel.getVisibility() != GONE) {
                secondaryPanel.setVisibility(GONE);
            }
        }
    }
}
