/*
 * Draws up to two text labels, turned 90 degrees, for a location info strip whose positions come
 * from the screen size. The constructor loads colors, the label strings, the text size and a
 * spinner icon rendered into a bitmap, then marks the view ready. setLayoutState must run before
 * drawing to set the label anchors, which stay 0 until then. onDraw measures each label, turns its
 * anchor into a canvas offset through computeTextPosition, and draws it in the active color when
 * the camera flag holds. recycleBitmaps frees the icon bitmap and stops all later drawing.
 */
package com.hihonor.compass.ui.page.locationinfo;

import app.compass.CompassLog;
import app.compass.DeviceUtils;
import app.compass.FontUtils;
import app.compass.OrientationMath;
import app.compass.PermissionDialogs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.hihonor.compass.R;

public class LocationInfoHorizontalLayout extends View {
    /**
     * Anchor points for the labels in screen pixels. X comes from the screen height times a
     * fraction and Y is a fixed design size, both set by setLayoutState and 0 until it runs.
     */
    private int firstTextX;
    private int firstTextY;
    private int secondTextX;
    private int secondTextY;
    /**
     * Gravity bit flags read by computeTextPosition. setLayoutState sets each of them to 17
     * (0x11), which picks the plain-offset branch on both axes.
     */
    private int firstGravity;
    private int secondGravity;
    private int thirdTextX;
    private int thirdTextY;
    private int fourthTextX;
    private int fourthTextY;
    private int thirdGravity;
    private int fourthGravity;
    /**
     * Draw state: 0 before setup or when the constructor got no context, 1 after the constructor
     * loaded its resources, 2 after recycleBitmaps, from which point onDraw draws nothing.
     */
    private int state = 0;
    private boolean latOnBottom;
    private float firstFraction;
    private float secondFraction;
    private float thirdFraction;
    /**
     * Holds one slot. The constructor fills it from the spinner drawable and recycleBitmaps
     * empties it, and the widths and heights are kept at the same index.
     */
    private Bitmap[] bitmaps = new Bitmap[1];
    private int[] bitmapWidths = new int[1];
    private int[] bitmapHeights = new int[1];
    private float textSize;
    private int inactiveColor;
    private int secondaryColor;
    private int activeColor;
    /**
     * Both are recomputed on every onDraw from the canvas width, and they serve as the baseline
     * offset passed to drawText in the rotated frame.
     */
    private int contentWidth;
    private int valueWidth;
    private int iconGap = 0;
    /**
     * Recomputed on each draw; when true, the labels take activeColor instead of their normal
     * color.
     */
    private boolean cameraPermitted = false;
    private String locateCustomText;
    private String weatherText;
    Context context;

    /**
     * Returns at once on a null context, leaving every color, string and the state at their
     * defaults.
     */
    public LocationInfoHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (context == null) {
            return;
        }
        this.context = context;
        Context contextThemeWrapper = new ContextThemeWrapper(context, 33947656);

        Resources resources = getResources();

        activeColor = resources.getColor(R.color.locate_info_custom_text_color_hwhonorcolor);
        resources.getColor(33882487);
        inactiveColor = contextThemeWrapper.getColor(R.color.locate_info_custom_text_color);
        secondaryColor = contextThemeWrapper.getColor(R.color.locate_weather_info_custom_text_color);
        resources.getColor(33882496);
        resources.getDimension(34472226);
        resources.getDimension(34472223);
        iconGap = (int) resources.getDimension(34472224);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;

        state = 1;

