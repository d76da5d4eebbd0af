/*
 * Offers a retry after a failed connection check. When created, it reads an optional "URL" extra;
 * if the retry button finds a connection, it opens the splash screen when no URL came, or the web
 * app screen carrying that URL, and then closes itself. Without a connection it shows a short
 * toast and stays open.
 */
package ixmedor.com.iCondominio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import ixmedor.com.iCondominio.Ferramentas.Conexao;

import com.Ixmedor.Genti.R;

public class ConnectionErrorAcitivity extends Activity {

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_error_acitivity);
        try{
            // getStringExtra returns null when the extra is absent, and a null url sends a
            // successful retry to the splash screen.
            url = getIntent().getStringExtra("URL");
        } catch (Exception e){
            url = null;
            e.printStackTrace();
        }
    }

    public void TentarBT(View v){
        if(Conexao.checkInternetConnection(this)){
            if(url == null){
                startActivity(new Intent(this, SplashScreenActivity.class));
                finish();
            } else{
                startActivity(new Intent(this, WebAppActivity.class).putExtra("URL",url));
                finish();
            }
        } else {
            Toast.makeText(this, "Sem conexão", Toast.LENGTH_SHORT).show();
        }
    }
}
