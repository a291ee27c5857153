/*
 * Wraps android.util.Log.d as a three-argument function object, so Logger can choose the log call
 * at run time.
 */
package com.oplus.uxsupportlib.uxnetwork.internal.log;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import android.util.Log;

/**
 * Routes the three log arguments to Log.d; INSTANCE is the shared value that Logger.debug passes
 * in.
 */
final class DebugLogFunction extends FunctionReference implements Function3 {

    public static final DebugLogFunction INSTANCE = new DebugLogFunction();

    DebugLogFunction() {
        // Arity 3: tag, message and throwable, in that order.
        super(3);
}

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(Log.class);
}

    @Override
    public final String getName() {
        return "d";
}

    @Override
    public final String getSignature() {
        // JVM descriptor of Log.d(String, String, Throwable) returning int, reported with getOwner
        // and getName as reflection metadata.
        return "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I";
}

    /**
     * Arguments arrive as Object and are cast, so a wrong type fails with ClassCastException; the
     * int from Log.d is returned boxed.
     */
    @Override
    public Object invoke(Object tag, Object message, Object throwable) {
        return logDebug((String) tag, (String) message, (Throwable) throwable);
}

    public final int logDebug(String tag, String message, Throwable throwable) {
        return Log.d(tag, message, throwable);
}
}
