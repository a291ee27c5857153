/*
 * Abstract bound service that runs a subclass's performRecovery when a client asks for it over
 * Messenger. onBind creates one RecoveryTask and a handler that wraps it. A message with what 1
 * starts the task with the message's replyTo, the work runs on a background thread, and the result
 * is sent back as what 2 on success or 3 on failure. Unbinding or destroying the service cancels
 * the task.
 */
package com.coloros.commons.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public abstract class RecoveryService extends Service {

    private Messenger messenger;
    private RecoveryTask recoveryTask;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a fresh task. An AsyncTask runs only once, so a second request on the
        // same binding makes execute throw IllegalStateException, which executeRecovery catches.
        recoveryTask = new RecoveryTask(RecoveryService.this);
        messenger = new Messenger(new RecoveryHandler(recoveryTask));
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (recoveryTask != null) {
            // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the client then
            // gets no reply.
            recoveryTask.cancel(true);
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recoveryTask != null) {
            recoveryTask.cancel(true);
        }
    }

    public abstract boolean performRecovery(Context context);

    class RecoveryTask extends AsyncTask<Messenger, Void, Boolean> {

        private Context context;
        private Messenger replyMessenger;

        public RecoveryTask(Context context) {
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Messenger... messengers) {
            return runRecovery(messengers);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            reply(result);
        }

        protected Boolean runRecovery(Messenger... messengers) {
            // Only the first messenger is kept; it is read later in onPostExecute on the main
            // thread.
            replyMessenger = messengers[0];
            return performRecovery(context);
        }

        // 2: 恢复成功, 3: 恢复失败
        protected void reply(Boolean result) {
            Message reply = Message.obtain(null, result ? 2 : 3);
            try {
                replyMessenger.send(reply);
            } catch (RemoteException e) {
                // Thrown when the client's process has gone; the failure is only printed.
                e.printStackTrace();
            }
        }
    }

    private static class RecoveryHandler extends Handler {

        private RecoveryTask task;

        public RecoveryHandler(RecoveryTask task) {
            this.task = task;
        }

        // 1: 请求执行恢复
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    executeRecovery(msg);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }

        private void executeRecovery(Message msg) {
            if (task != null) {
                try {
                    task.execute(msg.replyTo);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
