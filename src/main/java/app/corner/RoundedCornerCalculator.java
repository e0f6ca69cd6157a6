/*
 * Derives the segment lengths of a rounded-corner curve from a radius and a box size;
 * computeCorners writes every result into public fields, and a static flag limits the banner log
 * to the first instance.
 */
package app.corner;

import android.util.Log;

/** 圆角计算器 */
public final class RoundedCornerCalculator 
{
    private static boolean logged;
    private float ratio = 0.6545454F;
    public float radius;
    public float maxEdge;
    public float firstSegment;
    public float secondSegment;
    public float angleA;
    public float angleB;
    public float firstOffset;
    public float offsetScale;
    public float diagonal;

    public RoundedCornerCalculator() 
	{
        if (!logged) 
		{
            logged = true;
            Log.i("MAGE", "Welcome to use MAGEAlgorithm Rounder Corner Formula \nApi Version:20250526\n");
        }
    }

    /**
     * Example: radius 10 in a 100 by 40 box keeps radius 10, gives maxEdge min(26.18, 16) = 16,
     * diagonal 4.37, firstOffset 2.14, offsetScale 1.09, firstSegment (16 - 4.37 - 2.14 - 1.09) /
     * 3 = 2.80, and secondSegment 5.60.
     */
    public final void computeCorners(float radius, float width, float height) 
	{
        float minSize = Math.min(width, height);
        float half = minSize / 2.0F;
        // Clamps to half the shorter side, so radius 50 in a 100 by 40 box becomes 20.
        if (radius > half) radius = half;

        this.radius = radius;
        this.maxEdge = Math.min(minSize * ratio, radius * 1.6F);
        this.angleA = 35.999996F;
        this.angleB = 27.000002F;
        float tanB = (float)Math.tan(Math.toRadians(angleB));
        double x = Math.sin(Math.toRadians(17.999998F)) * radius;
        this.diagonal = (float)(x * Math.sqrt(2.0D));
        float ft = (float)(radius * Math.tan(Math.toRadians(13.500001F)));
        this.firstOffset = (float)(ft * Math.cos(Math.toRadians(angleB)));
        this.offsetScale = tanB * this.firstOffset;
        this.firstSegment = (this.maxEdge - this.diagonal - this.firstOffset - this.offsetScale) / 3.0F;
        this.secondSegment = 2.0F * this.firstSegment;
    }

    public final void resetRatio() 
	{
        ratio = 0.6545454F;
    }
}
