/*
 * Walks the password reminder from the login screen. An invalid email is refused before any
 * request is made. An unknown email shows the failure screen, whose retry refills the form. A
 * known email shows the success screen even after the activity was stopped. Back, home and the
 * success button all return to login.
 */
package ixmedor.com.iCondominio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Ixmedor.Genti.R;

import ixmedor.com.iCondominio.Servicos.Lembrar_Senha.LembrarSenha;
import ixmedor.com.iCondominio.Servicos.Lembrar_Senha.LembrarSenhaFalhou;
import ixmedor.com.iCondominio.Servicos.Lembrar_Senha.LembrarSenhaSucesso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LembrarSenhaTest extends AppTestBase {

    private LembrarSenhaActivity tela;

    private Fragment atual() {
        // The reminder's steps replace one another in this container, so the fragment found here
        // is the current step.
        return tela.getSupportFragmentManager().findFragmentById(R.id.lembrar_senha_fragment);
    }

    private void enviar(String email) {
        ((EditText) atual().getView().findViewById(R.id.email_et)).setText(email);
        // Works on the fragment shown now, so it must be called while the form is on screen.
        atual().getView().findViewById(R.id.avancar_bt).performClick();
    }

    @Test
    public void lembreteDeSenhaDoFormularioAoResultadoEDeVoltaAoLogin() throws Exception {
        abrirLogin().LembrarSenha(null);
        ActivityController<LembrarSenhaActivity> controle =
                Robolectric.buildActivity(LembrarSenhaActivity.class, esperarTela(LembrarSenhaActivity.class)).setup();
        tela = controle.get();

        enviar("sem-arroba");
        assertEquals("E-mail inválido", ShadowToast.getTextOfLatestToast());
        assertEquals(0, servico.contar("/Aplicativo/Lembrete/Senha"));

        enviar("ninguem@example.com");
        esperar(() -> atual() instanceof LembrarSenhaFalhou);
        atual().getView().findViewById(R.id.tentar_bt).performClick();
        esperar(() -> atual() instanceof LembrarSenha);
        assertEquals("ninguem@example.com", ((EditText) atual().getView().findViewById(R.id.email_et)).getText().toString());

        // The answer comes after the user left the app, with the screen's state saved.
        enviar("morador@example.com");
        // The activity is paused, saved and stopped before the answer arrives, so the switch to
        // the success screen happens while it is stopped.
        controle.pause().saveInstanceState(new Bundle()).stop();
        esperar(() -> atual() instanceof LembrarSenhaSucesso);
        ((ViewGroup) atual().getView()).getChildAt(1).performClick();
        esperarTela(LoginActivity.class);

        tela = Robolectric.buildActivity(LembrarSenhaActivity.class).setup().get();
        tela.onBackPressed();
        esperarTela(LoginActivity.class);
        assertTrue(tela.isFinishing());
        tela = Robolectric.buildActivity(LembrarSenhaActivity.class).setup().get();
        assertTrue(shadowOf(tela).clickMenuItem(android.R.id.home));
        esperarTela(LoginActivity.class);
    }
}