        Drawable vectorDrawable = context.getDrawable(R.drawable.ic_spinner_hwattention);
        if (vectorDrawable == null) {
            CompassLog.logInfo("COMPASS_APP_LocationInfoHorizontalLayout", "vectorDrawable is null");
        } else {
            // Renders the vector drawable at its intrinsic size into an ARGB_8888 bitmap, because
            // a vector has no bitmap of its own. The drawable's bounds must match the canvas, or
            // it would draw at the wrong size.
            bitmaps[0] = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmaps[0]);
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);

            if (bitmaps[0] != null) {
                bitmapWidths[0] = bitmaps[0].getWidth();
                bitmapHeights[0] = bitmaps[0].getHeight();
            } else {
                CompassLog.logInfo("COMPASS_APP_LocationInfoHorizontalLayout", "mBitmapWidths[index] is null");
            }
        }

        this.context.getResources().getStringArray(R.array.locate_info_custom_text);
        this.locateCustomText = this.context.getResources().getString(R.string.locate_custom_text);
        // Only the first entry of the weather array is kept, and it becomes the second label.
        this.weatherText = this.context.getResources().getStringArray(R.array.locate_weather_info_custom_text)[0];
        this.textSize = this.context.getResources().getDimension(R.dimen.locateInfoCustomTextSize);
        Context viewContext = this.context;
        if (viewContext != null) {
            String country = viewContext.getResources().getConfiguration().locale.toString();
            boolean isWeatherOpen = country.contains("zh");
        }
    }

    /**
     * Turns a label's anchor into the translation used before the 90-degree rotation. It returns
     * {x, dx}, where dx follows the horizontal bits and x is the screen width less the half-height
     * offset and the vertical offset. Callers pass the measured text width, the anchor X and the
     * anchor Y, in that order.
     */
    private static int[] computeTextPosition(int displayX, int displayY, int originalX, int gravity) {
        int textSize = DeviceUtils.designToPx(14);
        Paint textPaint = new Paint();
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Despite the name, this is the line height, descent minus ascent. floor is half of it
        // less the descent, the gap from the line's middle to the baseline: for ascent -13 and
        // descent 3, the height is 16 and floor is 8 - 3 = 5.
        int textWidth = (int) Math.ceil(fm.descent - fm.ascent);
        int floor = (int) ((textWidth / 2.0) - fm.descent);
        // horizontal offset from bits 0x100 / 0x1, vertical offset from bits 0x1000 / 0x10
        int dx = 0;
        // With gravity 17 neither 0x100 nor 0x1000 is set, so dx is the anchor X and dy is the
        // anchor Y, unchanged.
        if ((gravity & 0x100) == 0x100) {
            dx = displayY - displayX;
        } else if ((gravity & 0x1) == 0x1) {
            dx = displayY;
        }
        int dy = 0;
        if ((gravity & 0x1000) == 0x1000) {
            dy = originalX - floor;
        } else if ((gravity & 0x10) == 0x10) {
            dy = originalX;
        }
        // Worked example: a screen width of 1080, a floor of 5 and an anchor Y of 42 give x = 1080
        // - 5 - 42 = 1033.
        int x = (int) (DeviceUtils.getScreenWidth() - floor - dy);
        return new int[]{x, dx};
    }

    /**
     * Recycles each live bitmap once and nulls its slot, so a second call skips it. Setting state
     * to 2 makes every later onDraw return without drawing, and nothing here sets it back.
     */
    public final void recycleBitmaps() {
        for (int index = 0; index < this.bitmaps.length; index++) {
            Bitmap bitmap = this.bitmaps[index];
            if (bitmap != null && !bitmap.isRecycled()) {
                this.bitmaps[index].recycle();
                this.bitmaps[index] = null;
            }
        }
        this.state = 2;
    }

    /**
     * The field latOnBottom keeps the argument, and onDraw draws labels only when it is true. It
     * gives firstFraction 0.625 and secondFraction 0.375, otherwise both are 0. latOnLeft sets
     * only thirdFraction, which the position code below never reads.
     */
    public final void setLayoutState(boolean latOnBottom, boolean latOnLeft) {
        this.latOnBottom = latOnBottom;
        if (latOnBottom && latOnLeft) {
            this.firstFraction = 0.625F;
            this.secondFraction = 0.375F;
            this.thirdFraction = 0.375F;

        } else if (!latOnBottom && latOnLeft) {
            this.firstFraction = 0.0F;
            this.secondFraction = 0.0F;
            this.thirdFraction = 0.375F;

        } else if (latOnBottom) {
            this.firstFraction = 0.625F;
            this.secondFraction = 0.375F;
            this.thirdFraction = 0.0F;

        } else {
            this.firstFraction = 0.0F;
            this.secondFraction = 0.0F;
            this.thirdFraction = 0.0F;
        }
        // Anchors are set only when the fractions are non-zero, so with latOnBottom false they
        // keep their earlier values; onDraw draws nothing in that case anyway.
        this.firstGravity = 17;
        this.secondGravity = 17;
        if (!OrientationMath.isNearZero(this.firstFraction)) {
            // The X anchor is a fraction of the screen height less getDisplayMode(). With a height
            // of 2400 and getDisplayMode() returning 0, the first label sits at 1500 and the
            // second at 900.
            this.firstTextX = (int) ((DeviceUtils.getScreenHeight() - DeviceUtils.getDisplayMode()) * this.firstFraction);
            this.firstTextY = DeviceUtils.designToPx(14);
            this.secondTextX = (int) ((DeviceUtils.getScreenHeight() - DeviceUtils.getDisplayMode()) * this.secondFraction);
            this.secondTextY = DeviceUtils.designToPx(14);
        }
        if (!OrientationMath.isNearZero(this.thirdFraction)) {
            DeviceUtils.getScreenHeight();
            DeviceUtils.designToPx(10);
            DeviceUtils.designToPx(14);
            DeviceUtils.getScreenHeight();
            DeviceUtils.designToPx(10);
            DeviceUtils.designToPx(14);
        }
        int initTextY = DeviceUtils.getScreenHeight() / 2 - DeviceUtils.designToPx(2);
        int initHeight = DeviceUtils.designToPx(26);
        int initText = initTextY - initHeight;

        this.thirdGravity = 17;
        this.fourthGravity = 17;
        int initTextY2 = DeviceUtils.getScreenHeight() / 2 - DeviceUtils.designToPx(2);
        int initHeight2 = DeviceUtils.designToPx(26);
        int initText2 = initTextY2 - initHeight2;

        if (!OrientationMath.isNearZero(this.thirdFraction)) {
            DeviceUtils.designToPx(10);
            DeviceUtils.designToPx(14);
            DeviceUtils.designToPx(10);
            DeviceUtils.designToPx(14);
        }
        // These anchors mirror the first two: the third takes firstFraction and the fourth takes
        // secondFraction.
        if (!OrientationMath.isNearZero(this.secondFraction)) {
            this.fourthTextX = (int) ((DeviceUtils.getScreenHeight() - DeviceUtils.getDisplayMode()) * this.secondFraction);
            this.fourthTextY = DeviceUtils.designToPx(14);
            this.thirdTextX = (int) ((DeviceUtils.getScreenHeight() - DeviceUtils.getDisplayMode()) * this.firstFraction);
            this.thirdTextY = DeviceUtils.designToPx(14);
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }

        if (this.state == 2) {
            return;
        }
        int iconY;
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        // With a canvas 1080 wide, designToPx returning its argument and an icon gap of 16,
        // contentWidth is 1032 and valueWidth is 1032 - 20 - 16 = 996.
        this.contentWidth = canvas.getWidth() - DeviceUtils.designToPx(48);
        int contentMargin = DeviceUtils.designToPx(20);
        this.valueWidth = this.contentWidth - contentMargin - this.iconGap;
        int valueTopMargin = DeviceUtils.designToPx(56);

        CompassLog.logInfo("COMPASS_APP_LocationInfoHorizontalLayout", "other");
        // Active only when the stored camera-permission flag reads false (its default is true) and
        // DeviceUtils reports the camera permission.
        this.cameraPermitted = !PermissionDialogs.getBooleanPref(this.context, "cameraPermissionSpName", "cameraPermissionKey", true) && DeviceUtils.hasCameraPermission();
        boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        if (this.latOnBottom) {

            Typeface weatherFontFamily = Typeface.create("sans-serif-regular", Typeface.NORMAL);
            int textColor = this.inactiveColor;
            String text = this.locateCustomText;
            // A blank label is skipped entirely, with no paint or canvas change.
            if (!FontUtils.isBlank(text)) {
                Paint paint = new Paint();
                paint.setColor(this.cameraPermitted ? this.activeColor : textColor);
                paint.setTextSize(this.textSize);
                paint.setTypeface(weatherFontFamily);
                paint.setAntiAlias(true);
                int measureText = (int) paint.measureText(text);
                float widthLayout = (float) contentWidth;
                int textWidth = (int) paint.measureText(text);
                // The anchor X is shifted left by half the measured width so the label is centred
                // on it. A 200-pixel label anchored at 1500 starts at 1400.
                int firstAnchorX = firstTextX - textWidth / 2;
                int firstAnchorY = firstTextY;
                int[] center = computeTextPosition(textWidth, firstAnchorX, firstAnchorY, firstGravity);

                int vectorTop;
                // Both directions draw the label the same way. Each translates to the computed
                // point, rotates the canvas 90 degrees so the text runs downward, and draws with
                // contentWidth as the baseline. save and restore keep the transform from leaking
                // into the next label.
                if (isRtl == true) {
                    iconY = center[0];
                    vectorTop = center[1];
                    canvas.save();
                    canvas.translate(iconY, vectorTop);
                    canvas.rotate(90);
                    canvas.drawText(text, 0.0f, widthLayout, paint);
                    canvas.restore();

                } else {
                    DeviceUtils.designToPx(18);
                    int vectorWidth = canvas.getHeight() - DeviceUtils.designToPx(24);
                    iconY = center[0];
                    vectorTop = center[1];
                    canvas.save();
                    canvas.translate(iconY, vectorTop);
                    canvas.rotate(90);
                    canvas.drawText(text, 0.0f, widthLayout, paint);
                    canvas.restore();
                }
            }
            Typeface weatherLatitudeFontFamily = Typeface.create("sans-serif-regular", Typeface.NORMAL);
            int weatherLatitudeTextColor = this.inactiveColor;
            String nowLatitudeText = this.weatherText;
            if (!FontUtils.isBlank(nowLatitudeText)) {
                Paint latitudeTextPaint = new Paint();
                latitudeTextPaint.setColor(this.cameraPermitted ? this.activeColor : weatherLatitudeTextColor);
                latitudeTextPaint.setTextSize(this.textSize);
                latitudeTextPaint.setTypeface(weatherLatitudeFontFamily);
                latitudeTextPaint.setAntiAlias(true);
                int latitudeTextWidth = (int) latitudeTextPaint.measureText(nowLatitudeText);

                int measuredLatitudeWidth = (int) latitudeTextPaint.measureText(nowLatitudeText);
                // Same centring as the first label, but around secondTextX, with the shared
                // gravity 17.
                int anchorX = secondTextX - latitudeTextWidth / 2;
                int anchorY = secondTextY;
                int[] position = computeTextPosition(measuredLatitudeWidth, anchorX, anchorY, secondGravity);

                canvas.save();
                canvas.translate(position[0], position[1]);
                if (isRtl == true) {
                    DeviceUtils.designToPx(40);
                }
                // The rotation comes after the translation, so the label turns around the computed
                // point rather than the view origin.
                canvas.rotate(90);
                canvas.drawText(nowLatitudeText, 0.0f, contentWidth, latitudeTextPaint);

                canvas.restore();
            }
            Typeface weatherBackupFontFamily = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            int backupDetailTextColor = this.secondaryColor;
            int backupDetailTextColorWithCamera = this.activeColor;

            String streetNowText = null;
            if (!FontUtils.isBlank(null)) {
                Paint streetTextPaint = new Paint();
                streetTextPaint.setColor(this.cameraPermitted ? backupDetailTextColorWithCamera : backupDetailTextColor);
                streetTextPaint.setTextSize(this.textSize);
                streetTextPaint.setAntiAlias(true);
                streetTextPaint.setTypeface(weatherBackupFontFamily);
                canvas.save();
                int composeStreetNowTextWidth = (int) streetTextPaint.measureText(streetNowText);

                int composeStreetNowTextX = (int) streetTextPaint.measureText(streetNowText);
                composeStreetNowTextX = thirdTextX - (composeStreetNowTextX / 2);
                int composeStreetNowTextY = thirdTextY;
                int[] center = computeTextPosition(composeStreetNowTextWidth, composeStreetNowTextX, composeStreetNowTextY, thirdGravity);

                canvas.translate(center[0], center[1]);
                canvas.rotate(90);
                canvas.drawText(streetNowText, 0.0f, (float) valueWidth, streetTextPaint);
                canvas.restore();
            }
            Typeface weatherCountryTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            int weatherDetailTextColor = this.secondaryColor;
            int weatherDetailTextColorWithCamera = this.activeColor;
            String countryNowText = null;
            if (!FontUtils.isBlank(null)) {
                Paint weatherCountryTextPaint = new Paint();
                weatherCountryTextPaint.setColor(this.cameraPermitted ? weatherDetailTextColorWithCamera : weatherDetailTextColor);
                weatherCountryTextPaint.setTextSize(this.textSize);
                weatherCountryTextPaint.setAntiAlias(true);
                weatherCountryTextPaint.setTypeface(weatherCountryTypeface);
                int composeWeatherCountryTextWidth = (int) weatherCountryTextPaint.measureText(countryNowText);

                canvas.save();
                int composeWeatherCountryTextX = (int) weatherCountryTextPaint.measureText(countryNowText);
                composeWeatherCountryTextX = fourthTextX - (composeWeatherCountryTextX / 2);
                int composeWeatherCountryTextY = fourthTextY;
                int[] center = computeTextPosition(composeWeatherCountryTextWidth, composeWeatherCountryTextX, composeWeatherCountryTextY, fourthGravity);
                canvas.translate(center[0], center[1]);
                canvas.rotate(90);
                canvas.drawText(countryNowText, 0.0f, (float) valueWidth, weatherCountryTextPaint);
                canvas.restore();
            }
        }
    }
}
