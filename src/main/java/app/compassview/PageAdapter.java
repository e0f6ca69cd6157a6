package app.compassview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

/**
 * Adapter over a fixed array of page views. Each page object is the view itself.
 */
public final class PageAdapter extends com.hihonor.uikit.hwviewpager.widget.PagerAdapterBase implements View.OnClickListener {
    private RelativeLayout[] pageViews;

    public PageAdapter(RelativeLayout[] views) {
        pageViews = views;
    }

    // Number of pages.
    @Override
    public final int getCount() {
        // The page count is the array length; an empty array gives no pages.
        return pageViews.length;
    }

    // Whether the page view belongs to the given object.
    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == object;
    }

    // Adds the page view at the position to the pager.
    @Override
    public final Object instantiateItem(int position, ViewGroup container) {
        // Pages are inserted at index 0. Containers other than HwViewPager get nothing, and null
        // is returned.
        if (container instanceof HwViewPager) {
            ((HwViewPager) container).addView(pageViews[position], 0);
            return pageViews[position];
        }

        return null;
    }

    // Removes the page view at the position from the pager.
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Removal uses the position and ignores the object.
        if (container instanceof HwViewPager) {
            ((HwViewPager) container).removeView(pageViews[position]);
        }
    }

    @Override
    public final void onClick(View view) {
    }
}
