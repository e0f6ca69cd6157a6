package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part for the app's looper threads (the activity's init thread among them).
 */
public final class AppLoopers {
    private AppLoopers() {
    }

    /** Runs what the app's running looper threads, and then the main thread, have due. */
    public static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
