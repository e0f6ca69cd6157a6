package com.hihonor.uikit.hwviewpager.widget;

import android.os.Parcel;
import android.os.Parcelable;

public final class PagerSavedState implements Parcelable {

    Parcelable superState;

    int position;

    boolean isActive;

    public PagerSavedState(PagerBaseState superState, int position, boolean isActive) {
        this.superState = superState;
        this.position = position;
        this.isActive = isActive;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // With a null parcel nothing is written and no exception is thrown.
        if (parcel == null) {
            return;
        }
        parcel.writeParcelable(this.superState, flags);
        parcel.writeInt(this.position);
        parcel.writeByte(this.isActive ? (byte) 1 : (byte) 0);
    }
}
