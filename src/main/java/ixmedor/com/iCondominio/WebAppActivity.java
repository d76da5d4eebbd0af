/*
 * Shows the app's web content in a UniversalWebApp view and sends the user to
 * ConnectionErrorAcitivity when connectivity is lost or a page fails to load. onCreate builds the
 * view, a shared Loading dialog and the photo helper, and rewrites the start URL when the intent
 * carries a push bundle. onResume then loads that URL the first time. The WebViewClient from
 * criarWVC checks each started URL for markers that trigger a download, re-login, logout or
 * launching another app. url_atual and url_proxima track the last finished page and the last
 * requested page. Upload results and permission grants come back through onActivityResult and
 * onRequestPermissionsResult.
 */
package ixmedor.com.iCondominio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ixmedor.com.iCondominio.Ferramentas.Conexao;
import ixmedor.com.iCondominio.Ferramentas.Constantes;
import ixmedor.com.iCondominio.Ferramentas.Loading;
import ixmedor.com.iCondominio.Ferramentas.PermissionManager;
import ixmedor.com.iCondominio.Ferramentas.PhotosTools;
import ixmedor.com.iCondominio.Ferramentas.Preferencias;

import com.Ixmedor.Genti.R;

import gcm.play.android.samples.com.gcmquickstart.MyGcmListenerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class WebAppActivity extends Activity implements PermissionManager.IPermissionManagerDialog {

    private Bundle push_bundle=null;
    private String url_redirecionada;
    private UniversalWebApp wv;
    private PhotosTools photosTools;
    private AlertDialog.Builder builder;
    /**
     * Static, so its value outlives this instance and is seen by a later WebAppActivity in the
     * same process.
     */
    private static String url_atual;
    /**
     * The last started or failing URL; this is the address ConnectionErrorAcitivity receives to
     * retry.
     */
    private String url_proxima;
    private Loading loading;
    /**
     * Kept so that onRequestPermissionsResult can start the download that onPageStarted deferred.
     */
    private Uri uri_dl;
    /**
     * The bundle last handed to onSaveInstanceState, replayed by onResume when the view already
     * has a page.
     */
    private Bundle savedinstance;
    private CookieSyncManager cookieSyncManager;
    private String target_appname_package;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_app);
        PermissionManager.INIT(this);
        photosTools=new PhotosTools(this);
        loading=new Loading(this, Loading.TIPO_BG.MEIO_TRANSPARENTE);

        url_redirecionada = getIntent().getStringExtra(Constantes.URL);

        // When the intent carries no push bundle, push_bundle is null and getString throws. The
        // catch below then leaves url_redirecionada unchanged, as it does when the URL extra
        // itself is null.
        try {
            push_bundle = getIntent().getBundleExtra("MyGcmListenerService");
            String push_codigo_controle = push_bundle.getString("Cont");

            if (url_redirecionada.toLowerCase().contains("autentica")) {
                String id = Uri.parse(url_redirecionada).getLastPathSegment();
                String push_redirect = url_redirecionada.replace("/" + id,
                        String.format("?id=%s&recurso=%s&controle=%s", id, MyGcmListenerService.tipo, push_codigo_controle)
                );
                url_redirecionada = push_redirect;
                Log.i("AVISO", push_redirect);
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

        builder = new AlertDialog.Builder(this);
        wv = (UniversalWebApp) findViewById(R.id.webappwv);
        // Hands the same Loading instance to the view, so the view and this activity drive one
        // dialog.
        wv.Config(this,loading);
        cookieSyncManager=CookieSyncManager.createInstance(wv.getContext());

        // The state is restored before the client and the listeners are attached.
        if (savedInstanceState!=null)
            wv.restoreState(savedInstanceState);

        wv.setWebViewClient(criarWVC());
        // Connectivity is checked on every finger-down. SAINDO is set before finishing so that the
        // client callbacks skip their work. Returning false lets the WebView still handle the
        // touch.
        wv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction()==MotionEvent.ACTION_DOWN)
                    if (!Conexao.checkInternetConnection(WebAppActivity.this)) {
                        wv.setState(UniversalWebApp.WV_STATE.SAINDO);
                        startActivity(new Intent(WebAppActivity.this,ConnectionErrorAcitivity.class).putExtra(Constantes.URL, url_proxima));
                        finish();
                    }
                return false;
            }
        });

        // %b yields true when AppDisponivel returns non-null, which lets the pages know whether
        // that app is installed.
        wv.getCookieManager().setCookie("http://condo-app.example/",
                String.format("icondominioInstalado=%b",
                        ((wv.AppDisponivel(wv.getiCondominioID()) !=null))));

        // On API 23 and above, CookieManager.flush persists cookies; older levels rely on
        // CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            wv.getCookieManager().flush();
        } else {
            cookieSyncManager.sync();
        }

        String cookie= wv.getCookieManager().getCookie("http://condo-app.example/");
        Log.i("Cookie",cookie);
    }

    private WebViewClient criarWVC() {
        return new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // In the SAINDO state the URL checks are skipped, but the loading dialog below is
                // still shown.
                if (wv.getState()!=UniversalWebApp.WV_STATE.SAINDO) {
                    // Only "Noticia" pages update url_atual at start; every other page updates it
                    // in onPageFinished.
                    if (url.contains("Noticia"))
                        url_atual = url;

                    // Example: ".../arquivo.pdf?dl=1" stops the navigation, reloads url_atual and
                    // downloads ".../arquivo.pdf". Without the files permission, the download
                    // waits for onRequestPermissionsResult.
                    if (url.contains("?dl=1")) {
                        wv.stopLoading();
                        wv.loadUrl(url_atual);
                        uri_dl=Uri.parse(url.replace("?dl=1",""));
                        if (PermissionManager.RequererPermissao(PermissionManager.Permissoes.FILES))
                            wv.BaixarArquivo(uri_dl);
                    }

                    // These marker checks are independent ifs, so a URL that matches several of
                    // them triggers each one.
                    if (url.contains("SessaoExpirada")) {
                        wv.Relogar();
                    }
                    if (url.contains("ErroConfig")) {
                        wv.ErroConfig(url);
                    }

                    if (url.contains("Logout")) {
                        wv.LogOut();
                        wv.stopLoading();
                    }

                    // Example: ".../chamarapp?pacote=com.a.b" splits on "?" to get
                    // "pacote=com.a.b", then on "=" to get "com.a.b". A URL without "?" or "="
                    // throws ArrayIndexOutOfBoundsException.
                    if (url.contains("chamarapp")) {
                        target_appname_package = url.split("\\?")[1].split("=")[1];

                        Log.i("OUTROAPP", target_appname_package);

                        wv.stopLoading();
                        wv.AbrirOutroApp(target_appname_package);
                    }

                    // Recorded even when the navigation was just stopped above.
                    url_proxima = url;
                    Log.i("WebApp", "Start URL: " + url);
                }

                // Carregando prevents a second show while the dialog is already marked as loading.
                if (!loading.Carregando())
                    loading.showLoading();

                super.onPageStarted(view, url, favicon);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (wv.getState()!=UniversalWebApp.WV_STATE.SAINDO)
                    if(loading.Carregando())
                        loading.hideLoading();

                // Set on every finish, even in the SAINDO state, so after the error path loads
                // about:blank it holds "about:blank".
                url_atual = url;

                Log.i("WebApp", "Finish URL: " + url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Switching to SAINDO first makes this branch run once and makes the other
                // callbacks skip their handling.
                if (wv.getState()!=UniversalWebApp.WV_STATE.SAINDO) {
                    wv.setState(UniversalWebApp.WV_STATE.SAINDO);
                    loading.hideLoading();
                    // For tel: or mailto: failures only the dialog is hidden; the activity stays
                    // open.
                    if (!failingUrl.contains("tel:") && !failingUrl.contains("mailto:"))//se n for url de telefone ou e-mail
                    {
                        // A failing about:blank keeps the previous url_proxima, so the error
                        // screen retries a real page.
                        if (!failingUrl.equals("about:blank"))
                            url_proxima = failingUrl;
                        view.loadUrl("about:blank");
                        loading.hideLoading();

                        startActivity(new Intent(WebAppActivity.this,ConnectionErrorAcitivity.class).putExtra(Constantes.URL, url_proxima));

                        finish();
                    }
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Below API 19, while url_proxima contains "Home/Init", every loaded resource runs
                // jQuery that empties the .blockUI elements.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)if (url_proxima.contains("Home/Init"))
                    view.loadUrl("javascript:$('.blockUI').html('');");
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 104 is the upload chooser. Null data means the camera wrote to the handler's
        // file path; otherwise the data carries a picked file's URI.
        if (resultCode == RESULT_OK) {
            if (requestCode == 104 && wv.getUploadHandler() != null) {
                try {
                    //Para o caso de ter tirado a foto
                    if (data == null) {

                        // The photo is rotated by neededRotation and rewritten over the same file
                        // as JPEG at quality 50.
                        Matrix m=new Matrix();
                        File temp=new File(wv.getUploadHandler().getFilePath());
                        photosTools.setBitmap(BitmapFactory.decodeFile(temp.getAbsolutePath()));
                        m.postRotate(photosTools.neededRotation(temp));

                        photosTools.setBitmap(Bitmap
                                .createBitmap(
                                        photosTools.getBitmap(),
                                        0,
                                        0,
                                        photosTools.getBitmap().getWidth(),
                                        photosTools.getBitmap().getHeight(), m, true));

                        OutputStream os = new FileOutputStream(temp);
                        photosTools.getBitmap().compress(Bitmap.CompressFormat.JPEG, 50, os);
                        os.close();
                        temp.deleteOnExit();
                    } else {
                        Matrix m=new Matrix();
                        // A picked image is rotated into a new MediaStore entry and data is
                        // pointed at that entry, leaving the user's file as it was.
                        File temp=new File(photosTools.getPath(data.getData()));

                        photosTools.setBitmap(BitmapFactory.decodeFile(temp.getAbsolutePath()));

                        if (photosTools.getBitmap()!=null) {
                            m.postRotate(photosTools.neededRotation(temp));
                            //Salvar uma cópia; o arquivo do usuário fica como está

                            photosTools.setBitmap(Bitmap
                                    .createBitmap(
                                            photosTools.getBitmap(),
                                            0,
                                            0,
                                            photosTools.getBitmap().getWidth(),
                                            photosTools.getBitmap().getHeight(), m, true));

                            data.setData(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), photosTools.getBitmap(), "PhotosTools", null)));
                            //Fim do salvar

                        }
                        else {
                            Log.i("PhotosTools","Não é imagem");
                            // Thrown only to reach the catch, so a non-image file goes to the
                            // handler with its original data.
                            throw new NullPointerException("Não é imagem");
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }


                // Reached after any exception in the processing above, so the handler always
                // receives the result.
                wv.getUploadHandler().onResult(resultCode, data);
            }
        }
        else if (resultCode == RESULT_CANCELED) {
            // A cancelled camera-permission screen reloads the page.
            if (requestCode == PermissionManager.CAMERA_RESULT_PERMISSION)
                wv.reload();


            // A cancelled chooser is still reported to the upload handler.
            if (requestCode == 104)
                wv.getUploadHandler().onResult(resultCode,data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. The files request resumes the download deferred in
        // onPageStarted.
        if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED)
            switch (requestCode){
                // Retries with the URI stored in onPageStarted.
                case PermissionManager.FILES_RESULT_PERMISSION:
                    wv.BaixarArquivo(uri_dl);
                    break;
                default:
                    break;
            }
    }

    @Override
    public void  DialogoCancelado(){}

    @Override
    protected void onResume() {
        super.onResume();
        Preferencias.startPreferencias(this);
        // Checked on every resume, passing url_atual as the page to retry.
        if (!Conexao.checkInternetConnection(this)) {
            startActivity(new Intent(this,ConnectionErrorAcitivity.class).putExtra(Constantes.URL, url_atual));
            finish();
        }
        else {
            // A null URL means nothing has loaded yet. The start URL is loaded once and then
            // cleared so that later resumes do not reload it.
            if (wv.getUrl() == null)
                if (url_redirecionada != null) {
                    loading.showLoading();
                    wv.loadUrl(url_redirecionada);
                    url_redirecionada = null;
                }
                else {
                    Log.i("WEBAPP","Invaliando a view");
                    wv.invalidate();
                }
            else
                wv.restoreState(savedinstance);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the same Bundle object, so anything super adds to it afterwards is visible through
        // savedinstance.
        savedinstance=outState;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        Log.i("Voltar", wv.getUrl());
        // At the start of the history, Back loads the fixed Init page and does not close the
        // activity.
        if(wv.canGoBack())
            wv.goBack();
        else
            wv.loadUrl("http://condo-app.example/utilidades/Init");

    }

    /**
     * Builds an exit confirmation: the positive button keeps the user here and the negative button
     * finishes the activity. The builder is shared, so each call overwrites the message and the
     * buttons.
     */
    private void Alertar(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.setMessage(getString(R.string.confirmar_sair));

                builder.setPositiveButton(getString(R.string.voltar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        closeContextMenu();
                    }
                });
                builder.setNegativeButton(getString(R.string.sair), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
                builder.show();
            }
        });
    }
}
