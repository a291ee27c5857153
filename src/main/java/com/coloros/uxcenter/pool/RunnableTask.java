package com.coloros.uxcenter.pool;

import a.f.a.a_2;
import a.u;

/**
 * Adapts a no-argument function to Runnable and discards its result.
 */
final class RunnableTask implements Runnable {
    private final a_2<u> function;

    RunnableTask(a_2 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        this.function.a();
    }
}
