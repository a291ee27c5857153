package com.coloros.uxcenter.autoAlarm;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.uxcenter.UxCenterClient;
import com.coloros.uxcenter.UxVersionRequestEntity;
import com.coloros.uxcenter.download2.UxInnerManager;
import com.coloros.uxcenter.download2.UxRequestCache;
import com.coloros.uxcenter.version.UxVersionCallbackSender;

/**
 * Target of the polling alarm set by AutoAlarmVersionManager (extras pkg_name, module, period).
 * Checks the module's version again with the saved polling request, when this process has one,
 * and runs the recovery of the module, which also arms the next alarm.
 */
public final class AutoCheckVersionService extends Service {
    /** check_version_type of the broadcasts a poll sends; failures of a poll are not broadcast. */
    static final int POLLING_TYPE = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String pkg = intent.getStringExtra("pkg_name");
            String module = intent.getStringExtra("module");
            long period = intent.getLongExtra("period", AlarmManager.INTERVAL_DAY);
            if (pkg != null && module != null) {
                UxVersionRequestEntity request = UxRequestCache.Companion.getInstance(this)
                        .getPollingRequest(pkg, module);
                if (request != null) {
                    UxCenterClient.Companion.getInstance(this).asyncCheckNewResourcesVersion(
                            POLLING_TYPE, pkg, module, request, new UxVersionCallbackSender(getApplicationContext()));
                }
                UxInnerManager.Companion.getInstance(this).checkBrokenPackages(pkg, module, period);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
