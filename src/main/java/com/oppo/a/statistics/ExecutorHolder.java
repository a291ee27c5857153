/*
 * Owns a single-thread executor; its tasks run one at a time, in order.
 */
package com.oppo.a.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHolder {

    private ExecutorService sExecutor = Executors.newSingleThreadExecutor();
}
