package com.coloros.anim.animation.evaluator;

/**
 * Evaluates a property over its keyframes: K is the keyframe value type, A the animated value
 * type. An AnimatedValue only keeps a reference to the evaluator that drives it.
 */
public abstract class KeyframeEvaluator<K, A> {
}
