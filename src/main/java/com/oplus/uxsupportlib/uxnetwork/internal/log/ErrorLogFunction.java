package com.oplus.uxsupportlib.uxnetwork.internal.log;

import a.f.a.q;
import a.f.b.i;
import a.f.b.s;

import android.util.Log;

/**
 * Routes the three log arguments to Log.e; INSTANCE is the shared value that Logger2.error passes
 * in.
 */
final class ErrorLogFunction extends i implements q {

    public static final ErrorLogFunction INSTANCE = new ErrorLogFunction();

    ErrorLogFunction() {
        super(3);
}

    @Override
    public final a.j.c_2 a() {
        return s.a(Log.class);
}

    @Override
    public final String b() {
        return "e";
}

    @Override
    public final String c() {
        // JVM descriptor of Log.e(String, String, Throwable) returning int.
        return "e(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)I";
}

    @Override
    public Object a(Object p1, Object p2, Object p3) {
        return logError((String) p1, (String) p2, (Throwable) p3);
}

    /**
     * Returns Log.e's int result unchanged.
     */
    public final int logError(String p1, String p2, Throwable p3) {
        return Log.e(p1, p2, p3);
}
}
