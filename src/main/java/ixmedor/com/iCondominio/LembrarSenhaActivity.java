/*
 * Runs the password-reminder flow inside one fragment container: an e-mail entry fragment, then a
 * success or a failure fragment, each swapped in with a back-stack entry. onCreate builds a
 * Retrofit client against the stored domain, using the same timeout for connect, read and write.
 * The entry fragment's advance callback checks the connection and the e-mail format before it
 * posts the request. The answer opens success only when the body reports at least one sent
 * message; a missing body, an unparsable count or a network failure opens the failure fragment,
 * whose retry reopens entry with the same e-mail. Back, up and the login button all leave for the
 * login screen.
 */
package ixmedor.com.iCondominio;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import ixmedor.com.iCondominio.Ferramentas.Conexao;
import ixmedor.com.iCondominio.Ferramentas.Constantes;
import ixmedor.com.iCondominio.Ferramentas.Loading;
import ixmedor.com.iCondominio.Ferramentas.Preferencias;
import ixmedor.com.iCondominio.Servicos.Interfaces.IService;
import ixmedor.com.iCondominio.Servicos.Lembrar_Senha.LembrarSenha;
import ixmedor.com.iCondominio.Servicos.Lembrar_Senha.LembrarSenhaFalhou;
import ixmedor.com.iCondominio.Servicos.Lembrar_Senha.LembrarSenhaSucesso;
import ixmedor.com.iCondominio.Servicos.RequestModel.LembrarSenhaRequest;
import ixmedor.com.iCondominio.Servicos.ResponseModels.LembrarSenhaResponse;

import com.Ixmedor.Genti.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LembrarSenhaActivity extends ActionBarActivity implements LembrarSenha.OnFragmentInteractionListener, LembrarSenhaFalhou.OnFragmentInteractionListener {

    private Loading loading;
    private FragmentManager fm;
    private LembrarSenha lembrarSenha;
    private LembrarSenhaFalhou lembrarSenhaFalhou;
    private LembrarSenhaSucesso lembrarSenhaSucesso;

    /**
     * The field is static, so each onCreate replaces it for every instance; EnviarSenha relies on
     * onCreate having set it first.
     */
    private static IService service;
    private retrofit2.Call<LembrarSenhaResponse> lembrar_service;
    private Retrofit retrofit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lembrar_senha);

        loading = new Loading(this, Loading.TIPO_BG.MEIO_TRANSPARENTE);

        fm = getSupportFragmentManager();
        // This first transaction also goes on the back stack, but onBackPressed is overridden
        // without calling super, so the back key never pops it.
        AbrirLembrarSenha("");

        ActionBar bar = getSupportActionBar();
        bar.setDisplayUseLogoEnabled(false);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.barra_topo)));

        OkHttpClient okHttpClient = new OkHttpClient();
        // The base URL is read from preferences only here, so a later domain change takes effect
        // only when the screen is created again; each timeout is Constantes.TIMEOUT seconds.
        retrofit = new Retrofit.Builder()
                .baseUrl(Preferencias.getDOMAIN())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.newBuilder()
                        .connectTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS)
                        .writeTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS)
                        .build())
                .build();
        service = retrofit.create(IService.class);
    }

    @Override
    public void OnAvancarClick(String email) {
        // Without a connection the screen closes for the retry screen, which gets no URL and so
        // returns to the splash screen on success.
        if (!Conexao.checkInternetConnection(this)) {
            startActivity(new Intent(this, ConnectionErrorAcitivity.class));
            finish();
        } else {
            if (LembrarSenha.isValidEmail(email)) {
                EnviarSenha(email);
            } else {
                // An invalid address sends nothing and leaves the entry fragment in place.
                Toast toast = Toast.makeText(this, "E-mail inválido", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    public void OnTentarNovamente(String email) {
        // Hands the e-mail that failed to a new entry fragment.
        AbrirLembrarSenha(email);
    }

    //Abrir Fragment para inserir email.
    private void AbrirLembrarSenha(String email) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        lembrarSenha = LembrarSenha.newInstance(email);
        ft.replace(R.id.lembrar_senha_fragment, lembrarSenha);
        // A plain commit is used here because this runs from onCreate or from a user callback,
        // before the state is saved.
        ft.commit();
    }

    //Abrir Fragment que confirma ao usuario que o email foi enviado.
    public void AbrirSucesso(String email) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        lembrarSenhaSucesso = LembrarSenhaSucesso.newInstance(email);
        ft.replace(R.id.lembrar_senha_fragment, lembrarSenhaSucesso);
        // Reached from the request's answer, which may come after the state was saved.
        ft.commitAllowingStateLoss();
    }

    //Abrir Fragment que informa ao usuario que houve uma falha ao enviar o email.
    public void AbrirFail(String email) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        lembrarSenhaFalhou = LembrarSenhaFalhou.newInstance(email);
        ft.replace(R.id.lembrar_senha_fragment, lembrarSenhaFalhou);
        // Reached from the request's answer, which may come after the state was saved.
        ft.commitAllowingStateLoss();
    }

    //Enviar pedido de lembrete de senha ao servidor.
    private void EnviarSenha(final String email) {
        // Posts the app id from resources and the e-mail to "Lembrete/Senha" under the base URL;
        // the call is kept so onDestroy can cancel it.
        lembrar_service = service.LembrarSenha("Lembrete/Senha", new LembrarSenhaRequest(getString(R.string.appid), email));
        lembrar_service.enqueue(new retrofit2.Callback<LembrarSenhaResponse>() {
            @Override
            public void onResponse(retrofit2.Call<LembrarSenhaResponse> call, Response<LembrarSenhaResponse> response) {
                try {
                    // getEnviados is a count held as a string: "2" opens success, while "0" or a
                    // null body opens failure. A null or non-numeric count such as "abc" makes
                    // parseInt throw NumberFormatException, which is caught below as a failure.
                    if(response.body() != null && Integer.parseInt(response.body().getEnviados()) >= 1){
                        AbrirSucesso(email);
                    } else{
                        AbrirFail(email);
                    }
                } catch (NumberFormatException e){
                    AbrirFail(email);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<LembrarSenhaResponse> call, Throwable t) {
                // Transport errors, including the timeouts set in onCreate, end here and show the
                // failure fragment.
                t.printStackTrace();
                AbrirFail(email);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A reminder request still on its way is dropped with the screen.
        if (lembrar_service != null) lembrar_service.cancel();
        super.onDestroy();
    }

    public void AbrirLogin(View v) {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back always replaces this screen with the login screen rather than stepping through the
        // fragments.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void supportNavigateUpTo(Intent upIntent) {
        // Up navigation routed here ignores the given intent and goes to the login screen, the
        // same as back.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
