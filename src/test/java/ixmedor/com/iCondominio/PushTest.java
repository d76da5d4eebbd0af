/*
 * Checks the push path end to end under Robolectric with the GCM stubs. Registration is started as
 * a service: the token it hands to the callback set through setIPushProcess is caught in recebido,
 * and a local receiver counts registrationComplete broadcasts. A delivered message is fed to
 * MyGcmListenerService, and the test then checks the Track call seen by the service stub, the
 * notification that was posted and the stored notification id.
 */
package ixmedor.com.iCondominio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import gcm.play.android.samples.com.gcmquickstart.MyGcmListenerService;
import gcm.play.android.samples.com.gcmquickstart.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

    /**
     * One-slot array so the lambdas can write the token; registrar clears it first, so its wait
     * ends only on a fresh delivery.
     */
    private final String[] recebido = new String[1];
    private int avisos;

    private void registrar() throws Exception {
        recebido[0] = null;
        // The token is read by polling rather than right after startCommand, so a delivery made
        // off this thread is also covered.
        Robolectric.buildService(RegistrationIntentService.class, new Intent()).create().startCommand(0, 1);
        esperar(() -> recebido[0] != null);
    }

    @Test
    public void registroObtemTokenAvisaETransmiteUmNovoAposDesvincular() throws Exception {
        RegistrationIntentService.setIPushProcess(id -> recebido[0] = id);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                avisos++;
            }
        }, new IntentFilter("registrationComplete"));

        registrar();
        String primeiro = recebido[0];
        assertEquals(primeiro, RegistrationIntentService.PUSHID);
        esperar(() -> avisos == 1);

        // A second run keeps the same token, since the InstanceID stub stores it per sender and
        // scope until the instance id is deleted.
        registrar();
        assertEquals(primeiro, recebido[0]);

        RegistrationIntentService.DesvincularAparelho(app);
        registrar();
        assertNotEquals(primeiro, recebido[0]);
    }

    @Test
    public void mensagemRecebidaViraNotificacaoEMarcaVisualizada() throws Exception {
        // The stored ID is the notification id to use: the message must post as id 4 and leave 5
        // behind.
        app.getSharedPreferences("PUSH_ID", 0).edit().putInt("ID", 4).commit();
        Intent mensagem = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "100000000001").putExtra("Tit", "Reunião")
                .putExtra("Msg", "Amanhã às 19h").putExtra("Tip", "Avisos").putExtra("Not", "55");

        Robolectric.buildService(MyGcmListenerService.class, mensagem).create().startCommand(0, 1);

        assertEquals("GET /Track/Visualizada?id=55 ", servico.esperar("/Track/Visualizada"));
        Notification notificacao = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("Avisos", 4);
        assertNotNull(notificacao);
        assertEquals("Reunião", notificacao.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Amanhã às 19h", notificacao.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Avisos", notificacao.getGroup());
        assertEquals(5, app.getSharedPreferences("PUSH_ID", 0).getInt("ID", 0));
    }
}
