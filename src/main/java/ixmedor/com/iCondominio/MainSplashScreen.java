/*
 * Runs at app start to decide whether to send the user to login, validate the stored session, or
 * resolve an app-switch transaction, and ends by opening WebAppActivity with a URL returned by the
 * server. onCreate loads preferences and reads an optional push bundle and transaction log from
 * the launch intent. A token of "0" goes to AbrirProximaTela; otherwise ConfigRetrofit builds the
 * shared static service, then TrocarApp runs if a transaction log exists, or else AutoLogin runs.
 * After AutoLogin, Bloqueio and then Redirecionar run, each only after the previous call returns
 * 200. Every error dialog is built through the one shared msgBuilder.
 */
package ixmedor.com.iCondominio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import ixmedor.com.iCondominio.Ferramentas.Codenames;
import ixmedor.com.iCondominio.Ferramentas.Conexao;
import ixmedor.com.iCondominio.Ferramentas.Constantes;
import ixmedor.com.iCondominio.Ferramentas.Preferencias;
import ixmedor.com.iCondominio.Servicos.Interfaces.IPushService;
import ixmedor.com.iCondominio.Servicos.Interfaces.IService;
import ixmedor.com.iCondominio.Servicos.RequestModel.AtualizacaoRequest;
import ixmedor.com.iCondominio.Servicos.RequestModel.StringRequest;
import ixmedor.com.iCondominio.Servicos.RequestModel.TrocarAppRequest;
import ixmedor.com.iCondominio.Servicos.ResponseModels.URLResponse;

import com.Ixmedor.Genti.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import gcm.play.android.samples.com.gcmquickstart.MyGcmListenerService;
import gcm.play.android.samples.com.gcmquickstart.RegistrationIntentService;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Classe geral do Splash Screen
 *
 */

public class MainSplashScreen extends Activity implements RegistrationIntentService.IPushProcess {

    //region Variáveis
    private static IService service;                                         // WebService para o Serviço de Autenticação

    /**
     * Built by ConfigRetrofit against the domain stored in Preferencias; the static service is
     * created from it.
     */
    private Retrofit retrofit;

    /**
     * Intent extra key under which the launching component passes the transaction log.
     */
    private static String LOG_DE_TRANSACAO = "LOG_DE_TRANSACAO";

    /**
     * Transaction log from the launch intent; when non-empty it selects the TrocarApp path both at
     * startup and on "Tentar novamente".
     */
    private String log_de_transacao;

    public static int session_error_count = 0;


    /**
     * Created in onCreate but registered with LocalBroadcastManager only after AutoLogin gets a
     * 200, so device details are sent only for a validated session.
     */
    BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * One builder is reused by every dialog; values set earlier, such as a title or neutral
     * button, stay on it unless a later dialog overwrites them.
     */
    private AlertDialog.Builder msgBuilder;

    /**
     * Set in onCreate to this activity's component name so other code can refer to it statically.
     */
    public static ComponentName NAME;

    /**
     * Each call is stored when created and reassigned on every attempt, including retries.
     */
    private Call<Void> autologin_service;
    private Call<Void> bloqueio_service;
    private Call<URLResponse> trocar_app_service;
    private Call<URLResponse> redirecionar_service;
    /**
     * Bundle from the "MyGcmListenerService" extra; Redirecionar forwards it to the web app and
     * reports its "Not" value as read.
     */
    private Bundle push_bundle = null;
    //endregion

    //region Eventos

