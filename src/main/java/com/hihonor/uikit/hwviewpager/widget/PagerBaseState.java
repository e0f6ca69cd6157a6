package com.hihonor.uikit.hwviewpager.widget;

import android.os.Parcelable;
import android.view.AbsSavedState;

/**
 * The view state under the pager's own saved state.
 */
public class PagerBaseState extends AbsSavedState {

    public PagerBaseState(Parcelable superState) {
        super(superState);
    }
}
