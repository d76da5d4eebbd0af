/*
 * Turns each incoming GCM push into a system notification, then tells a messaging server that it
 * was shown. onMessageReceived logs the payload and hands the Bundle to sendNotification.
 * sendNotification builds the notification, posts it under a persisted counter and calls
 * RegistrarPushVisualizado to issue an HTTP GET. The static prefs and editor are shared by the URL
 * accessors and sendNotification, so ConfigurarPrefs must run before setUrlMensageriaDomain or
 * getUrlMensageriaDomain. The server domain is kept in the PUSH_ID preferences and falls back to
 * the production constant.
 */
package gcm.play.android.samples.com.gcmquickstart;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.Ixmedor.Genti.R;

import com.google.android.gms.gcm.GcmListenerService;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Serviço para lidar com mensagens de entrada do GCM.
 */
public class MyGcmListenerService extends GcmListenerService {

    public static final String TAG = "MyGcmListenerService";
    /**
     * Fallback returned by getUrlMensageriaDomain when no DOMAIN preference has been saved.
     */
    public static String URL_MENSAGERIA_DOMAIN_PROD = "http://mensageria.example";
    public static String URL_MENSAGERIA_DOMAIN_DSV = "http://desenv2.example/servicoMensageria/";
    public static final String URL_MENSAGERIA_PATH = "Track/Lida";
    public static final int TIMEOUT = 15000;
    /**
     * Short Bundle keys for payload fields; sendNotification reads Msg as the text, Tit as the
     * title, Tip as the group and tag, and Not as the id reported back to the server.
     */
    public static final String PUSH_MENSAGEM = "Msg";
    public static final String PUSH_NOTIFICATION = "Not";
    public static final String PUSH_TITULO = "Tit";
    public static final String PUSH_TIPO = "Tip";
    public static final String PUSH_DATA = "Dat";
    public static final String PUSH_CONTROLE = "Cont";
    /**
     * Type of the most recent push; sendNotification sets it and uses it as both the notification
     * group and the notify tag.
     */
    public static String tipo;
    /**
     * Static and shared across calls; both stay null until ConfigurarPrefs runs.
     */
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs;

    /**
     * Chamado quando uma mensagem é recebida.
     *
     * @param from Sender ID da pessoal que enviou a mensagem.
     * @param data Carga útil dos dados da mensagem.
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString(PUSH_MENSAGEM);
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Mensagem: " + message);
        Log.d(TAG, "data: " + data.toString());
        sendNotification(data);
    }

    /**
     * Persists the domain asynchronously with apply(), and getUrlMensageriaDomain later reads it
     * back; without an earlier ConfigurarPrefs call, editor is null and this throws a
     * NullPointerException.
     */
    public static void setUrlMensageriaDomain(String domain) {
        editor.putString("DOMAIN", domain).apply();
    }

    public static String getUrlMensageriaDomain() {
        return prefs.getString("DOMAIN", URL_MENSAGERIA_DOMAIN_PROD);
    }

    public static void ConfigurarPrefs(Context context) {
        prefs = context.getSharedPreferences("PUSH_ID", MODE_PRIVATE);
        editor = prefs.edit();
    }


    /**
     * Cria e mostra uma simples notificação contendo a mensagem recebida.
     *
     * @param data Corresponde ao conteúdo da mensagem, MESSAGE.
     */
    private void sendNotification(Bundle data) {
        // Re-initializes the statics here because they may still be null when the service is
        // started just to handle a push.
        ConfigurarPrefs(getApplicationContext());
        // Counter used both as the PendingIntent request code and as the notification id; the
        // first push uses 0 and saves 1, the next uses 1 and saves 2, so earlier notifications and
        // their intents stay distinct.
        int ID = prefs.getInt("ID", 0);

        String push_icon;
        // Lollipop and later get the flat small icon, while the large icon is always ic_push_msg;
        // both are looked up by name at runtime through getIdentifier.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            push_icon = "ic_push_msg_flat";
        }else{
            push_icon = "ic_push_msg";
        }

        // Opens the app's launcher activity with the whole payload attached under the key
        // MyGcmListenerService, so that activity can read it; FLAG_ONE_SHOT lets the PendingIntent
        // fire only once.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MyGcmListenerService.class.getSimpleName(), data);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, ID, intent,
                PendingIntent.FLAG_ONE_SHOT);


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getResources().getIdentifier(push_icon, "drawable", getPackageName()))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("ic_push_msg", "drawable", getPackageName())))
                .setContentTitle(data.getString(PUSH_TITULO))
                .setContentText(data.getString(PUSH_MENSAGEM))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // A failure here, such as a missing color resource, is printed and ignored, so the
        // notification is still posted without the remaining styling.
        try {
            tipo = data.getString(PUSH_TIPO);
            // Implementação de estilos PUSH
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setGroup(tipo)
                        .setGroupSummary(true);
                notificationBuilder.setColor(getResources().getColor(R.color.bg_push_color));
            }
        }catch (Exception e ){
            e.printStackTrace();
        }

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Tag plus ID identify a notification, so the same tag with a new ID adds a notification
        // instead of replacing the previous one.
        notificationManager.notify(tipo, ID, notificationBuilder.build());
        // Saved with apply(), which writes to disk asynchronously while the in-memory preferences
        // see the new value at once.
        ID++;
        editor.putInt("ID", ID);
        editor.apply();
        // Reported only after posting, so a slow or failed report does not delay the notification.
        RegistrarPushVisualizado(data.getString(PUSH_NOTIFICATION));

    }

    /**
     * Informa ao serviço de mensageria que a notificação foi visualizada.
     */
    private void RegistrarPushVisualizado(String not_id) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            // Builds the domain followed by /Track/Visualizada?id= and not_id; with a null id the
            // query ends in the text null.
            URL url = new URL(String.format("%s/Track/Visualizada?id=%s", getUrlMensageriaDomain(), not_id));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(TIMEOUT);
            urlConnection.setReadTimeout(TIMEOUT);

            // Opening the input stream is what sends the GET and waits for the reply; the body is
            // never read, and only the response headers are logged.
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            Log.i("TOKEN", urlConnection.getHeaderFields().toString());

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnects before closing the stream; a failure while closing is printed and
            // ignored.
            try {
                if (urlConnection != null)
                    urlConnection.disconnect();
                if (inputStream != null)
                    inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
