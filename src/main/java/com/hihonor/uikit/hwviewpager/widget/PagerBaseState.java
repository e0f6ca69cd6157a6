/*
 * Holds the view state saved beneath the pager's own state, as an AbsSavedState with no fields of
 * its own, written to and read back from a Parcel through CREATOR.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

/**
 * The view state under the pager's own saved state.
 */
public class PagerBaseState extends AbsSavedState {
    public static final Parcelable.Creator<PagerBaseState> CREATOR = new Parcelable.Creator<PagerBaseState>() {
        @Override
        public PagerBaseState createFromParcel(Parcel in) {
            return new PagerBaseState(in);
        }

        @Override
        public PagerBaseState[] newArray(int size) {
            return new PagerBaseState[size];
        }
    };

    public PagerBaseState(Parcelable superState) {
        super(superState);
    }

    private PagerBaseState(Parcel in) {
        // Reads the wrapped super state using this class's loader.
        super(in, PagerBaseState.class.getClassLoader());
    }
}
