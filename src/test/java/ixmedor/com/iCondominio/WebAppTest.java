/*
 * Tests the web app screen by building WebAppActivity with a URL extra and then calling its
 * WebViewClient and WebChromeClient by hand, since Robolectric's WebView loads nothing. Navigation
 * addresses are checked for the screens they open, downloads for their storage permission and
 * DownloadManager requests, PermissionManager for its request and explain dialogs, the loading
 * dialog for its progress, and the file chooser for camera, gallery and cancel replies. Each test
 * goes through abrir, which refreshes the tela and wv fields.
 */
package ixmedor.com.iCondominio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.Ixmedor.Genti.R;

import ixmedor.com.iCondominio.Ferramentas.PermissionManager;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.ServicoStub;

public class WebAppTest extends AppTestBase {

    private static final String PAGINA = ServicoStub.WEB_APP + "Noticias/Index";

    private WebAppActivity tela;
    private UniversalWebApp wv;

    /**
     * setup runs the activity through create, start and resume, so the client returned is the one
     * the activity installed on its web view.
     */
    private WebViewClient abrir(String url) {
        tela = Robolectric.buildActivity(WebAppActivity.class, new Intent().putExtra("URL", url)).setup().get();
        wv = (UniversalWebApp) tela.findViewById(R.id.webappwv);
        return shadowOf(wv).getWebViewClient();
    }

    @Test
    public void carregaOEnderecoEInformaOAppIrmaoNoCookie() {
        abrir(PAGINA);
        assertEquals(PAGINA, wv.getUrl());
        // The page is told through this cookie whether the sibling app is installed; no such
        // package exists in the test, so the value is false.
        assertEquals("icondominioInstalado=false", CookieManager.getInstance().getCookie(ServicoStub.WEB_APP));

        // Back does not finish the screen here; it loads utilidades/Init instead.
        tela.onBackPressed();
        assertEquals(ServicoStub.WEB_APP + "utilidades/Init", wv.getUrl());
    }

    @Test
    public void enderecosDaPaginaLevamAsSuasTelas() throws Exception {
        // Calling onPageStarted directly stands for the page navigating to that address;
        // SessaoExpirada must open the splash screen and finish this one.
        abrir(PAGINA).onPageStarted(wv, ServicoStub.WEB_APP + "Conta/SessaoExpirada", null);
        esperarTela(SplashScreenActivity.class);
        assertTrue(tela.isFinishing());

        // The msg parameter is URL-decoded before it reaches the login screen, so %20 arrives as a
        // space.
        abrir(PAGINA).onPageStarted(wv, ServicoStub.WEB_APP + "ErroConfig?msg=Aparelho%20sem%20cadastro", null);
        assertEquals("Aparelho sem cadastro", esperarTela(LoginActivity.class).getStringExtra("ERROCONFIG"));

        app.getSharedPreferences("AppMinhaADM", 0).edit().putString("Token", "t").commit();
        abrir(PAGINA).onPageStarted(wv, ServicoStub.WEB_APP + "Conta/Logout", null);
        esperarTela(SplashScreenActivity.class);
        assertFalse(app.getSharedPreferences("AppMinhaADM", 0).contains("Token"));

        // A launchable activity with a MAIN/LAUNCHER filter must exist in the package manager for
        // chamarapp?p=<package> to resolve and start it.
        ComponentName outroApp = new ComponentName("com.exemplo.outro", "com.exemplo.outro.Inicio");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(outroApp);
        IntentFilter inicio = new IntentFilter(Intent.ACTION_MAIN);
        inicio.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(outroApp, inicio);
        abrir(PAGINA).onPageStarted(wv, ServicoStub.WEB_APP + "chamarapp?p=com.exemplo.outro", null);
        assertEquals(outroApp, shadowOf(app).getNextStartedActivity().getComponent());

        // A connection error hands the failing address, not the page's, to the error screen so
        // that address can be retried.
        abrir(PAGINA).onReceivedError(wv, WebViewClient.ERROR_CONNECT, "falhou", ServicoStub.WEB_APP + "Boletos");
        assertEquals(ServicoStub.WEB_APP + "Boletos", esperarTela(ConnectionErrorAcitivity.class).getStringExtra("URL"));
    }