    /**
     *  Ao iniciar tela
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_screen);

        NAME = getComponentName();

        // Must run before any Preferencias getter below, because getToken and getDOMAIN depend on
        // it.
        Preferencias.startPreferencias(this);

        MyGcmListenerService.ConfigurarPrefs(getApplicationContext());

        // Verificando a resolução do celular
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Converts pixels to dp for logging only, e.g. 1080 px at density 3.0 gives 360 dp.
        float dpHeight = displayMetrics.heightPixels / displayMetrics.density;
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;

        Log.i("SCREEN", "width: "+dpWidth +" | height: "+dpHeight);

        // A missing extra yields null, which TextUtils.isEmpty treats as empty, so the validation
        // path is taken.
        try {
            push_bundle = getIntent().getBundleExtra("MyGcmListenerService");
            log_de_transacao = getIntent().getStringExtra(LOG_DE_TRANSACAO);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {

            if(TextUtils.isEmpty(log_de_transacao)) {
                Log.i("log_de_transacao","SEM LOG DE TRASACAO");
            }else {
                Log.i("log_de_transacao",log_de_transacao);
            }
        }


        // Created before any network call is enqueued, because every callback may call Alertar,
        // which relies on this builder.
        msgBuilder = new AlertDialog.Builder(MainSplashScreen.this);

        // Registrando a mensagem para enviar os dados no primeiro login de cada Pessoa
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // The filter passed at registration allows only this action, so this check only
                // guards the handler.
                if(intent.getAction().equals("registrationComplete")) {
                    // Preparando os dados para enviar ao servidor
                    AtualizacaoRequest values = taAtualizado(MainSplashScreen.this);

                    // Enviando
                    if(values != null) {
                        Log.i(getClass().getName(),values.toString());

                        // taAtualizado returns null when nothing changed, so no request is sent
                        // then; when it returns values it has already saved them, so a failed send
                        // is not retried on a later broadcast.
                        Call<Void> atualizacao_service = service.Atualizar("Atualizacao",values, Preferencias.getNIU(), Preferencias.getToken());

                        atualizacao_service.enqueue(new Callback<Void>() {

                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Log.i(getClass().getName(), "Atualizado");
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.i(getClass().getName(), "Erro ao atualizar");
                                // Only transport failures clear the stored tipo; HTTP error codes
                                // reach onResponse and are only logged.
                                Preferencias.setTipo("");
                            }
                        });
                    }
                }
            }
        };


        // A token of "0" means no stored session, so the login path is taken; getToken is
        // dereferenced directly and must not be null.
        if(Preferencias.getToken().equals("0")) {

            // Abrindo LoginActivity
            AbrirProximaTela();
        } else {

            // ConfigRetrofit must come before TrocarApp or AutoLogin, since both use the static
            // service it creates.
            if(!TextUtils.isEmpty(log_de_transacao)) {

                ConfigRetrofit();
                TrocarApp();
            }else {

                ConfigRetrofit();
                // Validando
                AutoLogin();
            }
        }
    }

    /**
     * Required by the interface but empty; taAtualizado reads the push id from
     * RegistrationIntentService.PUSHID instead.
     */
    @Override
    public void OnPushIdRecebido(String push_id) {

    }
    //endregion

