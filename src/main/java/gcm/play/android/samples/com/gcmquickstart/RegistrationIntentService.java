/*
 * Fetches this app's GCM push token on a worker thread and publishes it three ways: the static
 * PUSHID, the IPushProcess listener if one was set, and a local "registrationComplete" broadcast.
 * The listener hears the token only if it is set before the service runs. DesvincularAparelho does
 * the reverse and drops the instance id.
 */
package gcm.play.android.samples.com.gcmquickstart;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.Ixmedor.Genti.R;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Registra o aparelho no GCM: obtém o token de push do app e avisa quem espera por ele.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /**
     * The latest push token, or null until a registration has produced one.
     */
    public static String PUSHID;

    /**
     * Static, so one listener serves every run of the service; a later set replaces it, and null
     * turns the callback off.
     */
    private static IPushProcess iPushProcess;

    public RegistrationIntentService() {
        super(TAG);
    }

    public static void setIPushProcess(IPushProcess pushProcess) {
        iPushProcess = pushProcess;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // This blocking network call can run here because onHandleIntent runs off the main
            // thread; on IOException the assignment never happens, so PUSHID keeps its previous
            // value.
            PUSHID = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId), "GCM");
            Log.i(TAG, "GCM Registration Token: " + PUSHID);
            if (iPushProcess != null)
                iPushProcess.OnPushIdRecebido(PUSHID);
        } catch (IOException e) {
            // The failure is only logged, and the broadcast below still goes out, so receivers can
            // get it while PUSHID is unchanged or null.
            Log.d(TAG, "Falha ao obter o token", e);
        }
        // The receivers of MainSplashScreen and LoginActivity send the device data on this.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }

    /**
     * Deletes the instance id, so the device's old push token no longer counts.
     */
    public static void DesvincularAparelho(Context context) throws IOException {
        InstanceID.getInstance(context).deleteInstanceID();
    }

    public interface IPushProcess {
        void OnPushIdRecebido(String push_id);
    }
}
