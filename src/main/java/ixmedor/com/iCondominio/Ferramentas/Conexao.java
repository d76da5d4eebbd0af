/*
 * Answers true only when the system reports an active network that is connected; no active
 * network, or one still connecting, gives false.
 */
package ixmedor.com.iCondominio.Ferramentas;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks whether the device is online before a server call.
 */
public class Conexao {

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        return rede != null && rede.isConnected();
    }
}
