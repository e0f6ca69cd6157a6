/*
 * Keeps the cutout's safe insets in a static field. initDisplay fills it from an activity, and
 * getSafeInsets and configureLayout read it, so initDisplay must run first or the insets stay all
 * zero. The size helpers halve the screen width from DeviceUtils. The state helpers query system
 * services and treat a missing service as switched off.
 */
package app.compass;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.DisplayCutout;
import android.view.accessibility.AccessibilityManager;
import android.widget.RelativeLayout;

/**
 * Screen facts the pages lay themselves out by, and the state of the location service, the
 * network and accessibility. Sizes come from DeviceUtils, so DeviceUtils.init runs first.
 */
public final class DisplayUtils {
    /**
     * The display cutout's safe insets, empty on a display without a cutout.
     */
    private static Rect safeInsets = new Rect();

    private DisplayUtils() {
    }

    public static void initDisplay(Activity activity) {
        DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        // Replaces the Rect instead of updating it in place. A Rect that a caller got earlier
        // keeps the old values.
        safeInsets = cutout == null ? new Rect() : new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }

    public static Rect getSafeInsets() {
        return safeInsets;
    }

    /**
     * Keeps a full-screen page clear of the cutout at its sides.
     */
    public static void configureLayout(RelativeLayout layout) {
        // Top and bottom are set to 0, which overwrites any vertical padding the layout had.
        layout.setPadding(safeInsets.left, 0, safeInsets.right, 0);
    }

    public static int getCenterX() {
        // Integer division drops an odd pixel, so width 1081 gives 540.
        return DeviceUtils.getScreenWidth() / 2;
    }

    /**
     * Two buttons side by side share the screen width.
     */
    public static int getButtonWidth() {
        // The same value as getCenterX, because two equal buttons each take half the width.
        return DeviceUtils.getScreenWidth() / 2;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager manager = context.getSystemService(AccessibilityManager.class);
        // A missing AccessibilityManager counts as disabled.
        return manager != null && manager.isEnabled();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = context.getSystemService(LocationManager.class);
        return manager != null && manager.isLocationEnabled();
    }

    public static boolean isNetworkEnabled(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // Both a missing connectivity service and no active network give false. A network that is
        // active but not yet connected also gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
