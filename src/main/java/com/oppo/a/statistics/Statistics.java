/*
 * Turns event data into an EventPayload and passes it to StatisticsUploader.
 */
package com.oppo.a.statistics;

import android.content.Context;

import com.oppo.a.payload.EventPayload;
import com.oppo.statistics.upload.StatisticsUploader;
import com.oppo.statistics.util.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class Statistics {

    /**
     * Reports an event.
     */
    public static void report(Context context, String tag, String eventId, Map<String, String> map, boolean uploadNow) {
        // The map travels as JSON text; a null or empty map becomes "{}".
        StatisticsUploader.upload(context, new EventPayload(tag, eventId, toJson(map).toString(), uploadNow));
    }

    public static JSONObject toJson(Map<String, String> map) {
        JSONObject mapJson = new JSONObject();
        if (map != null && !map.isEmpty()) {
            try {
                for (String key : map.keySet()) {
                    // org.json drops a key whose value is null; a map {a=1} gives {"a":"1"}.
                    mapJson.put(key, map.get(key));
                }
            } catch (Exception e) {
                // Any exception ends the loop; keys added before it stay, and the partial object
                // is still returned.
                LogUtil.log("NearMeStatistics", e);
            }
        }
        return mapJson;
    }
}
