/*
 * A mutable value holding a vector icon stroke and an adaptive flag. Both fields are used for
 * equality, hashing and change detection.
 */
package com.coloros.uxdesign.vectoricon.model;

import kotlin.jvm.internal.Intrinsics;

public final class VectorIconConfig {
    private int stroke;
    private int adaptive;

    public VectorIconConfig(int stroke, int adaptive) {
        this.stroke = stroke;
        this.adaptive = adaptive;
    }

    public final void setStroke(int stroke) {
        this.stroke = stroke;
    }

    public final int getStroke() {
        return stroke;
    }

    public final void setAdaptive(int adaptive) {
        this.adaptive = adaptive;
    }

    public final int getAdaptive() {
        return adaptive;
    }

    /**
     * Same test as equals, but typed and rejecting null. It is true when either field differs.
     */
    public final boolean isDifferent(VectorIconConfig vectorIconConfig) {
        Intrinsics.checkParameterIsNotNull(vectorIconConfig, "config");
        return stroke != vectorIconConfig.stroke || adaptive != vectorIconConfig.adaptive;
    }

    /**
     * Returns a separate instance, so later setter calls on either object leave the other
     * unchanged.
     */
    public final VectorIconConfig copy() {
        return new VectorIconConfig(stroke, adaptive);
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof VectorIconConfig) && stroke == ((VectorIconConfig) obj).stroke && adaptive == ((VectorIconConfig) obj).adaptive;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        int hash;
        // Integer.hashCode returns the value itself, so stroke 20 and adaptive 1 give 20*31+1 =
        // 621.
        hash = Integer.hashCode(stroke);
        return hash * 31 + Integer.hashCode(adaptive);
    }

    @Override
    public String toString() {
        return "VectorIconConfig(stroke=" + stroke + ", isAdaptive=" + adaptive + ")";
    }
}