    //region Retrofit
    /**
     * Fazendo a estrutura de comunicao com o servidor
     */
    public void ConfigRetrofit() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs full request and response headers and bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        // One value, in seconds, is used for the connect, read and write timeouts alike.
        httpClient.connectTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS);
        httpClient.readTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS);
        httpClient.writeTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS);

        // The base URL is read from preferences when this runs, so a later domain change only
        // takes effect after calling this again.
        retrofit = new Retrofit.Builder()
                .baseUrl(Preferencias.getDOMAIN())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        // Static, so the broadcast receiver and any later instance use whichever service was built
        // last.
        service = retrofit.create(IService.class);
    }
    //endregion

    //region Métodos

    // Realizando o autologin
    public void AutoLogin() {

        // The call is created before the connectivity check; when offline it is never enqueued and
        // ConnectionErrorAcitivity opens instead.
        autologin_service = service.AutoLogar("Validacao", Preferencias.getNIU(), Preferencias.getToken());

        Log.i(getClass().getName(), "NIU: " + Preferencias.getNIU());

        if(!Conexao.checkInternetConnection(this)) {
            Log.i(getClass().getName(), "Sem conexão durante o login");
            startActivity(new Intent(this, ConnectionErrorAcitivity.class));
            finish();
        }else {
            autologin_service.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {

                    // Any status other than 200 shows validacao_erro through the default Alertar
                    // branch, which offers Login, Sair and a retry.
                    if(response.code() == 200) {

                        // Registrando-se no Google
                        LocalBroadcastManager.getInstance(MainSplashScreen.this).registerReceiver(mRegistrationBroadcastReceiver,
                                new IntentFilter("registrationComplete"));

                        // The receiver is registered before the registration service starts, so a
                        // completion broadcast cannot arrive unheard; Bloqueio runs whether or not
                        // Play Services are available.
                        if (checkPlayServices()) {
                            Intent intent = new Intent(MainSplashScreen.this, RegistrationIntentService.class);
                            // Hands this activity to the service as its IPushProcess before the
                            // service starts.
                            RegistrationIntentService.setIPushProcess(MainSplashScreen.this);
                            startService(intent);
                        }
                        Bloqueio();
                    }else {
                        Alertar(getString(R.string.validacao_erro));
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.i(getClass().getName(), "Falhou durante o login");
                    // Transport failures share the generic banco_erro dialog with the other steps.
                    Alertar(getString(R.string.banco_erro));
                }
            });
        }
    }

    // Checando por algum bloqueio no equipamento
    public void Bloqueio() {

        if(!Conexao.checkInternetConnection(MainSplashScreen.this)) {
            Log.i(getClass().getName(), "Sem conexão durante o bloqueio");
            startActivity(new Intent(this, ConnectionErrorAcitivity.class));
            finish();
        }else {

            // Sends the app's webappid string resource with the current NIU and token.
            bloqueio_service = service.ChecarBloqueio("Bloqueio", new StringRequest(getString(R.string.webappid)),
                    Preferencias.getNIU(), Preferencias.getToken());

            bloqueio_service.enqueue(new Callback<Void>() {

                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Only 200 counts as no block; any other status alerts, as a transport failure
                    // does.
                    if (response.code() != 200) {
                        Alertar(getString(R.string.banco_erro));
                        return;
                    }
                    // Only an exception thrown while creating or enqueuing the redirect call
                    // reaches this catch and shows bloqueio_erro.
                    try{
                        Log.i(getClass().getName(), "Sem bloqueios");
                        Redirecionar();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        Alertar(getString(R.string.bloqueio_erro));
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.i(getClass().getName(), "Falhou durante o bloqueio");
                    Alertar(getString(R.string.banco_erro));
                }
            });
        }
    }

    public void TrocarApp() {

        if(!Conexao.checkInternetConnection(MainSplashScreen.this)) {
            Log.i(getClass().getName(), "Sem conexão durante a troca de app");
            startActivity(new Intent(this, ConnectionErrorAcitivity.class));
            finish();
        } else {

           // Sends the webappid and the transaction log from the intent to the
           // "Redireciona/Transacao" endpoint.
           trocar_app_service = service.getTrocarAppUrl("Redireciona/Transacao",
                    new TrocarAppRequest(getString(R.string.webappid),log_de_transacao),
                   Preferencias.getNIU(),
                   Preferencias.getToken());


            trocar_app_service.enqueue(new Callback<URLResponse>() {

                @Override
                public void onResponse(Call<URLResponse> call, Response<URLResponse> response) {
                    try {

                        // A non-2xx response has a null body, so getURL throws here; the catch
                        // below then shows a retry dialog, e.g. an HTTP 500 leads to "Tentar
                        // novamente", which reruns TrocarApp.
                        String url = response.body().getURL();
                        Log.i(getClass().getName(), String.format("URL TROCAAPP AUTENTICADA: %s", url));

                        // A null or empty URL is only logged; no navigation and no dialog follow.
                        if(url ==null || url.equals("")) {
                            Log.i(getClass().getName(), "Erro no serviço de trocar de app, retorno vazio");
                        }else {
                            Intent webAppIntent = new Intent(MainSplashScreen.this, WebAppActivity.class);
                            webAppIntent.putExtra("URL", url);
                            startActivity(webAppIntent);
                            finish();

                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();

                        // Uses the shared builder, so its title and buttons replace the ones set
                        // by earlier dialogs.
                        msgBuilder.setTitle("Falha de comunicação com o server")
                                .setMessage("Não foi possível realizar o processo de autenticação")
                                .setPositiveButton("Tentar novamente", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        TrocarApp();
                                    }
                                })
                                .setNegativeButton("Sair", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();

                    }
                }

                @Override
                public void onFailure(Call<URLResponse> call, Throwable t) {
                    Log.i(getClass().getName(), "Falhou durante o transacao");
                    Alertar(getString(R.string.banco_erro));
                }
            });

            // Logs the Call object itself right after it is enqueued, not its result.
            Log.i("LOGIN APPMINHAADM", trocar_app_service.toString());
        }
    }

    // Redirecionando para WebApp
    public void Redirecionar() {

        if(!Conexao.checkInternetConnection(MainSplashScreen.this)) {
            Log.i(getClass().getName(), "Sem conexão durante o redireciona");
            startActivity(new Intent(this, ConnectionErrorAcitivity.class));
            finish();
        }
        else {


           // Same request as Bloqueio's, with the "Redireciona" path and a URLResponse result.
           redirecionar_service = service.getRedirecionaUrl("Redireciona",
                    new StringRequest(getString(R.string.webappid)),
                   Preferencias.getNIU(), Preferencias.getToken());


            redirecionar_service.enqueue(new Callback<URLResponse>() {
                @Override
                public void onResponse(Call<URLResponse> call, Response<URLResponse> response) {
                    try {

                        // As in TrocarApp, a null body on a non-2xx response throws here and leads
                        // to the redireciona_erro dialog.
                        String url = response.body().getURL();
                        Log.i(getClass().getName(), String.format("URL AUTENTICADA: %s", url));

                        if(url ==null || url.equals("")) {
                            Log.i(getClass().getName(), "Erro no serviço de redirecionamento, retorno vazio");
                        }else {
                            Intent webAppIntent = new Intent(MainSplashScreen.this, WebAppActivity.class);
                            webAppIntent.putExtra("URL", url);

                            // A push bundle is attached only when the app was launched from a
                            // notification.
                            if(push_bundle != null) {
                                webAppIntent.putExtra("MyGcmListenerService", push_bundle);

                               /////////// PUSH LIDO
                                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                                logging.setLevel(HttpLoggingInterceptor.Level.BODY);

                                OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
                                httpClient.addInterceptor(logging);
                                httpClient.connectTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS);
                                httpClient.readTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS);
                                httpClient.writeTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS);

                                // A separate client with the same logging and timeouts as
                                // ConfigRetrofit, but pointed at the messaging domain instead of
                                // the stored domain.
                                Retrofit push_retrofit = new Retrofit.Builder()
                                        .baseUrl(MyGcmListenerService.getUrlMensageriaDomain())
                                        .addConverterFactory(GsonConverterFactory.create())
                                        .client(httpClient.build())
                                        .build();

                                IPushService push_service = push_retrofit.create(IPushService.class);

                                // The value under "Not" is sent as-is; if the key is absent this
                                // is null.
                                final String lido = push_bundle.getString("Not");
                                Call<Void> ler_push = push_service.PushLido(lido);

                                // The read receipt is not awaited: the web app opens and this
                                // activity finishes right away, whatever the result.
                                ler_push.enqueue(new Callback<Void>() {
                                    @Override
                                    public void onResponse(Call<Void> call, Response<Void> response) {
                                        Log.i(getClass().getName(),String.format("PUSH LIDO: %s",lido));
                                    }

                                    @Override
                                    public void onFailure(Call<Void> call, Throwable t) {
                                        t.printStackTrace();
                                        Log.i(getClass().getName(),String.format("PUSH *NÃO* LIDO: %s",lido));
                                    }
                                });
                                ////////////

                            }
                            startActivity(webAppIntent);
                            finish();

                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Alertar(getString(R.string.redireciona_erro));
                    }
                }

                @Override
                public void onFailure(Call<URLResponse> call, Throwable t) {
                    Log.i(getClass().getName(), "Falhou durante o redireciona");
                    Alertar(getString(R.string.banco_erro));
                }
            });
        }
    }

    // Preparando para abrir a LoginActivity
    protected void AbrirProximaTela() {

        // Clears stored preferences before unlinking, so the token reads as "0" afterwards;
        // SplashScreenActivity overrides this method to open LoginActivity after it.
        Preferencias.Limpar();

        // Desvinculando o aparelho no servidor
        new AsyncTask<Void, Void, Boolean>() {

            // Unlinking runs on a background thread because DesvincularAparelho can throw
            // IOException; it returns true when that exception is thrown and false otherwise.
            @Override
            protected Boolean doInBackground(Void... params) {

                try {
                    RegistrationIntentService.DesvincularAparelho(MainSplashScreen.this);
                } catch (IOException e) {
                    e.printStackTrace();
                    return true;
                }

                return false;
            }
        }.execute();

        mRegistrationBroadcastReceiver.clearAbortBroadcast();
    }

    // Dialog de erro ao comunicar com o servidor no login
    private void Alertar(final String msg) {

        // Posts to the UI thread so dialogs can be shown no matter which thread calls this.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(msg != null) {
                    // The dialog is chosen by comparing the text to string resources, so a caller
                    // passing the sair text gets a confirmation dialog instead of an error.
                    if(msg.equals(getString(R.string.sair))) {

                        msgBuilder.setMessage(getString(R.string.confirmar_sair));

                        msgBuilder.setPositiveButton(getString(R.string.voltar), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                closeContextMenu();
                            }
                        });
                        msgBuilder.setNegativeButton(getString(R.string.sair), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        msgBuilder.show();
                    }
                    else if(msg.equals(getString(R.string.redireciona_erro))) {

                        // Here retry starts a new SplashScreenActivity and finishes this one,
                        // rerunning the whole startup flow.
                        msgBuilder.setMessage(getString(R.string.redireciona_erro));

                        msgBuilder.setPositiveButton(getString(R.string.tentar_novamente), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent i = new Intent(MainSplashScreen.this, SplashScreenActivity.class);
                                startActivity(i);
                                finish();
                            }
                        });
                        msgBuilder.setNegativeButton(getString(R.string.sair), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
                        msgBuilder.show();
                    }
                    else{

                        // Any other message gets the error dialog; Login goes through
                        // AbrirProximaTela, which clears preferences.
                        msgBuilder.setMessage(msg)
                                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AbrirProximaTela();
                                    }
                                })
                                .setNegativeButton("Sair", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setTitle(getString(R.string.erro));

                        // Retries validation from the start, or the app-switch transaction when
                        // there is one; a successful validation registers the receiver and starts
                        // push registration again.
                        msgBuilder.setNeutralButton("Tentar novamente", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!TextUtils.isEmpty(log_de_transacao)) TrocarApp(); else AutoLogin();
                            }
                        });
                        msgBuilder.show();
                    }
                }
            }
        });
    }

    public static boolean IsDebuggable(Context ctx) {
        // Tests the FLAG_DEBUGGABLE bit in the application flags; any non-zero result means
        // debuggable.
        return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    // Versões para testes
    public static boolean IsDesenv(Context ctx) {

        boolean desenv = false;

        // A release build always returns false; a debuggable build returns true only if the stored
        // domain contains "desenv2" or "icondominiodsv".
        if(IsDebuggable(ctx)) {

            String domain = Preferencias.getDOMAIN();
            desenv = domain.contains("desenv2") || domain.contains("icondominiodsv");
        }

        return desenv;
    }


    private boolean checkPlayServices() {
        // Any result other than SUCCESS, including one that needs an update, returns false after
        // posting a long toast.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MainSplashScreen.this, R.string.google_gcm_erro, Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Collects app and device details and compares them with the stored ones; it returns a request
     * only when at least one differs, otherwise null, and also null if the package name cannot be
     * found.
     */
    public static AtualizacaoRequest taAtualizado(Context context) {

        AtualizacaoRequest request = null;

        try{

            String new_versaoapp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            String new_so = "Android_" + Codenames.getCodename();
            String new_versao = Build.VERSION.RELEASE;
            String new_fab = Build.MANUFACTURER;
            String new_modelo = Build.BRAND;
            String new_verdev = Build.MODEL;
            // With no push id yet, "0" is stored and compared instead.
            String new_pushid = RegistrationIntentService.PUSHID !=null?RegistrationIntentService.PUSHID:"0";
            // Login_Atual is dereferenced by equalsIgnoreCase below, so it must not be null here.
            String new_login = LoginActivity.Login_Atual;

            // Login is compared case-insensitively and every other field exactly, e.g. a stored
            // "USER" and a current "user" count as unchanged.
            if(!(new_versaoapp.equals(Preferencias.getVersaoApp())&&
                    new_so.equals(Preferencias.getSistemaOperacional())&&
                    new_versao.equals(Preferencias.getVersao())&&
                    new_fab.equals(Preferencias.getFabricante()) &&
                    new_modelo.equals(Preferencias.getModelo()) &&
                    new_verdev.equals(Preferencias.getVersaoAparelho()) &&
                    new_pushid.equals(Preferencias.getPushID()) &&
                    new_login.equalsIgnoreCase(Preferencias.getLogin()))) {

                // All eight values are saved before the request is returned and sent, so they
                // count as current even if that send later fails.
                Preferencias.setVersaoApp(new_versaoapp);
                Preferencias.setSistemaOperacional(new_so);
                Preferencias.setVersao(new_versao);
                Preferencias.setFabricante(new_fab);
                Preferencias.setModelo(new_modelo);
                Preferencias.setVersaoAparelho(new_verdev);
                Preferencias.setPushID(new_pushid);
                Preferencias.setLogin(new_login);

                request = new AtualizacaoRequest(new_versaoapp, new_so,new_versao,new_fab,new_modelo,new_verdev,new_pushid,new_login);

            }
            else{
                Log.i("teste","comparacao");
            }

        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return request;
    }
    //endregion
}
