/*
 * Runs the app end to end as a test method: opens login through the splash, logs in with the first
 * account in servico.contas, waits for the web app screen and builds it, and prints each screen's
 * class and the loaded page.
 */
package ixmedor.com.iCondominio;

import android.content.Intent;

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
        System.out.println("Tela: " + icone.getComponent().getClassName());
        LoginActivity login = abrirLogin();
        System.out.println("Tela: " + login.getComponentName().getClassName());
        digitar(login, servico.contas.get(0).login, servico.contas.get(0).senha);
        System.out.println("Login como " + servico.contas.get(0).login);
        login.Logar(login.findViewById(R.id.passet));

        // esperarTela fails the run if the login opens any screen other than WebAppActivity.
        Intent webApp = esperarTela(WebAppActivity.class);
        System.out.println("Tela: " + webApp.getComponent().getClassName() + " em " + webApp.getStringExtra("URL"));
        WebAppActivity tela = Robolectric.buildActivity(WebAppActivity.class, webApp).setup().get();
        System.out.println("Página carregada: " + ((UniversalWebApp) tela.findViewById(R.id.webappwv)).getUrl());
    }
}
