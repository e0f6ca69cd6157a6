/*
 * Banner view that inflates an icon and a text line, tints both with the same theme colour once at
 * construction, and lets callers replace the text while the banner is visible.
 */
package com.hihonor.compass.ui.page.locationinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.compass.R;
import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/*
 * Banner提示
 */
public class BannerPatternContainer extends LinearLayout {
    /**
     * Banner标题
     */
    private HwTextView titleText;

    public BannerPatternContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0, 0);

        View view = LayoutInflater.from(context).inflate(
                R.layout.location_info_inside_banner_layout, this, true);
        HwImageView iconView = view.findViewById(R.id.banner_img);
        Drawable drawable = iconView.getDrawable();

        // Only an HnIconVectorDrawable is tinted, by passing layer index 1 to setLayerColor. Any
        // other drawable keeps its own colours. The drawable is then set again on the view.
        if (drawable instanceof HnIconVectorDrawable) {
            ((HnIconVectorDrawable) drawable).setLayerColor(
                    getResources().getColor(R.color.main_list_nested_scrolling_child_cardbg_color,
                            getContext().getTheme()), 1);
            iconView.setImageDrawable(drawable);
        }
        titleText = view.findViewById(R.id.banner_content_text);
        titleText.setTextColor(getResources().getColor(
                R.color.main_list_nested_scrolling_child_cardbg_color, getContext().getTheme()));
    }

    /**
     * Text passed while the banner is not VISIBLE is dropped, not stored. The caller must set it
     * again after showing the banner.
     */
    public final void setBannerText(String str) {
        if (getVisibility() != VISIBLE) {
            return;
        }
        titleText.setText(str);
    }
}
