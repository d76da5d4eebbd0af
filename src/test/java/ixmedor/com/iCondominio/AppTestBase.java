/*
 * Base of the Robolectric tests. Before each test it starts a ServicoStub server and stores its
 * url as DOMAIN in both preference files the app reads; after the test it stops the server. The
 * helpers drive the app as a user would: run the main looper, wait on a condition for up to ten
 * seconds, open the login screen the way the launcher does, type credentials, store a session
 * issued by the server, and check which screen started next. Tests call esperarTela in the order
 * screens open, since each call consumes one started intent.
 */
package ixmedor.com.iCondominio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.Ixmedor.Genti.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.ServicoStub;

/**
 * Starts the service stand-in for each test and points the app's DOMAIN settings at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ServicoStub servico;
    protected Application app;

    @Before
    public void iniciarServico() throws Exception {
        // Retrofit calls back on the main thread only where the VM is Dalvik, as on a device; under
        // Robolectric it would call back on OkHttp's threads, where the app's dialogs can't show.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        // Restoring the property right away means only Retrofit's platform choice, made when the
        // class is first initialized, sees Dalvik; this must run before any Retrofit use in the
        // test JVM.
        System.setProperty("java.vm.name", vm);
        servico = new ServicoStub();
        app = RuntimeEnvironment.getApplication();
        apontarServico();
    }

    @After
    public void pararServico() {
        servico.parar();
    }

    /** What Preferencias.setDOMAIN and MyGcmListenerService.setUrlMensageriaDomain store. */
    protected void apontarServico() {
        // commit writes synchronously, so the app reads the new DOMAIN on its very next call.
        app.getSharedPreferences("AppMinhaADM", 0).edit().putString("DOMAIN", servico.url()).commit();
        app.getSharedPreferences("PUSH_ID", 0).edit().putString("DOMAIN", servico.url()).commit();
    }

    /** A session issued by the stand-in, stored as a login stores it. */
    protected ServicoStub.Conta guardarSessao(String login) {
        ServicoStub.Conta conta = servico.logar(servico.conta(login));
        app.getSharedPreferences("AppMinhaADM", 0).edit().putString("Token", conta.token).commit();
        app.getSharedPreferences("AppMinhaADM_fixo", 0).edit().putString("NIU", conta.niu).commit();
        return conta;
    }

    /** Runs what is queued on the main looper (dialog buttons, posted screens). */
    protected static void processar() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds. */
    protected static void esperar(Callable<Boolean> condicao) throws Exception {
        // Ten seconds at about 20 ms per round allows some 500 checks before the test fails.
        long fim = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < fim) {
            processar();
            if (condicao.call()) return;
            Thread.sleep(20);
        }
        fail("condição não atingida");
    }

    /** LoginActivity as the app opens it: from the splash with no session, which clears DOMAIN. */
    protected LoginActivity abrirLogin() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent login = esperarTela(LoginActivity.class);
        // The splash clears DOMAIN on its way to login, so it is written again before the login
        // screen is built.
        apontarServico();
        return Robolectric.buildActivity(LoginActivity.class, login).setup().get();
    }

    protected static void digitar(Activity tela, String usuario, String senha) {
        ((EditText) tela.findViewById(R.id.useret)).setText(usuario);
        ((EditText) tela.findViewById(R.id.passet)).setText(senha);
    }

    /** Waits for the next screen started, and checks that it is that one. */
    protected Intent esperarTela(Class<?> tela) throws Exception {
        final Intent[] proxima = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so a screen seen here is not seen
        // again; the one-element array lets the lambda keep it.
        esperar(() -> (proxima[0] = shadowOf(app).getNextStartedActivity()) != null);
        if (!proxima[0].getComponent().getClassName().equals(tela.getName()))
            fail("abriu " + proxima[0].getComponent() + " em vez de " + tela.getName());
        return proxima[0];
    }
}
