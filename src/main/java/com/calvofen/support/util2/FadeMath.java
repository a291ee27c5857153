/*
 * Scales color down linearly as |currentPos| approaches distance, then divides by three: color
 * 255, position 50, distance 100 gives 42.
 */
package com.calvofen.support.util2;

public class FadeMath {
    public static int computeFade(int color, int currentPos, int distance) {
        return (int) ((1.0f - (Math.abs(currentPos) * 1.0f / distance)) * color / 3);
    }
}
