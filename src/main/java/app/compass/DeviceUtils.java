/*
 * Static device helpers for the compass UI. init(Context) must run first: it fills the shared
 * static state that the other methods read, namely the application context, the screen size less
 * the navigation bar, the density, two number formats, a cache of formatted degree strings, the
 * foldable flags and the haptic vibrator. Pixel conversions pick a fixed scale from density bands
 * and the foldable flags instead of always using the real density. Fold checks use reflection on
 * vendor fold-screen classes and log then return false when a reflection step fails. Most
 * context-taking helpers return 0, -1 or false for a null context.
 */
package app.compass;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.hihonor.android.os.Build;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.VibratorEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class DeviceUtils {
    /**
     * Application context set by init. Until then hasPermission returns false and getDimenPx
     * returns 0, while the density checks need it non-null.
     */
    private static Context appContext = null;
    /**
     * Held only for other callers through setDisplayMode and getDisplayMode. Nothing in this class
     * uses it in a calculation.
     */
    private static int displayMode = 0;
    /**
     * Result of the vendor isFoldable() call made in init. It stays false if reflection fails.
     */
    private static boolean foldable = false;
    /**
     * Set from isFoldableDisplayMode() during init. When false, dpToPx uses the real density and
     * scalePxForFoldable returns its input rounded.
     */
    private static boolean foldableDisplayMode = false;
    /**
     * Real display density captured by init. It stays 0 until then, so dpToPx returns 0 before
     * init.
     */
    private static float density = 0.0f;
    private static int screenHeight = 0;
    private static int screenWidth = 0;
    public static final int NONE = 0;
    /**
     * Shared DecimalFormat instances configured by init. formatInt and formatFloat need init to
     * have run, and they lock the class because a DecimalFormat must not be used from two threads
     * at once.
     */
    private static DecimalFormat integerFormat;
    private static DecimalFormat decimalFormat;
    private static final String TAG = "COMPASS_APP_" + DeviceUtils.class.getSimpleName();
    private static VibratorEx vibrator = null;
    private static boolean hapticSupported = false;
    /**
     * Filled by init with keys -359 to 359 mapped to locale-formatted integer strings, so angles
     * need no formatting per frame.
     */
    private static SparseArray<String> degreeCache = new SparseArray<>();

    private DeviceUtils() {
    }

    /**
     * Each isDensityN check compares the real density with three listed values within a tolerance.
     * The lists overlap: 2.25 matches both isDensity2 and isDensity3, so the check order in the
     * callers decides the scale.
     */
    private static boolean isDensity2() {
        float value = appContext.getResources().getDisplayMetrics().density;
        return Math.abs(2.25f - value) < 1.0E-7 || Math.abs(2.0f - value) < 1.0E-7 || Math.abs(1.7f - value) < 1.0E-7;
    }

    private static boolean isDensity3() {
        float value = appContext.getResources().getDisplayMetrics().density;
        return Math.abs(3.375f - value) < 1.0E-7 || Math.abs(3.0f - value) < 1.0E-7 || Math.abs(2.25f - value) < 1.0E-7;
    }

    private static boolean isDensity4() {
        float value = appContext.getResources().getDisplayMetrics().density;
        return Math.abs(4.5f - value) < 1.0E-7 || Math.abs(4.0f - value) < 1.0E-7 || Math.abs(3.4f - value) < 1.0E-7;
    }

    private static boolean isDensity3Point3() {
        float value = appContext.getResources().getDisplayMetrics().density;
        return Math.abs(3.75f - value) < 0.01 || Math.abs(3.31f - value) < 0.01 || Math.abs(2.81f - value) < 0.01;
    }

    private static boolean isDensity2Point2() {
        float value = appContext.getResources().getDisplayMetrics().density;
        return Math.abs(2.49f - value) < 0.01 || Math.abs(2.2f - value) < 0.01 || Math.abs(1.86f - value) < 0.01;
    }

    /**
     * The low, mid and high bands leave gaps. For example, 2.6 and 1.85 fall in none of them, and
     * callers treat "not high" like mid.
     */
    private static boolean isLowDensity() {
        return appContext.getResources().getDisplayMetrics().density < 1.8f;
    }

    private static boolean isMidDensity() {
        float value = appContext.getResources().getDisplayMetrics().density;
        return (value > 1.9f && value < 2.5f) || Math.abs(value - 2.6875f) < 0.0001f;
    }

    private static boolean isHighDensity() {
        float value = appContext.getResources().getDisplayMetrics().density;
        return value > 2.7f || Math.abs(value - 2.55f) < 0.01f;
    }

    /**
     * Reads the system haptic_feedback_enabled setting, where any non-zero value counts as on. A
     * missing setting is logged and returns false.
     */
    public static boolean isVibrateSettingOn(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled") != 0;
        } catch (Settings.SettingNotFoundException e) {
            CompassLog.logError(TAG, "isVibrateSettingOn: setting not found");
            return false;
        }
    }

    /**
     * Compares the vendor MAGIC_SDK_INT with 26 and logs the value on every call, including each
     * call from vibrateSuccess.
     */
    public static boolean isOsVersionAtLeastO() {
        boolean atLeast = Build.VERSION.MAGIC_SDK_INT >= 26;
        CompassLog.logInfo(TAG, "current version = " + Build.VERSION.MAGIC_SDK_INT);
        return atLeast;
    }

    /**
     * Converts a design value to pixels with a fixed scale, ignoring foldableDisplayMode and the
     * exact density. On a foldable at density 3.0, which is high, 10 becomes round(34.2) = 34. On
     * a non-foldable at density 2.75, which matches no list, it falls through to 3.0 and gives 30.
     * At density 2.25, isDensity2 is tested first, so 10 gives 20.
     */
    public static int designToPx(int dp) {
        float size;
        float scale;
        if (foldable) {
            if (isLowDensity()) {
                size = (float) dp;
                scale = 1.71f;
            } else {
                if (isMidDensity() || !isHighDensity()) {
                    return Math.round(((float) dp) * 2.565f);
                }
                size = (float) dp;
                scale = 3.42f;
            }
        } else if (isDensity2()) {
            size = (float) dp;
            scale = 2.0f;
        } else if (isDensity3()) {
            size = (float) dp;
            scale = 3.0f;
        } else if (isDensity4()) {
            size = (float) dp;
            scale = 4.0f;
        } else if (isDensity3Point3()) {
            size = (float) dp;
            scale = 3.31f;
        } else if (!isDensity2Point2()) {
            return Math.round(((float) dp) * 3.0f);
        } else {
            size = (float) dp;
            scale = 2.2f;
        }
        return Math.round(size * scale);
    }

    /**
     * Reflectively reads the static fold-screen type and compares it with the static
     * VERTICAL_INWARD_FOLD field. A missing class, method or field, or a failed call, is logged
     * and returns false.
     */
    public static boolean isVerticalFoldScreen() {
        String tag;
        String message;
        try {
            Class<?> cls = Class.forName("com.hihonor.android.fsm.FoldScreenManagerEx");
            Object foldScreenType = cls.getMethod("getFoldScreenType", new Class[0]).invoke(null, new Object[0]);
            int verticalInwardFold = cls.getDeclaredField("VERTICAL_INWARD_FOLD").getInt(null);
            if (foldScreenType != null) {
                return ((Integer) foldScreenType).intValue() == verticalInwardFold;
            }
            return false;
        } catch (ClassNotFoundException e) {
            tag = TAG;
            message = "isVerticalFoldScreen = no Class";
            CompassLog.logError(tag, message);
            return false;
        } catch (NoSuchMethodException e) {
            tag = TAG;
            message = "isVerticalFoldScreen = no Method";
            CompassLog.logError(tag, message);
            return false;
        } catch (IllegalAccessException e) {
            tag = TAG;
            message = "isVerticalFoldScreen = error IllegalAccess";
            CompassLog.logError(tag, message);
            return false;
        } catch (InvocationTargetException e) {
            tag = TAG;
            message = "isVerticalFoldScreen = error InvocationTarget";
            CompassLog.logError(tag, message);
            return false;
        } catch (NoSuchFieldException e) {
            tag = TAG;
            message = "isVerticalFoldScreen = no SuchField";
            CompassLog.logError(tag, message);
            return false;
        }
    }

    public static void setDisplayMode(int mode) {
        displayMode = mode;
    }

    /**
     * Plays the success haptic only if all five gates pass: context, vibrator created by init,
     * version check, cached effect support and the user's haptic setting.
     */
    public static void vibrateSuccess(Context context) {
        if (context != null && vibrator != null && isOsVersionAtLeastO() && hapticSupported && isVibrateSettingOn(context)) {
            vibrator.setHwVibrator("haptic.common.success_light");
        }
    }

    /**
     * Outside foldable display mode this uses the real density, so 10 dp at density 2.75 gives 28.
     * Otherwise the scale comes from the fixed tables. Here the non-foldable table tests
     * isDensity3 before isDensity2, so density 2.25 maps to 3.0, unlike in designToPx.
     */
    public static int dpToPx(float dp) {
        float scale;
        if (!foldableDisplayMode) {
            return Math.round(density * dp);
        }
        if (foldable) {
            if (isLowDensity()) {
                scale = 1.71f;
            } else if (isMidDensity() || !isHighDensity()) {
                scale = 2.565f;
            } else {
                scale = 3.42f;
            }
            return Math.round(dp * scale);
        }
        if (isDensity3Point3()) {
            scale = 3.31f;
        } else if (isDensity2Point2()) {
            scale = 2.2f;
        } else if (isDensity4()) {
            scale = 4.0f;
        } else if (isDensity3() || !isDensity2()) {
            scale = 3.0f;
        } else {
            scale = 2.0f;
        }
        return Math.round(dp * scale);
    }

    /**
     * Converts a pixel value measured at the current density to the reference density of the
     * device class; returns it unchanged unless the device is in foldable display mode.
     */
    public static int scalePxForFoldable(float px) {
        float scale;
        if (!foldableDisplayMode) {
            return Math.round(px);
        }
        // Removes the real density, then applies the table scale. For example, 30 px at density
        // 3.0 on a high-density foldable gives 30 / 3 × 3.42 = 34.2, rounded to 34.
        if (foldable) {
            if (isLowDensity()) {
                scale = 1.71f;
            } else if (isMidDensity() || !isHighDensity()) {
                scale = 2.565f;
            } else {
                scale = 3.42f;
            }
            return Math.round((px / density) * scale);
        }
        // This table only yields 4.0, 2.0 or 3.0. The 3.31 and 2.2 bands used by dpToPx fall to
        // 3.0 here.
        if (isDensity4()) {
            scale = 4.0f;
        } else if (!isDensity2()) {
            isDensity3();
            scale = 3.0f;
        } else {
            scale = 2.0f;
        }
        return Math.round((px / density) * scale);
    }

    /**
     * Resolves the theme attribute, following references, and returns the pixel size of the
     * dimension it points to. For a null context it returns the attribute id itself.
     */
    public static int getThemeDimension(Context context, int attr) {
        if (context == null) {
            return attr;
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return context.getResources().getDimensionPixelSize(typedValue.resourceId);
    }

    /**
     * Reads android:textSize from the given style as a pixel offset, with -1 when the style lacks
     * it or the context is null. recycle() hands the TypedArray back to the framework after the
     * read.
     */
    public static int getThemeTextSize(Context context, int styleRes) {
        if (context == null) {
            return -1;
        }
        TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(styleRes, new int[]{android.R.attr.textSize});
        int dimensionPixelOffset = obtainStyledAttributes.getDimensionPixelOffset(0, -1);
        obtainStyledAttributes.recycle();
        return dimensionPixelOffset;
    }

    public static int getDimenPx(int resId) {
        Context context = appContext;
        if (context == null) {
            return 0;
        }
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * Uses the grouping separator of the default locale, so 1234 may come out as "1,234".
     */
    public static synchronized String formatInt(int value) {
        return integerFormat.format((long) value);
    }

    public static synchronized SparseArray<String> getDegreeCache() {
        return degreeCache;
    }

    /**
     * Always prints exactly one fraction digit: 12.34 gives "12.3" and 5 gives "5.0", with the
     * locale's decimal mark.
     */
    public static synchronized String formatFloat(float value) {
        return decimalFormat.format((double) value);
    }

    /**
     * Looks up the platform dimen by name and returns 0 when the resource is absent.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int identifier = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static int getDisplayMode() {
        return displayMode;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static boolean hasCameraPermission() {
        return hasPermission("android.permission.CAMERA");
    }

    public static boolean hasCoarseLocationPermission() {
        return hasPermission("android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Needs both coarse and fine location. Coarse alone gives false.
     */
    public static boolean hasLocationPermission() {
        return hasPermission("android.permission.ACCESS_COARSE_LOCATION") && hasPermission("android.permission.ACCESS_FINE_LOCATION");
    }

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
            WindowManager windowManager = context.getSystemService(WindowManager.class);
            if (windowManager != null) {
                Display defaultDisplay = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);
                screenWidth = displayMetrics.widthPixels;
                // Stored height excludes the navigation bar, so on a 2400 px tall display with a
                // 100 px bar it is 2300.
                screenHeight = displayMetrics.heightPixels - getNavigationBarHeight(context);
                density = displayMetrics.density;
            }
            NumberFormat integerInstance = NumberFormat.getInstance();
            // The result is cast only after an instanceof check, because getInstance is declared
            // to return the NumberFormat base type.
            if (integerInstance instanceof DecimalFormat) {
                integerFormat = (DecimalFormat) integerInstance;
            }
            integerFormat.setMaximumFractionDigits(0);
            integerFormat.setMinimumFractionDigits(0);
            NumberFormat decimalInstance = NumberFormat.getInstance();
            if (decimalInstance instanceof DecimalFormat) {
                decimalFormat = (DecimalFormat) decimalInstance;
            }
            decimalFormat.setMaximumFractionDigits(1);
            decimalFormat.setMinimumFractionDigits(1);
            // Locks the same monitor as the static synchronized getters, so a reader never sees a
            // half-filled cache. Clearing first makes a repeat init rebuild the cache rather than
            // keep stale locale strings.
            synchronized (DeviceUtils.class) {
                if (degreeCache.size() != 0) {
                    degreeCache.clear();
                }
                for (int degree = 0; degree < 360; degree++) {
                    degreeCache.put(degree, integerFormat.format((long) degree));
                }
                // Negative keys stop at -359. Together with 0 to 359 the cache holds 719 entries,
                // and key -45 maps to "-45".
                for (int degree = -1; degree > -360; degree--) {
                    degreeCache.put(degree, integerFormat.format((long) degree));
                }
            }
            boolean isFoldable = false;
            try {
                Class<?> cls = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
                Object result = cls.getMethod("isFoldable", new Class[0]).invoke(null, new Object[0]);
                if (result instanceof Boolean) {
                    isFoldable = ((Boolean) result).booleanValue();
                    if (isFoldable) {
                        CompassLog.logInfo(TAG, "isFoldableDeviceFull -> is Foldable");
                    }
                }
            } catch (ClassNotFoundException e) {
                CompassLog.logError(TAG, "isFoldableDeviceFull = no Class");
            } catch (NoSuchMethodException e) {
                CompassLog.logError(TAG, "isFoldableDeviceFull = no Method");
            } catch (IllegalAccessException e) {
                CompassLog.logError(TAG, "isFoldableDeviceFull = error IllegalAccess");
            } catch (InvocationTargetException e) {
                CompassLog.logError(TAG, "isFoldableDeviceFull = error InvocationTarget");
            }
            // Stays false on any reflection failure, so layout falls back to the non-foldable
            // tables.
            foldable = isFoldable;
            foldableDisplayMode = isFoldableDisplayMode();
            // Support for the success effect is queried once here, so vibrateSuccess reads a
            // cached flag instead of asking the vibrator each time.
            vibrator = new VibratorEx();
            hapticSupported = vibrator.isSupportHwVibrator("haptic.common.success_light");
        }
    }

    /**
     * True only when the device reports foldable, is not a vertical inward fold, and the vendor
     * display mode is 1. It reflects on the fold manager again, independent of the cached foldable
     * flag.
     */
    public static boolean isFoldableDisplayMode() {
        String tag;
        String message;
        try {
            Class<?> cls = Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            Method isFoldableMethod = cls.getMethod("isFoldable", new Class[0]);
            Method getDisplayModeMethod = cls.getMethod("getDisplayMode", new Class[0]);
            Object foldableResult = isFoldableMethod.invoke(null, new Object[0]);
            Object modeResult = getDisplayModeMethod.invoke(null, new Object[0]);
            if ((foldableResult instanceof Boolean) && (modeResult instanceof Integer)) {
                boolean isFoldable = ((Boolean) foldableResult).booleanValue();
                int mode = ((Integer) modeResult).intValue();
                if (isFoldable && !isVerticalFoldScreen() && mode == 1) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (ClassNotFoundException e) {
            tag = TAG;
            message = "isFoldableDeviceFull = no Class";
            CompassLog.logError(tag, message);
            return false;
        } catch (NoSuchMethodException e) {
            tag = TAG;
            message = "isFoldableDeviceFull = no Method";
            CompassLog.logError(tag, message);
            return false;
        } catch (IllegalAccessException e) {
            tag = TAG;
            message = "isFoldableDeviceFull = error IllegalAccess";
            CompassLog.logError(tag, message);
            return false;
        } catch (InvocationTargetException e) {
            tag = TAG;
            message = "isFoldableDeviceFull = error InvocationTarget";
            CompassLog.logError(tag, message);
            return false;
        }
    }

    /**
     * False with no context or an empty permission name, and otherwise true only when the
     * permission is granted to this app.
     */
    private static boolean hasPermission(String permission) {
        if (appContext == null || TextUtils.isEmpty(permission) || appContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * Reads ro.build.characteristics, with an empty default when unset, and matches it exactly
     * against "tablet".
     */
    public static boolean isTablet() {
        if (SystemPropertiesEx.get("ro.build.characteristics", "").equals("tablet")) {
            return true;
        }
        return false;
    }
}
