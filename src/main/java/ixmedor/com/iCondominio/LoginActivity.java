/*
 * Runs the sign-in screen: it sends the typed user name and password through a Retrofit service
 * built from the domain held in Preferencias. On success it stores the returned NIU and tokens,
 * then runs two more calls in a chain: a block check, then a request for an authenticated URL that
 * opens WebAppActivity. Each step starts only from the previous call's success callback, and any
 * failure hides the loading overlay and shows an error dialog. A successful login also starts push
 * registration, and a local broadcast receiver then sends an update request. Debug builds add a
 * button that switches between production and development hosts and rebuilds the client.
 */
package ixmedor.com.iCondominio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ixmedor.com.iCondominio.Ferramentas.Conexao;
import ixmedor.com.iCondominio.Ferramentas.Constantes;
import ixmedor.com.iCondominio.Ferramentas.Loading;
import ixmedor.com.iCondominio.Ferramentas.Preferencias;
import ixmedor.com.iCondominio.Servicos.Interfaces.IService;
import ixmedor.com.iCondominio.Servicos.RequestModel.AtualizacaoRequest;
import ixmedor.com.iCondominio.Servicos.RequestModel.LoginRequest;
import ixmedor.com.iCondominio.Servicos.RequestModel.StringRequest;
import ixmedor.com.iCondominio.Servicos.ResponseModels.ErrorResponse;
import ixmedor.com.iCondominio.Servicos.ResponseModels.LoginResponse;
import ixmedor.com.iCondominio.Servicos.ResponseModels.URLResponse;

import com.Ixmedor.Genti.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import gcm.play.android.samples.com.gcmquickstart.MyGcmListenerService;
import gcm.play.android.samples.com.gcmquickstart.RegistrationIntentService;

import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implementing IPushProcess lets RegistrationIntentService call back with the push token, but that
 * callback is empty here and the update is driven by the broadcast receiver instead.
 */
public class LoginActivity extends Activity implements RegistrationIntentService.IPushProcess {
    //elementos visuais
    private EditText useret;
    private EditText passet;
    private InputMethodManager imm;
    private Button host_bt;
    //dependencias para comunicar com a api
    private Retrofit retrofit;
    /**
     * The service is static, so all instances share the client most recently built by
     * ConfigRetrofit; rebuilding it after a host switch changes the target of every later call,
     * including the update sent from the broadcast receiver.
     */
    private static IService service;
    /**
     * These hold the latest call of each kind; a Retrofit Call can be enqueued only once, so a
     * fresh one is created on every attempt.
     */
    private Call<LoginResponse> login_service;
    private Call<Void> bloqueio_service;
    private Call<URLResponse> redirecionar_service;
    //componentes visuais
    private Loading loading;
    /**
     * A single builder serves every alert; Alertar overwrites its message, button and title before
     * each show.
     */
    private AlertDialog.Builder builder;

    // recebedor do broadcast que chega do registration service
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    //Evento executado ao abrir a tela
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        loading = new Loading(this, Loading.TIPO_BG.MEIO_TRANSPARENTE);
        builder = new AlertDialog.Builder(this);
        useret = (EditText) findViewById(R.id.useret);
        passet = (EditText) findViewById(R.id.passet);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // An error passed by the launching screen in the "ERROCONFIG" extra is shown at once; a
        // missing or empty extra shows nothing.
        String erro = getIntent().getStringExtra("ERROCONFIG");
        if (erro != null && erro.length() > 0) {
                Alertar(erro);
        }