    @Test
    public void downloadPedePermissaoEContinuaQuandoConcedida() throws Exception {
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The ?dl=1 marker makes the address a download; without storage permission nothing is
        // queued and the request carries FILES_RESULT_PERMISSION.
        abrir(PAGINA).onPageStarted(wv, ServicoStub.WEB_APP + "Arquivos/boleto.pdf?dl=1", null);
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertEquals(PermissionManager.FILES_RESULT_PERMISSION, shadowOf(tela).getLastRequestedPermission().requestCode);

        // The grant is set in the shadow as well as reported, so any fresh permission check made
        // in the callback also passes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tela.onRequestPermissionsResult(PermissionManager.FILES_RESULT_PERMISSION,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse(ServicoStub.WEB_APP + "Arquivos/boleto.pdf"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        // With the permission now held, the next download is queued at once: the count goes from 1
        // to 2.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, ServicoStub.WEB_APP + "Arquivos/ata.pdf?dl=1", null);
        assertEquals(2, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void permissaoConcedidaOuRecusadaComDialogoQueLembraOCancelamento() {
        abrir(PAGINA);
        // Returns false while the permission is missing; the first call only requests it.
        assertFalse(PermissionManager.RequererPermissao(PermissionManager.Permissoes.CAMERA));
        assertEquals(Manifest.permission.CAMERA, shadowOf(tela).getLastRequestedPermission().requestedPermissions[0]);

        // Refused with "don't ask again": the dialog explains, and can open the app's settings.
        assertFalse(PermissionManager.RequererPermissao(PermissionManager.Permissoes.CAMERA));
        // The explain dialog is a support-library AlertDialog, so it is found through ShadowDialog
        // rather than ShadowAlertDialog.
        android.support.v7.app.AlertDialog dialogo = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(PermissionManager.CAMERA_MSG_PERMISSION, ((TextView) dialogo.findViewById(android.R.id.message)).getText());
        dialogo.getButton(Dialog.BUTTON_POSITIVE).performClick();
        processar();
        Intent configuracoes = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, configuracoes.getAction());

        assertFalse(PermissionManager.RequererPermissao(PermissionManager.Permissoes.CAMERA));
        dialogo = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancelar", dialogo.getButton(Dialog.BUTTON_NEGATIVE).getText());
        dialogo.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        processar();

        // Reset first so the dialog from the previous call cannot pass the null check; after a
        // cancel no dialog is shown again.
        ShadowDialog.reset();
        assertFalse(PermissionManager.RequererPermissao(PermissionManager.Permissoes.CAMERA));
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionManager.RequererPermissao(PermissionManager.Permissoes.CAMERA));
    }

    @Test
    public void carregandoMostraProgressoEEscondeAoTerminar() throws Exception {
        abrir(PAGINA);
        processar();
        // Opening the page shows the loading dialog, holding the load string until progress
        // arrives.
        Dialog carregando = ShadowDialog.getLatestDialog();
        assertTrue(carregando.isShowing());
        TextView texto = (TextView) carregando.findViewById(R.id.load_texto);
        assertEquals(app.getString(R.string.load), texto.getText().toString());

        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 42);
        assertEquals("42", texto.getText().toString());

        shadowOf(wv).getWebViewClient().onPageFinished(wv, PAGINA);
        processar();
        assertFalse(carregando.isShowing());

        // A new page start reuses the same dialog: its text view is looked up again and shows the
        // new progress, 70.
        shadowOf(wv).getWebViewClient().onPageStarted(wv, ServicoStub.WEB_APP + "Boletos", null);
        processar();
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 70);
        assertEquals("70", ((TextView) carregando.findViewById(R.id.load_texto)).getText().toString());
    }

    /** Robolectric has no MediaStore, which the platform asks to scan the camera's file:// output. */
    public static class MediaStoreVazio extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every call gets an empty Bundle and the other operations get null or 0, so the
         * platform's request succeeds with no data.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    @Test
    public void fotoDaCameraOuDaGaleriaChegaAPaginaECancelarRespondeNada() throws Exception {
        // Registered under MediaStore's authority before the screen opens, so the camera flow
        // finds a provider.
        Robolectric.setupContentProvider(MediaStoreVazio.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        abrir(PAGINA);
        // Slot 0 takes the camera reply; slot 1 takes the gallery reply and then the cancel reply.
        final Uri[][] resposta = new Uri[2][];
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();

        // True means the app handles the chooser and will answer through the callback; it starts a
        // chooser activity for result.
        assertTrue(chrome.onShowFileChooser(wv, uris -> resposta[0] = uris, null));
        Intent escolha = shadowOf(tela).getNextStartedActivityForResult().intent;
        // The test writes the photo itself at the path the upload handler gave for the camera
        // output.
        File foto = new File(wv.getUploadHandler().getFilePath());
        // A 40×20 landscape JPEG tagged ROTATE_90: after the result it must read back 20 wide and
        // 40 high, rotated in the file.
        BufferedImage deitada = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(deitada, "jpg", foto);
        ExifInterface exif = new ExifInterface(foto.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // With null data the reply is the file at the handler's path.
        shadowOf(tela).receiveResult(escolha, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(foto), resposta[0][0]);
        BufferedImage enviada = ImageIO.read(foto);
        assertEquals(20, enviada.getWidth());
        assertEquals(40, enviada.getHeight());

        // A gallery pick carries its Uri in the result data; that file is passed on and still
        // exists afterwards.
        File galeria = new File(foto.getParentFile(), "galeria.jpg");
        ImageIO.write(deitada, "jpg", galeria);
        assertTrue(chrome.onShowFileChooser(wv, uris -> resposta[1] = uris, null));
        shadowOf(tela).receiveResult(shadowOf(tela).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(galeria)));
        assertTrue(galeria.exists());
        assertEquals(Uri.fromFile(galeria), resposta[1][0]);

        // Set to an empty array first so assertNull proves the cancel called back with null.
        resposta[1] = new Uri[0];
        assertTrue(chrome.onShowFileChooser(wv, uris -> resposta[1] = uris, null));
        shadowOf(tela).receiveResult(shadowOf(tela).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(resposta[1]);
        // The handler is cleared after the reply, so each chooser gets a fresh one.
        assertNull(wv.getUploadHandler());
    }
}
