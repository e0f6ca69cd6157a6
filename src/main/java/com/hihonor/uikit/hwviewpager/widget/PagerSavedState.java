/*
 * Parcelable snapshot of the pager's saved state: the parent state, a position and the loop flag.
 * writeToParcel and the private Parcel constructor must keep the same field order: parent state,
 * then the int position, then one byte for the flag.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.os.Parcel;
import android.os.Parcelable;

public final class PagerSavedState implements Parcelable {
    public static final Parcelable.Creator<PagerSavedState> CREATOR = new Parcelable.Creator<PagerSavedState>() {
        @Override
        public PagerSavedState createFromParcel(Parcel in) {
            return new PagerSavedState(in);
        }

        @Override
        public PagerSavedState[] newArray(int size) {
            return new PagerSavedState[size];
        }
    };

    Parcelable superState;

    int position;

    boolean loopEnabled;

    public PagerSavedState(PagerBaseState superState, int position, boolean loopEnabled) {
        this.superState = superState;
        this.position = position;
        this.loopEnabled = loopEnabled;
    }

    private PagerSavedState(Parcel in) {
        // The parent state is read with PagerBaseState's class loader, so it must be a type that
        // loader can resolve.
        this.superState = in.readParcelable(PagerBaseState.class.getClassLoader());
        this.position = in.readInt();
        this.loopEnabled = in.readByte() != 0;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // A null parcel writes nothing.
        if (parcel == null) {
            return;
        }
        parcel.writeParcelable(this.superState, flags);
        parcel.writeInt(this.position);
        parcel.writeByte(this.loopEnabled ? (byte) 1 : (byte) 0);
    }
}
