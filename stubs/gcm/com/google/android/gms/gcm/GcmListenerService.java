/*
 * Stand-in of the GCM client's GcmListenerService (play-services-gcm is not served and the push
 * service can't be had): a message intent (com.google.android.c2dm.intent.RECEIVE) started on the
 * service is handed, on a worker thread as the host's delivery does, to onMessageReceived with
 * its sender ("from") and the rest of its extras.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public abstract void onMessageReceived(String from, Bundle data);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Every RECEIVE intent goes to onMessageReceived here; the GCM client routes
                // deleted-message and send-event types to other callbacks instead.
                if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
                    Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
                    String from = data.getString("from");
                    data.remove("from");
                    onMessageReceived(from, data);
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
