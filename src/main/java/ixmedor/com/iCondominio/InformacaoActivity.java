/*
 * Hosts a web view that opens one of two configured pages, chosen by a URLS value passed in the
 * "URL" extra. On creation it restores any saved web view state and loads the page only when the
 * view has no URL yet, so a restored page is not fetched again. With no connection it hands off to
 * the retry screen instead. Any page whose URL contains "Home/Voltar" is treated as a request to
 * go back, and the loading indicator is shown on each page start and hidden on each finish.
 * Activity results with code 104 are forwarded to the web view's upload handler.
 */
package ixmedor.com.iCondominio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import ixmedor.com.iCondominio.Ferramentas.Conexao;
import ixmedor.com.iCondominio.Ferramentas.Loading;
import ixmedor.com.iCondominio.Ferramentas.PermissionManager;

import com.Ixmedor.Genti.R;

public class InformacaoActivity extends Activity implements PermissionManager.IPermissionManagerDialog {
    public String url_informacao;
    private URLS urls;

    private UniversalWebApp universalWebApp;
    private Loading loading;

    private boolean saindo = false;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacao);

        PermissionManager.INIT(this);
        universalWebApp = (UniversalWebApp) findViewById(R.id.webapp);
        loading = new Loading(this, Loading.TIPO_BG.MEIO_TRANSPARENTE);
        universalWebApp.Config(this, loading);

        // captura URL recebida
        urls = (URLS) getIntent().getSerializableExtra("URL");
        // PUBLIC_EXTERNA uses its string resource as it is, while any other value formats its
        // string with the portal address as the single argument.
        if(urls == URLS.PUBLIC_EXTERNA){
            url_informacao = getString(R.string.URLPUBLICA);
        } else {
            url_informacao = getString(urls.getResource_id(), "http://portal.example/");
        }
        Log.i("CADASTRO", url_informacao);

        if(savedInstanceState != null){
            universalWebApp.restoreState(savedInstanceState);
        }

        if(Conexao.checkInternetConnection(this)){
            if(universalWebApp.getUrl() == null){
                universalWebApp.loadUrl(url_informacao);
            }
        } else {
            // No URL extra is passed, so a successful retry on that screen goes to the splash
            // screen rather than back to this page.
            startActivity(new Intent(this, ConnectionErrorAcitivity.class));
            finish();
        }
        universalWebApp.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The match is by substring, so any URL containing this path, on any host, stops
                // the load and leaves the screen.
                if (url.contains("Home/Voltar")){
                    universalWebApp.stopLoading();
                    onBackPressed();
                } else {
                    super.onPageStarted(view, url, favicon);
                }
                loading.showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading.hideLoading();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError (WebView view, WebResourceRequest request, WebResourceError error){
                super.onReceivedError(view, request, error);

                // Only a failed page leaves the screen; a failed image or script of the page does not.
                if (!request.isForMainFrame()) return;
                Toast.makeText(InformacaoActivity.this, "Houve um problema na comunicação com o servidor", Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only code 104 reaches the upload handler, and only when one exists; every result still
        // goes on to the superclass.
        if ((requestCode == 104) && (universalWebApp.getUploadHandler() != null)) {
            universalWebApp.getUploadHandler().onResult(resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void DialogoCancelado() {

    }

    public void Voltar(View v){
        onBackPressed();
    }

    public enum URLS{
        PUBLIC_EXTERNA(R.string.URLPUBLICA),
        CADASTRO(R.string.URLCADASTRO);

        /**
         * Holds the string resource id of the constant's address; onCreate reads PUBLIC_EXTERNA's
         * resource directly instead of through this getter.
         */
        int resource_id;

        URLS(int resource_id) {
            this.resource_id = resource_id;
        }

        public int getResource_id() {
            return resource_id;
        }
    }
}
