/*
 * Holds small text helpers. Its static block checks three font files under /system/fonts the first
 * time the class loads.
 */
package app.compass;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public final class FontUtils {

    public static String formatSeconds(int seconds) {
        // Formats the duration as the seconds field of a date; for example, 7 gives "7".
        return new SimpleDateFormat("s", Locale.getDefault())
                .format(Long.valueOf(TimeUnit.SECONDS.toMillis(1) * seconds));
    }

    private static void loadSystemFont(String fontName) {
        String path = "/system/fonts/" + fontName;
        File file = new File(path);
        if (!file.exists()) {
            Typeface typeface = Typeface.DEFAULT;
        } else {
            Typeface.createFromFile(file);
        }
    }

    public static boolean isBlank(String text) {
        // trim drops leading and trailing characters up to U+0020, so "  " is blank and " a " is
        // not.
        if (text == null || TextUtils.isEmpty(text.trim())) return true;
        return false;
    }

    static {
        loadSystemFont("Honor-digit-light.otf");
        loadSystemFont("Honor-digit-Regular.otf");
        loadSystemFont("Honor-digit-medium.otf");
    }
}
