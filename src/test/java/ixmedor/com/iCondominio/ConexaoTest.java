/*
 * Checks the offline paths: the retry button of the connection error screen, and that the splash,
 * login and web app screens each open that error screen instead of calling the server when no
 * network is active.
 */
package ixmedor.com.iCondominio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.Ixmedor.Genti.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.ServicoStub;

public class ConexaoTest extends AppTestBase {

    private void desconectar() {
        // A null active network makes Conexao.checkInternetConnection answer false for the rest of
        // the test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void tentarNovamente(Intent intent) {
        Robolectric.buildActivity(ConnectionErrorAcitivity.class, intent).setup().get()
                .findViewById(R.id.TentarBT).performClick();
    }

    @Test
    public void tentarNovamenteVoltaAoEnderecoOuAoSplashQuandoOnline() throws Exception {
        String pagina = ServicoStub.WEB_APP + "Boletos";
        // With a URL extra, retry reopens the web app at that page; without one it goes back to
        // the splash; offline it only shows a toast and starts nothing.
        tentarNovamente(new Intent().putExtra("URL", pagina));
        assertEquals(pagina, esperarTela(WebAppActivity.class).getStringExtra("URL"));

        tentarNovamente(new Intent());
        esperarTela(SplashScreenActivity.class);

        desconectar();
        tentarNovamente(new Intent());
        assertEquals("Sem conexão", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void semConexaoAsTelasAbremOErroEmVezDeChamarOServidor() throws Exception {
        LoginActivity login = abrirLogin();
        // The session is stored so the splash has a token it would otherwise validate with the
        // server.
        guardarSessao("morador");
        desconectar();

        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        esperarTela(ConnectionErrorAcitivity.class);

        digitar(login, "morador", "senha123");
        login.Logar(login.findViewById(R.id.passet));
        esperarTela(ConnectionErrorAcitivity.class);

        Robolectric.buildActivity(WebAppActivity.class, new Intent().putExtra("URL", ServicoStub.WEB_APP)).setup();
        esperarTela(ConnectionErrorAcitivity.class);
        // No request on either path shows the offline checks ran before any call.
        assertEquals(0, servico.contar("/Aplicativo/Validacao") + servico.contar("/Aplicativo/Login/Usuario"));
    }
}
