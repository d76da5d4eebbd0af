/*
 * Drives the splash screen's start-up choices against ServicoStub. With no session it clears the
 * app preferences and unlinks the device; with a valid one it asks the service for the web app
 * address; on a refused session, a blocked account or an unreachable server it shows an error
 * dialog. Two launch extras change the route: a push bundle marks the notification read and adds
 * resource and control to the address, and a transaction log sends the request to
 * Redireciona/Transacao.
 */
package ixmedor.com.iCondominio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.Ixmedor.Genti.R;
import com.google.android.gms.iid.InstanceID;

import gcm.play.android.samples.com.gcmquickstart.MyGcmListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.ServicoStub;

public class SplashScreenTest extends AppTestBase {

    /**
     * The dialog appears only after the service answers, so the latest dialog is polled; tests
     * reset ShadowAlertDialog before each new launch so an older dialog can't satisfy this.
     */
    private AlertDialog esperarDialogo() throws Exception {
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void semSessaoLimpaPreferenciasDesvinculaEAbreLogin() throws Exception {
        app.getSharedPreferences("AppMinhaADM", 0).edit().putString("message", "antiga").commit();
        // The InstanceID stub keeps this token until deleteInstanceID clears its preferences, so a
        // different token later shows the device was unlinked.
        String token = InstanceID.getInstance(app).getToken("1", "GCM");

        abrirLogin();

        assertFalse(app.getSharedPreferences("AppMinhaADM", 0).contains("message"));
        esperar(() -> !InstanceID.getInstance(app).getToken("1", "GCM").equals(token));
    }

    @Test
    public void comSessaoValidaAbreWebAppNoEnderecoDoServico() throws Exception {
        ServicoStub.Conta conta = guardarSessao("morador");

        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        Intent webApp = esperarTela(WebAppActivity.class);
        // The stub's Redireciona answers WEB_APP + "autentica/" + session token, so this URL
        // proves the session reached the service.
        assertEquals(ServicoStub.WEB_APP + "autentica/" + conta.token, webApp.getStringExtra("URL"));
        assertEquals(1, servico.contar("/Aplicativo/Validacao"));
        assertEquals(1, servico.contar("/Aplicativo/Bloqueio"));
    }

    @Test
    public void sessaoRecusadaOuServidorForaMostramDialogo() throws Exception {
        // A token the stub never issued matches no account, so every session-checked path answers
        // 401.
        app.getSharedPreferences("AppMinhaADM", 0).edit().putString("Token", "desconhecido").commit();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        AlertDialog dialogo = esperarDialogo();
        assertEquals(app.getString(R.string.validacao_erro), shadowOf(dialogo).getMessage());
        assertEquals("Tentar novamente", dialogo.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        assertEquals("Sair", dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertTrue(dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        esperarTela(LoginActivity.class);

        ShadowAlertDialog.reset();
        apontarServico();
        guardarSessao("bloqueado");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(app.getString(R.string.banco_erro), shadowOf(esperarDialogo()).getMessage());
        // The flow stops at the block check: no address is requested.
        assertEquals(0, servico.contar("/Aplicativo/Redireciona"));

        ShadowAlertDialog.reset();
        // With the server stopped the requests fail to connect, and the same banco_erro dialog is
        // expected as for a block.
        servico.parar();
        apontarServico();
        app.getSharedPreferences("AppMinhaADM", 0).edit().putString("Token", "desconhecido").commit();
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(app.getString(R.string.banco_erro), shadowOf(esperarDialogo()).getMessage());
    }

    @Test
    public void abertoPelaNotificacaoMarcaLidaEReescreveOEndereco() throws Exception {
        ServicoStub.Conta conta = guardarSessao("morador");
        Bundle push = new Bundle();
        push.putString("Not", "77");
        push.putString("Cont", "9");
        // Static field read when the address is built; it becomes recurso=Avisos below, while Cont
        // 9 becomes controle=9.
        MyGcmListenerService.tipo = "Avisos";

        Robolectric.buildActivity(SplashScreenActivity.class, new Intent().putExtra("MyGcmListenerService", push)).setup();

        Intent webApp = esperarTela(WebAppActivity.class);
        assertEquals("77", webApp.getBundleExtra("MyGcmListenerService").getString("Not"));
        assertTrue(servico.esperar("/Track/Lida").startsWith("GET /Track/Lida?id=77 "));

        WebAppActivity tela = Robolectric.buildActivity(WebAppActivity.class, webApp).setup().get();
        assertEquals(ServicoStub.WEB_APP + "autentica?id=" + conta.token + "&recurso=Avisos&controle=9",
                ((UniversalWebApp) tela.findViewById(R.id.webappwv)).getUrl());
    }

    @Test
    public void abertoPeloOutroAppTrocaDeAppOuOfereceNovaTentativa() throws Exception {
        ServicoStub.Conta conta = guardarSessao("morador");
        Intent transacao = new Intent().putExtra("LOG_DE_TRANSACAO", "log42");

        Robolectric.buildActivity(SplashScreenActivity.class, transacao).setup();

        assertEquals(ServicoStub.WEB_APP + "transacao/log42/autentica/" + conta.token,
                esperarTela(WebAppActivity.class).getStringExtra("URL"));
        // The transaction route skips Validacao and goes straight to Redireciona/Transacao.
        assertEquals(0, servico.contar("/Aplicativo/Validacao"));

        app.getSharedPreferences("AppMinhaADM", 0).edit().putString("Token", "desconhecido").commit();
        Robolectric.buildActivity(SplashScreenActivity.class, transacao).setup();
        AlertDialog dialogo = esperarDialogo();
        assertEquals("Tentar novamente", dialogo.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // Two calls, one per launch: the first got an address, and the second got 401 for the
        // unknown token and led to the retry dialog, whose retry sits on the positive button here
        // rather than the neutral one.
        assertEquals(2, servico.contar("/Aplicativo/Redireciona/Transacao"));
    }
}
