package styleable;

import com.hihonor.compass.R;

/**
 * The attribute arrays that the widgets read, with the indices they use.
 */
public final class StyleableIds {
    public static final int[] SUB_TAB = R.styleable.HwSubTabWidget;
    public static final int[] M_SWITCH = R.styleable.HwSwitch;
    public static final int[] LATLNG_ATTRS = R.styleable.LatlngContainer;

    private StyleableIds() {
    }
}
