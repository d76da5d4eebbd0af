package ixmedor.com.iCondominio;

import android.content.Intent;

/**
 * Tela de Splash que surge ao abrir o Aplicativo (herda de MainSplashScreen)
 *
 */
public class SplashScreenActivity extends MainSplashScreen {

    // Realizando um intent para a LoginActivity
    @Override
    protected void AbrirProximaTela() {

        // Base call clears preferences and unlinks the device before LoginActivity opens.
        super.AbrirProximaTela();
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
        finish();
    }

    public static final String PATH_INDEX = "utilidades/Init";
}
