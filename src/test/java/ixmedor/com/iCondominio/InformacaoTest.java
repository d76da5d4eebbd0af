package ixmedor.com.iCondominio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

    @Test
    public void sobreECadastroAbremSuasPaginasEVoltam() throws Exception {
        abrirLogin().AbrirSobre(null);
        abrir(esperarTela(InformacaoActivity.class)).onPageStarted(wv, "http://portal.example/Home/Voltar", null);
        assertEquals(app.getString(R.string.URLPUBLICA), wv.getUrl());
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 50);
        assertTrue(tela.isFinishing());

        abrir(new Intent().putExtra("URL", InformacaoActivity.URLS.CADASTRO))
                .onReceivedError(wv, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{WebResourceRequest.class}, (proxy, metodo, args) -> false), null);
        assertEquals("http://portal.example/Publico/Cadastro", wv.getUrl());
        assertEquals("Houve um problema na comunicação com o servidor", ShadowToast.getTextOfLatestToast());
        assertTrue(tela.isFinishing());
    }
}
