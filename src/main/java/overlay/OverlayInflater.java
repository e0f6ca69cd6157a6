/*
 * Inflates layouts either into a default parent or into a parent the caller gives. The default
 * parent is the Activity's R.id.viewGroup view. A non-Activity context gives no default parent,
 * and a null context leaves both fields null.
 */
package overlay;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.compass.R;

public final class OverlayInflater {
    private LayoutInflater mLayoutInflater;
    private ViewGroup mViewGroup;

    public OverlayInflater(Context context) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            mViewGroup = ((Activity) context).findViewById(R.id.viewGroup);
        }
        mLayoutInflater = context.getSystemService(LayoutInflater.class);
    }

    public final View inflate(int layoutId) {
        // With a non-null parent, the inflated view is attached and the parent is returned. With a
        // null parent, the inflated root itself is returned.
        return mLayoutInflater.inflate(layoutId, mViewGroup);
    }

    public final View inflateInto(int layoutId, ViewGroup viewGroup) {
        // A null parent falls back to the default parent.
        if (viewGroup == null) {
            return inflate(layoutId);
        }
        return mLayoutInflater.inflate(layoutId, viewGroup);
    }
}
