/*
 * Success step of the password reminder: formats lembrete_enviado with the email that newInstance
 * stored through LembrarSenha.comEmail. It handles no clicks itself.
 */
package ixmedor.com.iCondominio.Servicos.Lembrar_Senha;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Ixmedor.Genti.R;

/**
 * Tells that the reminder went to the email; its button (android:onClick AbrirLogin) returns to
 * login.
 */
public class LembrarSenhaSucesso extends Fragment {

    public static LembrarSenhaSucesso newInstance(String email) {
        return LembrarSenha.comEmail(new LembrarSenhaSucesso(), email);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lembrar_senha_sucesso, container, false);
        ((TextView) view.findViewById(R.id.mensagem_tv)).setText(getString(R.string.lembrete_enviado, getArguments().getString("email")));
        return view;
    }
}
