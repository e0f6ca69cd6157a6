/*
 * Decides whether a color int equals the fixed contrast color that a switch style defines for an
 * attribute. A static table, filled once when the class loads, maps three switch style resource
 * IDs to ContrastColorSet objects built through their setters. matchesColor swaps the light style
 * for the dark one in night mode, looks the style up, and compares against the set's resolveColor
 * result.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.content.Context;
import android.content.res.Configuration;

import com.hihonor.compass.R;

import java.util.HashMap;

final class ContrastColorHelper {
    /**
     * Keys are boxed style IDs; the int passed to matchesColor autoboxes to an Integer that
     * matches them by value.
     */
    public static HashMap colorMap = new HashMap();

    static {
        Integer lightTheme = R.style.Widget_HwSwitch;
        ContrastColorSet colorSet = new ContrastColorSet(0);
        colorSet.setActivatedColor("#33256FFF");
        colorSet.setDisabledColor("#E5E5E5");
        colorSet.setPrimaryColor("#256FFF");
        colorSet.setTrackColor("#E5E5E5");
        colorSet.setShadowColor("#0C000000");
        colorSet.setHoverColor("#33256FFF");
        colorSet.setPressedColor("#7FE5E5E5");
        colorMap.put(lightTheme, colorSet);
        Integer darkTheme = R.style.Widget_HwSwitch_Dark;
        ContrastColorSet darkColorSet = new ContrastColorSet(0);
        darkColorSet.setActivatedColor("#333D7FFF");
        darkColorSet.setDisabledColor("#26000000");
        darkColorSet.setPrimaryColor("#3D7FFF");
        darkColorSet.setTrackColor("#616161");
        darkColorSet.setShadowColor("#26000000");
        darkColorSet.setHoverColor("#4C3D7FFF");
        darkColorSet.setPressedColor("#4C616161");
        colorMap.put(darkTheme, darkColorSet);
        Integer contrastDarkTheme = R.style.Widget_HwSwitch_ContrastDark;
        ContrastColorSet contrastDarkColorSet = new ContrastColorSet(0);
        contrastDarkColorSet.setActivatedColor("#333D7FFF");
        contrastDarkColorSet.setDisabledColor("#19000000");
        contrastDarkColorSet.setPrimaryColor("#3D7FFF");
        contrastDarkColorSet.setTrackColor("#60FFFFFF");
        contrastDarkColorSet.setShadowColor("#0C000000");
        contrastDarkColorSet.setHoverColor("#4C3D7FFF");
        contrastDarkColorSet.setPressedColor("#33FFFFFF");
        colorMap.put(contrastDarkTheme, contrastDarkColorSet);
    }

    /**
     * Returns true only when the resolved style has an entry whose color for attrId equals color.
     * resolveColor yields 0 for an unrecognised attrId or an unparsable string, so a color of 0
     * then also counts as a match.
     */
    public static boolean matchesColor(int color, int attrId, int theme, Context context) {
        int resolvedTheme = theme;
        // In night mode the light theme is looked up with the dark colors.
        if (resolvedTheme == R.style.Widget_HwSwitch
            && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES) {
            // Only the light style is remapped; the dark and contrast-dark styles are used as
            // given in either mode.
            resolvedTheme = R.style.Widget_HwSwitch_Dark;
        }

        boolean hasMatch = false;
        // A style with no entry skips the comparison and leaves the result false.
        if (colorMap.containsKey(resolvedTheme)) {
            ContrastColorSet contrastColorSet = (ContrastColorSet) colorMap.get(resolvedTheme);
            if (contrastColorSet == null) {
                return false;
            } else if (color == contrastColorSet.resolveColor(attrId)) {
                hasMatch = true;
            } else {
                hasMatch = false;
            }
        }

        return hasMatch;
    }
}
