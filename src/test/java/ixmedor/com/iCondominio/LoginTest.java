/*
 * Tests the login screen against the ServicoStub server. A good login stores the tokens and NIU
 * and opens the web app at its authenticated address. An empty field, a wrong password, a blocked
 * account, a failed redirect and a stopped server each end in their own dialog. A long press
 * reveals the password, device data is sent again only when the registration changes, and the
 * debug host button switches both domains.
 */
package ixmedor.com.iCondominio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Ixmedor.Genti.R;

import gcm.play.android.samples.com.gcmquickstart.MyGcmListenerService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.ServicoStub;

public class LoginTest extends AppTestBase {

    /**
     * Null when no alert dialog has been shown, so a wait on it keeps polling.
     */
    private String mensagemDoUltimoDialogo() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return dialogo == null ? null : shadowOf(dialogo).getMessage().toString();
    }

    /**
     * True while any progress dialog is still showing; used to prove loading was closed after a
     * failure.
     */
    private static boolean carregando() {
        for (Dialog dialogo : ShadowDialog.getShownDialogs())
            if (dialogo instanceof ProgressDialog && dialogo.isShowing()) return true;
        return false;
    }

    @Test
    public void loginCertoGuardaSessaoEAbreWebApp() throws Exception {
        LoginActivity tela = abrirLogin();
        digitar(tela, "morador", "senha123");

        ((EditText) tela.findViewById(R.id.passet)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        // Pressing Done on the password field is enough to reach the web app.
        Intent webApp = esperarTela(WebAppActivity.class);
        ServicoStub.Conta conta = servico.conta("morador");
        SharedPreferences prefs = app.getSharedPreferences("AppMinhaADM", 0);
        assertEquals(conta.token, prefs.getString("Token", null));
        assertEquals(conta.tokenRefresh, prefs.getString("TokenRefresh", null));
        assertEquals(conta.niu, app.getSharedPreferences("AppMinhaADM_fixo", 0).getString("NIU", null));
        assertEquals(1, servico.contar("/Aplicativo/Bloqueio"));
        // The web app address is WEB_APP followed by autentica/ and the session token.
        assertEquals(ServicoStub.WEB_APP + "autentica/" + conta.token, webApp.getStringExtra("URL"));
    }

    @Test
    public void campoVazioSenhaErradaOuContaBloqueadaNaoEntram() throws Exception {
        LoginActivity tela = abrirLogin();
        String invalido = app.getString(R.string.login_invalido);

        digitar(tela, "morador", "");
        ((ViewGroup) tela.findViewById(R.id.login_bg)).getChildAt(2).performClick();
        // The second child of login_bg is the login button; an empty password is rejected on the
        // device and shown with login_invalido.
        esperar(() -> invalido.equals(mensagemDoUltimoDialogo()));
        assertEquals(0, servico.contar("/Aplicativo/Login/Usuario"));

        // The next case shows the same message, so the old dialog is cleared to keep the wait from
        // matching at once.
        ShadowAlertDialog.reset();
        digitar(tela, "morador", "errada");
        tela.Logar(tela.findViewById(R.id.passet));
        esperar(() -> invalido.equals(mensagemDoUltimoDialogo()));
        // The server's error message is stored under message in the app preferences.
        assertEquals("Usuário ou senha incorretos", app.getSharedPreferences("AppMinhaADM", 0).getString("message", null));

        digitar(tela, "bloqueado", "senha123");
        tela.Logar(tela.findViewById(R.id.passet));
        esperar(() -> app.getString(R.string.banco_erro).equals(mensagemDoUltimoDialogo()));
        // A blocked account stops before any redirect request is made.
        assertEquals(0, servico.contar("/Aplicativo/Redireciona"));

        digitar(tela, "visitante", "senha123");
        tela.Logar(tela.findViewById(R.id.passet));
        esperar(() -> app.getString(R.string.redireciona_erro).equals(mensagemDoUltimoDialogo()));
        // A failed redirect closes the loading dialog as well as showing its error.
        assertFalse(carregando());

        // With the server stopped the request fails, ending in banco_erro with no screen opened.
        servico.parar();
        tela.Logar(tela.findViewById(R.id.passet));
        esperar(() -> app.getString(R.string.banco_erro).equals(mensagemDoUltimoDialogo()));
        assertFalse(carregando());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void toqueLongoMostraASenhaAteOFocoMudar() throws Exception {
        LoginActivity tela = abrirLogin();
        EditText senha = (EditText) tela.findViewById(R.id.passet);
        senha.setText("segredo");
        senha.requestFocus();

        // A long press makes the text readable while the field keeps focus; moving focus brings
        // the password mask back.
        assertTrue(senha.performLongClick());
        assertEquals("segredo", senha.getTransformationMethod().getTransformation("segredo", senha).toString());

        tela.findViewById(R.id.useret).requestFocus();
        assertTrue(senha.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void registroDoPushEnviaOsDadosDoAparelhoSoQuandoMudam() throws Exception {
        LoginActivity tela = abrirLogin();
        digitar(tela, "morador", "senha123");
        tela.Logar(tela.findViewById(R.id.passet));
        esperarTela(WebAppActivity.class);

        // The same broadcast RegistrationIntentService sends; after login it leads to the device
        // data being posted to Atualizacao.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("registrationComplete"));
        esperar(() -> servico.contar("/Aplicativo/Atualizacao") == 1);
        ServicoStub.Conta conta = servico.conta("morador");
        assertEquals("morador", conta.aparelho.get("Login").getAsString());
        assertEquals("smartphone", conta.aparelho.get("Tipo").getAsString());

        // A second, identical registration must send nothing; the fixed 300 ms pause leaves time
        // for a request that should not come.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("registrationComplete"));
        processar();
        Thread.sleep(300);
        assertEquals(1, servico.contar("/Aplicativo/Atualizacao"));
    }

    @Test
    public void botaoDeHostAlternaProducaoEDesenvolvimento() throws Exception {
        // The app is marked debuggable before login opens; the host button is then the last child
        // of login_bg.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        LinearLayout fundo = (LinearLayout) abrirLogin().findViewById(R.id.login_bg);
        Button host = (Button) fundo.getChildAt(fundo.getChildCount() - 1);
        SharedPreferences prefs = app.getSharedPreferences("AppMinhaADM", 0);
        SharedPreferences mensageria = app.getSharedPreferences("PUSH_ID", 0);

        // Each click flips both DOMAIN values and labels the button with the next target: setProd
        // while on development, setDesenv while on production.
        host.performClick();
        assertEquals("setProd", host.getText());
        assertEquals(app.getString(R.string.url_domain_desenv), prefs.getString("DOMAIN", null));
        assertEquals(MyGcmListenerService.URL_MENSAGERIA_DOMAIN_DSV, mensageria.getString("DOMAIN", null));

        host.performClick();
        assertEquals("setDesenv", host.getText());
        assertEquals(app.getString(R.string.url_domain_prod), prefs.getString("DOMAIN", null));
        assertEquals(MyGcmListenerService.URL_MENSAGERIA_DOMAIN_PROD, mensageria.getString("DOMAIN", null));
    }
}
