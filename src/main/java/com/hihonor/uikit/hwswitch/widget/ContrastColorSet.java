/*
 * Holds seven color strings for one switch style and turns an attribute ID into the matching
 * parsed color. The setters store the strings without checks, so a bad value only shows up when
 * resolveColor parses it.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.graphics.Color;
import android.util.Log;

import com.hihonor.compass.R;

final class ContrastColorSet {
    /**
     * Each field stays null until its setter runs; the helper sets all seven for every style it
     * builds.
     */
    private String activatedColor;
    private String disabledColor;
    private String primaryColor;
    private String trackColor;
    private String shadowColor;
    private String hoverColor;
    private String pressedColor;

    private ContrastColorSet() {
    }

    // Package-level entry to the private constructor; the argument is not used.
    ContrastColorSet(int placeholder) {
        this();
    }

    /**
     * Compares attrId against the seven contrast attributes in turn and parses the field paired
     * with the first match, in the #RRGGBB or #AARRGGBB forms that Color.parseColor accepts. An ID
     * that matches none of them falls through to 0.
     */
    public final int resolveColor(int attrId) {
        try {
            if (attrId == R.attr.hwSwitchContrastActivatedColor) {
                return Color.parseColor(activatedColor);
            } else if (attrId == R.attr.hwSwitchContrastDisabledColor) {
                return Color.parseColor(disabledColor);
            } else if (attrId == R.attr.hwSwitchContrastPrimaryColor) {
                return Color.parseColor(primaryColor);
            } else if (attrId == R.attr.hwSwitchContrastTrackColor) {
                return Color.parseColor(trackColor);
            } else if (attrId == R.attr.hwSwitchContrastShadowColor) {
                return Color.parseColor(shadowColor);
            } else if (attrId == R.attr.hwSwitchContrastHoverColor) {
                return Color.parseColor(hoverColor);
            } else if (attrId == R.attr.hwSwitchContrastPressedColor) {
                return Color.parseColor(pressedColor);
            }
        } catch (IllegalArgumentException exception) {
            // A malformed string is logged here rather than thrown, and the method then returns 0,
            // the same as for an unknown ID.
            Log.e("HwContrastUtils", "getAttrColor" + exception.getMessage());
        }
        return 0;
    }

    public final void setDisabledColor(String disabledColor) {
        this.disabledColor = disabledColor;
    }

    public final void setShadowColor(String shadowColor) {
        this.shadowColor = shadowColor;
    }

    public final void setActivatedColor(String activatedColor) {
        this.activatedColor = activatedColor;
    }

    public final void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public final void setHoverColor(String hoverColor) {
        this.hoverColor = hoverColor;
    }

    public final void setTrackColor(String trackColor) {
        this.trackColor = trackColor;
    }

    public final void setPressedColor(String pressedColor) {
        this.pressedColor = pressedColor;
    }
}
