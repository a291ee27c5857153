/*
 * Adapts a no-argument Kotlin function to Runnable so executors can run it; run invokes it and
 * discards the Unit result.
 */
package com.coloros.uxcenter.pool;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;


final class RunnableTask implements Runnable {
    private final Function0<Unit> function;

    RunnableTask(Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        this.function.invoke();
    }
}
