package com.oplus.uxicon.common;

/**
 * Icon and foreground sizes are stored density-independent, in hundredths of a dp (5000 = 50 dp,
 * which is 150 px at density 3). The two conversions are inverses.
 */
public final class DensityConverter {
    private DensityConverter() {
    }

    public static int toStoredValue(float density, int px) {
        return Math.round(px * 100f / density);
    }

    public static int toPixelValue(float density, int stored) {
        return Math.round(stored * density / 100f);
    }
}
