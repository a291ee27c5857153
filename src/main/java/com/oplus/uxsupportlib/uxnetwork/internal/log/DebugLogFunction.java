package com.oplus.uxsupportlib.uxnetwork.internal.log;

import a.f.a.q;
import a.f.b.i;
import a.f.b.s;

import android.util.Log;

/**
 * Routes the three log arguments to Log.d; INSTANCE is the shared value that Logger2.debug passes
 * in.
 */
final class DebugLogFunction extends i implements q {

    public static final DebugLogFunction INSTANCE = new DebugLogFunction();

    DebugLogFunction() {
        super(3);
}

    @Override
    public final a.j.c_2 a() {
        return s.a(Log.class);
}

    @Override
    public final String b() {
        return "d";
}

    @Override
    public final String c() {
        // JVM descriptor of Log.d(String, String, Throwable) returning int.
        return "d(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I";
}

    @Override
    public Object a(Object p1, Object p2, Object p3) {
        return logDebug((String) p1, (String) p2, (Throwable) p3);
}

    /**
     * Returns Log.d's int result unchanged.
     */
    public final int logDebug(String p1, String p2, Throwable p3) {
        return Log.d(p1, p2, p3);
}
}
