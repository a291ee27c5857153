package com.coloros.anim;

/**
 * The frame range of a keyframe animation: keyframes turn their frame numbers into progress
 * (0..1) against it.
 */
public class LottieAnimationController {
    private final float startFrame;
    private final float endFrame;

    public LottieAnimationController(float startFrame, float endFrame) {
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public float getStartFrame() {
        return startFrame;
    }

    public float getDurationFrames() {
        return endFrame - startFrame;
    }
}
