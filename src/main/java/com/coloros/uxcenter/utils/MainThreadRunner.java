/*
 * Runs a Kotlin callback on the Android main thread: directly when the caller is already on it,
 * otherwise by posting it to a main-looper Handler.
 */
package com.coloros.uxcenter.utils;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class MainThreadRunner {

    public static final MainThreadRunner instance = new MainThreadRunner();

    private MainThreadRunner() {
    }

    public void runOnMainThread(Function0<Unit> function) {
        // Off the main thread the callback runs later, so it may not have finished when this
        // method returns.
        if (!Intrinsics.areEqual(Looper.myLooper(), Looper.getMainLooper())) {
            new Handler(Looper.getMainLooper()).post(new MainThreadTask(function));
        } else {
            function.invoke();
        }
    }
}
