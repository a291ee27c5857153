// Stand-in for the vendor statistics uploader: it records every payload it is given, in order,
// instead of sending it to the statistics service.
package com.oppo.statistics.upload;

import android.content.Context;

import com.oppo.a.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public final class StatisticsUploader {
    private static final List<Payload> uploaded = new ArrayList<>();

    private StatisticsUploader() {
    }

    public static synchronized void upload(Context context, Payload payload) {
        uploaded.add(payload);
    }

    /** What was given so far, oldest first. */
    public static synchronized List<Payload> getUploaded() {
        return new ArrayList<>(uploaded);
    }
}
