/*
 * An Executor that delays creating its real executor until the first execute call and then
 * forwards every command to it. getExecutor uses double-checked locking on the volatile field, so
 * threads racing on the first call share a single built executor.
 */
package com.oplus.uxsupportlib.uxnetwork.internal;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function0;

public final class LazyExecutor implements Executor {

    private volatile Executor executor;
    private final Function0<Executor> executorBuilder;

    public LazyExecutor(Function0<? extends Executor> mExecutorBuilder) {
        this.executorBuilder = (Function0<Executor>) mExecutorBuilder;
    }

    @Override
    public void execute(Runnable command) {
        getExecutor().execute(command);
    }

    // 首次使用时才创建真正的Executor
    private Executor getExecutor() {
        Executor value = this.executor;
        if (value == null) {
            synchronized (this) {
                // Re-read under the lock because another thread may have finished building while
                // this one waited.
                value = this.executor;
                if (value == null) {
                    Executor executor = executorBuilder.invoke();
                    this.executor = executor;
                    value = executor;
                }
            }
        }
        return value;
    }

}
