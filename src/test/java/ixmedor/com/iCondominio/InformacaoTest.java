/*
 * Drives InformacaoActivity's WebViewClient and chrome client by hand. On the about page, a
 * Home/Voltar address leads back to the public page and the screen closes on progress. On the
 * sign-up page, a failing image or script is ignored, but a failure of the page itself closes the
 * screen with a toast.
 */
package ixmedor.com.iCondominio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.Ixmedor.Genti.R;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InformacaoTest extends AppTestBase {

    private InformacaoActivity tela;
    private UniversalWebApp wv;

    private WebViewClient abrir(Intent intent) {
        tela = Robolectric.buildActivity(InformacaoActivity.class, intent).setup().get();
        wv = (UniversalWebApp) tela.findViewById(R.id.webapp);
        return shadowOf(wv).getWebViewClient();
    }

    /** A request of the page itself (isForMainFrame) or of one of its images or scripts. */
    private WebResourceRequest pedido(boolean daPagina) {
        // Every method other than getUrl returns daPagina, so only getUrl and boolean methods such
        // as isForMainFrame may be called on it; a call that expects another type would fail the
        // cast.
        return (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebResourceRequest.class},
                (proxy, metodo, args) -> metodo.getName().equals("getUrl") ? Uri.parse(wv.getUrl()) : daPagina);
    }

    /**
     * One fixed connection error, reused by both onReceivedError calls.
     */
    private static final WebResourceError FALHA = new WebResourceError() {
        @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
        @Override public CharSequence getDescription() { return "falhou"; }
    };

    @Test
    public void sobreECadastroAbremSuasPaginasEVoltam() throws Exception {
        abrirLogin().AbrirSobre(null);
        abrir(esperarTela(InformacaoActivity.class)).onPageStarted(wv, "http://portal.example/Home/Voltar", null);
        assertEquals(app.getString(R.string.URLPUBLICA), wv.getUrl());
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 50);
        assertTrue(tela.isFinishing());

        WebViewClient cadastro = abrir(new Intent().putExtra("URL", InformacaoActivity.URLS.CADASTRO));
        // A failing sub-resource leaves the screen open; only the main-frame failure below closes
        // it.
        cadastro.onReceivedError(wv, pedido(false), FALHA);
        assertFalse(tela.isFinishing());
        cadastro.onReceivedError(wv, pedido(true), FALHA);
        assertEquals("http://portal.example/Publico/Cadastro", wv.getUrl());
        assertEquals("Houve um problema na comunicação com o servidor", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
    }
}
