/*
 * Failure step of the password reminder: shows lembrete_falhou formatted with the email from its
 * arguments, and on retry hands that same email back to the hosting activity. It is built through
 * LembrarSenha.comEmail, like the other reminder screens.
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
 * Tells that the reminder could not be sent to the email; retrying hands the email back to the
 * activity, and its other button (android:onClick AbrirLogin) returns to login.
 */
public class LembrarSenhaFalhou extends Fragment {

    public static LembrarSenhaFalhou newInstance(String email) {
        return LembrarSenha.comEmail(new LembrarSenhaFalhou(), email);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lembrar_senha_falhou, container, false);
        // Read once into a final local, so the click sends the email this screen was created with;
        // the arguments must come from newInstance.
        final String email = getArguments().getString("email");
        ((TextView) view.findViewById(R.id.mensagem_tv)).setText(getString(R.string.lembrete_falhou, email));
        // The cast requires the hosting activity to implement this fragment's
        // OnFragmentInteractionListener.
        view.findViewById(R.id.tentar_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnFragmentInteractionListener) getActivity()).OnTentarNovamente(email);
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void OnTentarNovamente(String email);
    }
}
