package ixmedor.com.iCondominio;

import android.content.Intent;
import android.widget.EditText;

import com.Ixmedor.Genti.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README), not a test: starts the service stand-in, opens the app as its
 * launcher icon does under Robolectric, logs in with the stand-in's first account and prints each
 * screen it opens.
 */
public class Launcher extends AppTestBase {

    @Test
    public void iniciar() throws Exception {
        Intent icone = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("Tela: " + icone.getComponent().getShortClassName());
        Robolectric.buildActivity(SplashScreenActivity.class, icone).setup();

        Intent login = esperarTela(LoginActivity.class);
        System.out.println("Tela: " + login.getComponent().getShortClassName());
        // The splash with no session clears the preferences, DOMAIN included.
        apontarServico();
        LoginActivity tela = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) tela.findViewById(R.id.useret)).setText(servico.contas.get(0).login);
        ((EditText) tela.findViewById(R.id.passet)).setText(servico.contas.get(0).senha);
        System.out.println("Login como " + servico.contas.get(0).login);
        tela.Logar(tela.findViewById(R.id.passet));

        Intent webApp = esperarTela(WebAppActivity.class);
        System.out.println("Tela: " + webApp.getComponent().getShortClassName() + " em " + webApp.getStringExtra("URL"));
        UniversalWebApp wv = (UniversalWebApp) Robolectric.buildActivity(WebAppActivity.class, webApp).setup().get().findViewById(R.id.webappwv);
        System.out.println("Página carregada: " + wv.getUrl());
    }
}
