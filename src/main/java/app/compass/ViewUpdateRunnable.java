/*
 * Runnable that carries a string resource, a context and a view, so that an accessibility
 * announcement can be made later on the view's thread.
 */
package app.compass;

import android.content.Context;
import android.view.View;

/**
 * Posted by PermissionDialogs.postViewUpdate: announces the string for accessibility on the view.
 */
public final class ViewUpdateRunnable implements Runnable {
    public final int stringResId;
    public final Context context;
    public final View view;

    public ViewUpdateRunnable(int stringResId, Context context, View view) {
        this.stringResId = stringResId;
        this.context = context;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The string is resolved only when the runnable runs, so it follows the context's
        // configuration at that moment.
        this.view.announceForAccessibility(this.context.getString(this.stringResId));
    }
}