        // The receiver is registered only inside the successful login callback and reacts only to
        // the "registrationComplete" action.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("registrationComplete")) {
                    // A null result from taAtualizado skips the update call entirely.
                    AtualizacaoRequest atualizacaoRequest = MainSplashScreen.taAtualizado(LoginActivity.this);
                    if (atualizacaoRequest != null) {
                        Log.i(getClass().getName(), atualizacaoRequest.toString());

                        // Sends the NIU and token that the login response stored, so this call
                        // depends on Logar having saved them first.
                        Call<Void> atualizacao_service = service.Atualizar("Atualizacao", atualizacaoRequest, Preferencias.getNIU(), Preferencias.getToken());
                        atualizacao_service.enqueue(new retrofit2.Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Log.i(getClass().getName(), "Atualizado");
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable t) {
                                Log.i(getClass().getName(), "Erro ao atualizar");
                                // A failed update is only logged and resets the stored type
                                // through Preferencias; the user sees no alert.
                                Preferencias.setTipo("");
                            }
                        });
                    }
                }
            }
        };

        // The keyboard's Done action on the password field submits the form the same way the login
        // button does; other actions return false so the system handles them.
        passet.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.i("LOGIN", "edição de login concluida");
                    Logar(v);
                    handled = true;
                }
                return handled;
            }
        });


        // A long press installs a transformation that returns the text unchanged, revealing the
        // password; the next focus change on the field puts PasswordTransformationMethod back,
        // hiding it again. Returning true consumes the long press.
        passet.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                passet.setTransformationMethod(new TransformationMethod() {
                    @Override
                    public CharSequence getTransformation(CharSequence source, View view) {
                        return source;
                    }

                    @Override
                    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
                        passet.setTransformationMethod(new PasswordTransformationMethod());
                    }
                });
                return true;
            }
        });

        //fecha teclado quando clicar no fundo da activity
        final View bg = findViewById(R.id.login_bg);
        // Only a gain of focus on the background hides the keyboard; losing focus does nothing.
        bg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (v.getId() == bg.getId() && hasFocus) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });

        //expõe o botão de mudar host, caso seja apk debug
        if(SplashScreenActivity.IsDebuggable(this)){
            // In debug builds the domain and messaging host are first forced to production. The
            // label "setDesenv" names what the next tap will switch to. The button is added to the
            // background only when that view is a LinearLayout or RelativeLayout.
            host_bt = new Button(this);
            host_bt.setText("setDesenv");
            Preferencias.setDOMAIN(getString(R.string.url_domain_prod));
            MyGcmListenerService.setUrlMensageriaDomain(MyGcmListenerService.URL_MENSAGERIA_DOMAIN_PROD);
            host_bt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            host_bt.setOnClickListener(Altere());
            if(bg instanceof LinearLayout){
                ((LinearLayout)bg).addView(host_bt);
            }
            if(bg instanceof RelativeLayout){
                ((RelativeLayout)bg).addView(host_bt);
            }
        }

        // Runs after the debug block so the first client uses the domain that block may have just
        // written.
        ConfigRetrofit();
    }

    /**
     * Builds the HTTP client used by every call on this screen. It logs full bodies only in debug
     * builds and applies the same Constantes.TIMEOUT, in seconds, to connect, read and write. The
     * base URL is read from Preferencias when the client is built, so a domain change takes effect
     * only after calling this again.
     */
    public void ConfigRetrofit(){
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        if (SplashScreenActivity.IsDebuggable(this)) {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        okHttpClient.addInterceptor(logging);
        okHttpClient.connectTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.readTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.writeTimeout(Constantes.TIMEOUT, TimeUnit.SECONDS);

        retrofit = new Retrofit.Builder()
                .baseUrl(Preferencias.getDOMAIN())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient.build())
                .build();

        service = retrofit.create(IService.class);
    }

    /**
     * Each tap flips the host. If IsDesenv reports development, the domain, messaging host and
     * label move to production; otherwise they move to development. In both cases the label names
     * the opposite target, and the client is then rebuilt.
     */
    public View.OnClickListener Altere(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SplashScreenActivity.IsDesenv(LoginActivity.this)){
                    host_bt.setText("setDesenv");
                    Preferencias.setDOMAIN(getString(R.string.url_domain_prod));
                    MyGcmListenerService.setUrlMensageriaDomain(MyGcmListenerService.URL_MENSAGERIA_DOMAIN_PROD);
                    Toast.makeText(LoginActivity.this, "Produção", Toast.LENGTH_LONG).show();
                }else{
                    host_bt.setText("setProd");
                    Preferencias.setDOMAIN(getString(R.string.url_domain_desenv));
                    MyGcmListenerService.setUrlMensageriaDomain(MyGcmListenerService.URL_MENSAGERIA_DOMAIN_DSV);
                    Toast.makeText(LoginActivity.this, "Desenvolvimento", Toast.LENGTH_LONG).show();
                }

                Log.i("DOMINIO",Preferencias.getDOMAIN());
                ConfigRetrofit();
            }
        };
    }

    /**
     * Posting to the UI thread lets network callbacks call this directly; a null message shows no
     * dialog.
     */
    private void Alertar(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(msg != null){
                    builder
                            .setMessage(msg)
                            .setPositiveButton("Ok", null)
                            .setTitle(getString(R.string.erro));
                    builder.show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferencias is started again each time the screen returns to the foreground.
        Preferencias.startPreferencias(this);
    }

    //botao da painel
    public void LembrarSenha(View view) {
        // This screen finishes after starting the next one, so going back from there does not
        // return here.
        Intent intent = new Intent(this, LembrarSenhaActivity.class);
        startActivity(intent);
        this.finish();
    }

    public void AbrirSobre(View view) {
        Intent intent = new Intent(this, InformacaoActivity.class);
        // Passes the public external page under the "URL" key expected by InformacaoActivity.
        intent.putExtra("URL", InformacaoActivity.URLS.PUBLIC_EXTERNA);
        startActivity(intent);
        this.finish();
    }

    /**
     * Second step of the login chain, called after the tokens are saved. Without a connection it
     * opens the connection-error screen and closes this one. The loading overlay stays up through
     * a 200 response and is hidden only on error or at the end of Redirecionar. Any other code,
     * for example 403, shows the generic database error.
     */
    public void Bloqueio() {
        if (!Conexao.checkInternetConnection(this)) {
            Log.i(getClass().getName(), "Sem conexão durante o bloqueio");
            Intent intent = new Intent(this, ConnectionErrorAcitivity.class);
            startActivity(intent);
            this.finish();
        } else {
            bloqueio_service = service.ChecarBloqueio("Bloqueio", new StringRequest(getString(R.string.webappid)), Preferencias.getNIU(), Preferencias.getToken());
            bloqueio_service.enqueue(new retrofit2.Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    if (response.code() == 200) {
                        try {
                            Log.i(getClass().getName(), "Sem bloqueios");
                            // Any exception thrown while starting the redirect step is caught
                            // below and shown as a block-check error.
                            Redirecionar();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Alertar(getString(R.string.bloqueio_erro));
                            loading.hideLoading();
                        }
                    } else {
                        loading.hideLoading();
                        Alertar(getString(R.string.banco_erro));
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Log.i(getClass().getName(), "Falhou durante o bloqueio");
                    loading.hideLoading();
                    Alertar(getString(R.string.banco_erro));
                }
            });
        }
    }

    /**
     * Final step: asks the server for the authenticated web-app URL using the stored NIU and
     * token. Without a connection it opens the connection-error screen instead.
     */
    public void Redirecionar() {
        if (!Conexao.checkInternetConnection(this)) {
            Log.i(getClass().getName(), "Sem conexão durante o redireciona");
            Intent intent = new Intent(this, ConnectionErrorAcitivity.class);
            startActivity(intent);
            finish();
        } else {
            redirecionar_service = service.getRedirecionaUrl("Redireciona", new StringRequest(getString(R.string.webappid)), Preferencias.getNIU(), Preferencias.getToken());
            redirecionar_service.enqueue(new retrofit2.Callback<URLResponse>() {
                @Override
                public void onResponse(Call<URLResponse> call, Response<URLResponse> response) {
                    try {
                        // A null body makes getURL throw, which is caught below and reported with
                        // the same redirect error as an empty URL.
                        String url = response.body().getURL();
                        Log.i(getClass().getName(), String.format("URL AUTENTICADA: %s", url));
                        if (url == null || url.equals("")) {
                            loading.hideLoading();
                            Alertar(getString(R.string.redireciona_erro));
                        } else {

                            loading.hideLoading();
                            Intent intent = new Intent(LoginActivity.this, WebAppActivity.class);
                            intent.putExtra("URL", url);
                            startActivity(intent);
                            // The login screen is closed only when a usable URL was received.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        loading.hideLoading();
                        Alertar(getString(R.string.redireciona_erro));
                    }
                }

                @Override
                public void onFailure(Call<URLResponse> call, Throwable t) {
                    Log.i(getClass().getName(), "Falhou durante o redireciona");
                    loading.hideLoading();
                    Alertar(getString(R.string.banco_erro));
                }
            });
        }
    }

    /**
     * Starts the chain Logar, Bloqueio, Redirecionar. The stored NIU is sent along with the login
     * request. The call is built first but is enqueued only when both fields pass
     * ChecarLoginParams and a connection exists. Invalid input alerts, and being offline opens the
     * connection-error screen.
     */
    public void Logar(View view) {
        String niu = Preferencias.getNIU();
        // Login_Atual is set before validation, so it keeps whatever was typed even when the
        // attempt fails.
        Login_Atual = useret.getText().toString();
        LoginRequest login = new LoginRequest(getString(R.string.appid), Login_Atual, passet.getText().toString());
        login_service = service.Logar("Login/Usuario", login, niu);
        // The view is either the login button or the password field from the Done action; both
        // supply a window token for closing the keyboard.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        Log.i(getClass().getName(), "user: " + useret.getText().toString());
        if (!ChecarLoginParams()) {
            Alertar(getString(R.string.login_invalido));
        } else if (!Conexao.checkInternetConnection(this)) {
            Log.i(getClass().getName(), "Sem conexão durante o login");
            Intent intent = new Intent(this, ConnectionErrorAcitivity.class);
            startActivity(intent);
            finish();
        } else {
            loading.showLoading();
            //setas as informçaões para o serviço
            login_service.enqueue(new retrofit2.Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // Retrofit leaves the body null for non-2xx responses, so a non-null body
                    // marks a successful login and a null one sends the flow to parse the error
                    // body.
                    if (response.body() != null) {
                        // The receiver is registered again on every successful login, before push
                        // registration starts, so it is already listening when registration
                        // completes.
                        LocalBroadcastManager.getInstance(LoginActivity.this)
                                .registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
                        //registra o servico de push
                        if (checkPlayServices()) {
                            // Start IntentService to register this application with GCM.
                            Intent intent = new Intent(LoginActivity.this, RegistrationIntentService.class);
                            // The static callback is set before the service starts so the service
                            // can reach this activity.
                            RegistrationIntentService.setIPushProcess(LoginActivity.this);
                            startService(intent);
                        }
                        try {
                            if (SplashScreenActivity.IsDebuggable(LoginActivity.this)) {
                                Log.i(getClass().getName(), response.body().toString());
                            }
                            // NIU and tokens must be saved before Bloqueio, because Bloqueio and
                            // Redirecionar read them from Preferencias.
                            Preferencias.setNIU(response.body().getNIU());
                            Preferencias.setToken(response.body().getToken());
                            Preferencias.setTokenRefresh(response.body().getTokenRefresh());
                            Bloqueio();
                        } catch (Exception e) {
                            e.printStackTrace();
                            loading.hideLoading();
                            Alertar(getString(R.string.validacao_erro));
                        }
                    } else {
                        loading.hideLoading();
                        // The error body is decoded with the same Retrofit's Gson converter. The
                        // server message is stored in Preferencias while the user sees the generic
                        // invalid-login text. If decoding fails, the database error is shown
                        // instead.
                        Converter<ResponseBody, ErrorResponse> converter = retrofit.responseBodyConverter(ErrorResponse.class, new Annotation[0]);
                        //casting do erro
                        try {
                            ErrorResponse errors = converter.convert(response.errorBody());
                            Preferencias.setMessage(errors.getMessage());
                            Log.i(getClass().getName(), errors.toString());
                            Alertar(getString(R.string.login_invalido));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Alertar(getString(R.string.banco_erro));
                        }
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    Log.i(getClass().getName(), "Falhou durante o login");
                    loading.hideLoading();
                    Alertar(getString(R.string.banco_erro));
                }
            });
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, show a toast warning that notifications won't work.
     */
    private boolean checkPlayServices() {
        boolean rt = true;
        // Any result other than SUCCESS shows a toast and returns false. That skips push
        // registration, but the login chain continues.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(LoginActivity.this, "A notificação não funcionará até que você faça login no Google", Toast.LENGTH_LONG).show();
                }
            });
            rt = false;
        }
        return rt;
    }

    /**
     * Both fields must hold 1 to 200 characters inclusive; a 201-character user name or an empty
     * password fails.
     */
    public boolean ChecarLoginParams() {
        return useret.length() >0 && useret.length() <= 200 &&
                passet.length() >0 && passet.length() <= 200;
    }

    /**
     * The push token is ignored here.
     */
    @Override
    public void OnPushIdRecebido(String token) {}

    public void Voltar(View view) {
        // Lets a layout button trigger the same back handling as the system key.
        onBackPressed();
    }

    /**
     * Defers entirely to the default Activity behaviour, which closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    //reconhecimentos do botão de o usuario saber em qual login está
    public static String Login_Atual="";
}
