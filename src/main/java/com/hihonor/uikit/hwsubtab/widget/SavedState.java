/*
 * Parcelable view state of the tab strip. It writes the selected position after the superclass's
 * state and reads it back in the same order.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * The strip's saved state: the index of the selected tab, or -1.
 */
public class SavedState extends View.BaseSavedState {
    /**
     * Parcelable needs this creator; it rebuilds the state through the private Parcel constructor.
     */
    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };

    /**
     * Stays 0 until the strip sets it before saving.
     */
    int position;

    SavedState(Parcelable superState) {
        super(superState);
    }

    private SavedState(Parcel in) {
        super(in);
        // Read after the superclass fields in the same order writeToParcel writes them, so the two
        // methods must stay in step.
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(position);
    }
}
