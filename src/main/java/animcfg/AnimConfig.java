/*
 * Serves animation parameters from a static table of named configs. The constructor picks one
 * config by name and fails at once if it is absent. getValue joins group, animation and key with
 * slashes, looks up the stored string and parses it by the requested type code. A missing config,
 * key or type code always ends in AnimConfigException, so callers must handle that checked
 * exception.
 */
package animcfg;

import android.content.Context;
import android.view.animation.PathInterpolator;

import java.util.HashMap;
import java.util.Map;

/**
 * Named sets of animation values, looked up by group, animation and key. Type 2 reads an Integer,
 * 3 a Float and 5 an Interpolator (a cubic Bezier given by its two control points).
 */
public class AnimConfig {
    /**
     * Maps each config name to a flat map keyed by group/anim/key strings. It is filled once in
     * the static block and is only read afterwards.
     */
    private static final Map<String, Map<String, String>> CONFIGS = new HashMap<>();

    static {
        // A tip bubble fades in from 0 and grows from 80 % of its size; dismissing runs it back
        // in 150 ms.
        Map<String, String> bubble = new HashMap<>();
        bubble.put("bubble/bubbleAnim/fromAlpha", "0");
        bubble.put("bubble/bubbleAnim/toAlpha", "1");
        bubble.put("bubble/bubbleAnim/fromScale", "0.8");
        bubble.put("bubble/bubbleAnim/toScale", "1");
        bubble.put("bubble/bubbleAnim/longDuration", "150");
        bubble.put("bubble/bubbleAnim/scaleExitInterpolator", "0.4,0,0.2,1");
        bubble.put("bubble/bubbleAnim/alphaExitInterpolator", "0,0,0.2,1");
        // The group and animation names inside the keys repeat under the config name, so a lookup
        // needs all three parts.
        CONFIGS.put("anim_bubble_show_and_dismiss", bubble);
    }

    private final String name;
    private final Map<String, String> values;

    /**
     * The context is not used; only name decides which config is found.
     */
    public AnimConfig(Context context, String name) throws AnimConfigException {
        this.name = name;
        values = CONFIGS.get(name);
        if (values == null) {
            throw new AnimConfigException("no animation config " + name);
        }
    }

    public Object getValue(String group, String anim, String key, int type) throws AnimConfigException {
        String value = values.get(group + "/" + anim + "/" + key);
        if (value == null) {
            throw new AnimConfigException(name + " has no " + group + "/" + anim + "/" + key);
        }
        switch (type) {
            case 2:
                // Integer.valueOf accepts only whole numbers, so asking type 2 of "0.8" throws
                // NumberFormatException rather than AnimConfigException.
                return Integer.valueOf(value);
            case 3:
                return Float.valueOf(value);
            case 5:
                // The string must hold four comma-separated numbers x1,y1,x2,y2. For example,
                // "0.4,0,0.2,1" gives control points (0.4, 0) and (0.2, 1) of a curve from (0, 0)
                // to (1, 1).
                String[] points = value.split(",");
                return new PathInterpolator(Float.parseFloat(points[0]), Float.parseFloat(points[1]),
                        Float.parseFloat(points[2]), Float.parseFloat(points[3]));
            default:
                throw new AnimConfigException("unknown value type " + type);
        }
    }
}
