/*
 * Wraps a Kotlin callback as a Runnable so it can be posted to a Handler.
 */
package com.coloros.uxcenter.utils;

import kotlin.jvm.functions.Function0;

final class MainThreadTask implements Runnable {

    private final Function0 function;

    MainThreadTask(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        function.invoke();
    }
}
