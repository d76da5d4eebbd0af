/*
 * A WebView that hosts the web app and carries out what the page asks of the native side: opening
 * another installed app, downloading a file with the page's cookie, leaving for the splash or
 * login screen, and answering a file input with a camera or gallery picture. Config must be called
 * first, because it stores the activity that every action uses and installs the chrome client that
 * drives the loading bar and creates the UploadHandler. The chooser's result has to reach
 * getUploadHandler().onResult, and after that the handler clears itself.
 */
package ixmedor.com.iCondominio;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import ixmedor.com.iCondominio.Ferramentas.Constantes;
import ixmedor.com.iCondominio.Ferramentas.Loading;
import ixmedor.com.iCondominio.Ferramentas.PermissionManager;
import ixmedor.com.iCondominio.Ferramentas.Preferencias;

import java.io.File;

/**
 * The web view of the web app screens. Config must run before the page loads; the actions below
 * are what the page asks for through the addresses it opens.
 */
public class UniversalWebApp extends WebView {

    public enum WV_STATE {
        NAVEGANDO, SAINDO
    }

    private WV_STATE state = WV_STATE.NAVEGANDO;
    /**
     * Null until Config runs; every action that starts a screen or the chooser dereferences it.
     */
    private Activity activity;
    /**
     * Set when the page asks for a file and cleared by onResult; null means no request is pending.
     */
    private UploadHandler uploadHandler;

    public UniversalWebApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void Config(Activity activity, Loading loading) {
        this.activity = activity;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress moves the bar only while it is showing, so progress events that arrive
                // after loading ended are ignored.
                if (loading.Carregando())
                    loading.setProgresso(newProgress);
            }

            // Without the camera permission the page's request is declined; the permission
            // screen's answer comes back to the activity as request 244.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (!PermissionManager.RequererPermissao(PermissionManager.Permissoes.CAMERA))
                    return false;
                uploadHandler = new UploadHandler(filePathCallback);
                return true;
            }
        });
    }

    public UploadHandler getUploadHandler() {
        return uploadHandler;
    }

    public WV_STATE getState() {
        return state;
    }

    public void setState(WV_STATE state) {
        this.state = state;
    }

    public CookieManager getCookieManager() {
        return CookieManager.getInstance();
    }

    /**
     * Launch intent of the app with that package, or null when it is not installed.
     */
    public Intent AppDisponivel(String pacote) {
        return getContext().getPackageManager().getLaunchIntentForPackage(pacote);
    }

    public String getiCondominioID() {
        return "com.Ixmedor.iCondominio";
    }

    public void AbrirOutroApp(String pacote) {
        Intent intent = AppDisponivel(pacote);
        if (intent != null)
            activity.startActivity(intent);
    }

    /**
     * Downloads the file into the Downloads folder, sending the page's cookie with the request.
     */
    public void BaixarArquivo(Uri uri) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The download manager makes its own request, so the page's session cookie is copied onto
        // it for files that need the login.
        request.addRequestHeader("Cookie", getCookieManager().getCookie(uri.toString()));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // A Uri whose last segment is boleto.pdf is saved as boleto.pdf in the public Downloads
        // folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    // The web session expired: the splash validates the stored token and gets a fresh address.
    public void Relogar() {
        Sair(new Intent(activity, SplashScreenActivity.class));
    }

    // The url carries the error text after its '='.
    public void ErroConfig(String url) {
        // Without '=', indexOf gives -1 and the whole url becomes the message; with
        // "?erro=Senha%20expirada" the extra is "Senha expirada".
        Sair(new Intent(activity, LoginActivity.class)
                .putExtra(Constantes.ERROCONFIG, Uri.decode(url.substring(url.indexOf('=') + 1))));
    }

    public void LogOut() {
        Preferencias.Limpar();
        Sair(new Intent(activity, SplashScreenActivity.class));
    }

    private void Sair(Intent proximaTela) {
        // The state is set before the next screen starts and this one finishes, so anything
        // reading getState during teardown sees SAINDO.
        setState(WV_STATE.SAINDO);
        activity.startActivity(proximaTela);
        activity.finish();
    }

    /**
     * A pending file request of the page: a picture from the camera, into a new file, or from the
     * gallery, chosen in a chooser started for result with request 104.
     */
    public class UploadHandler {

        private final ValueCallback<Uri[]> callback;
        private final File arquivo;

        UploadHandler(ValueCallback<Uri[]> callback) {
            this.callback = callback;
            // The timestamp names a new file for each request under the app's external Pictures
            // folder, and the camera writes into it through EXTRA_OUTPUT.
            arquivo = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "foto_" + System.currentTimeMillis() + ".jpg");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(arquivo));
            Intent galeria = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            // The gallery intent is the chooser's main entry and the camera is added as an initial
            // choice, so a single result with request code 104 covers both.
            activity.startActivityForResult(Intent.createChooser(galeria, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera}), 104);
        }

        public String getFilePath() {
            return arquivo.getAbsolutePath();
        }

        /**
         * Answers the page with the picked picture, else the camera file, or with nothing when
         * cancelled; the request is then no longer pending.
         */
        public void onResult(int resultCode, Intent intent) {
            Uri[] resultado = null;
            if (resultCode == Activity.RESULT_OK)
                resultado = new Uri[]{intent != null && intent.getData() != null ? intent.getData() : Uri.fromFile(arquivo)};
            callback.onReceiveValue(resultado);
            // Clearing the outer field lets the next file input create a fresh handler; until then
            // getUploadHandler returns null.
            uploadHandler = null;
        }
    }
}
