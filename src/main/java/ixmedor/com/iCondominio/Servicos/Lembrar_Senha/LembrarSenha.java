/*
 * First step of the password reminder: a form prefilled with the email passed to newInstance,
 * whose button hands the typed text to the hosting activity through OnFragmentInteractionListener.
 * comEmail is shared with the failure and success screens, so all three read the same "email"
 * argument. isValidEmail is the check the activity applies before sending.
 */
package ixmedor.com.iCondominio.Servicos.Lembrar_Senha;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Ixmedor.Genti.R;

/**
 * Email form of the password reminder; the activity holding it checks and sends the email.
 */
public class LembrarSenha extends Fragment {

    public static LembrarSenha newInstance(String email) {
        return comEmail(new LembrarSenha(), email);
    }

    /** Hands the email to a screen of the reminder as its argument. */
    static <T extends Fragment> T comEmail(T fragment, String email) {
        Bundle args = new Bundle();
        args.putString("email", email);
        // Returns the same fragment typed as the caller's class, so each newInstance can return it
        // directly.
        fragment.setArguments(args);
        return fragment;
    }

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lembrar_senha, container, false);
        final EditText email = (EditText) view.findViewById(R.id.email_et);
        // Needs the arguments set by comEmail; on a fragment built without them getArguments() is
        // null and this line fails.
        email.setText(getArguments().getString("email"));
        // The hosting activity must implement this fragment's listener, or the cast fails when the
        // button is clicked.
        view.findViewById(R.id.avancar_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OnFragmentInteractionListener) getActivity()).OnAvancarClick(email.getText().toString());
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void OnAvancarClick(String email);
    }
}
