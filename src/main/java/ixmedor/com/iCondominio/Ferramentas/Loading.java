package ixmedor.com.iCondominio.Ferramentas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ixmedor.Genti.R;

/**
 * Wraps one ProgressDialog per activity. show and hide are posted to the UI thread and may be
 * called from any thread.
 */
public class Loading {
	private final Activity activity;
	private ProgressDialog pd;
	/**
	 * Set inside the posted runnables and on cancel, so Carregando() can still read the old value
	 * right after a showLoading or hideLoading call.
	 */
	private boolean carregando=false;

	public ProgressBar progressBar;
	public TextView texto;

	public Loading(Activity atividade,TIPO_BG tipo_bg) {
		activity = atividade;
		// MEIO_TRANSPARENTE uses the escudo style; any other value gets the transparent one.
		if (tipo_bg==TIPO_BG.MEIO_TRANSPARENTE)
			CreateCustomLoadingDialog();
		else
			CreateCustomLoadingDialogTransparente();
		// Closing the dialog with the back button ends the loading too.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				carregando = false;
			}
		});
	}

	private void CreateCustomLoadingDialog(){
		pd = new ProgressDialog(activity,R.style.dialog_fundo_escudo);
		pd.setCancelable(true);// permitimos cancelar o dialog com o botao
		// de voltar
		pd.setCanceledOnTouchOutside(false);// nao permite cancelar o dialog ao tocar fora
		Window janela = pd.getWindow();
		janela.setGravity(Gravity.CENTER);
		janela.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	private void CreateCustomLoadingDialogTransparente(){
		pd = new ProgressDialog(activity,R.style.dialog_fundo_transparente);
		pd.setCancelable(true);// permitimos cancelar o dialog com o botao
		// de voltar
		pd.setCanceledOnTouchOutside(false);// nao permite cancelar o dialog ao tocar fora
		Window janela = pd.getWindow();
		janela.setGravity(Gravity.CENTER);
		janela.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void hideLoading() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Errors are only logged, for example when dismissing a dialog that isn't showing.
				try {
					carregando = false;
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void showLoading() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					pd.show();
					// The custom layout is set after show(), replacing the dialog's own content.
					pd.setContentView(R.layout.loadinglayout);
					carregando=true;

					// Looked up on every show, since setContentView has just inflated a new layout.
					progressBar = (ProgressBar) pd.findViewById(R.id.download_load);
					texto = (TextView) pd.findViewById(R.id.load_texto);

					// Resets the bar to indeterminate after setProgresso made it determinate.
					if (!progressBar.isIndeterminate()) {
						progressBar.setIndeterminate(true);
						texto.setText(activity.getString(R.string.load));
						progressBar.setProgress(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public boolean Carregando() {
		return carregando;
	}

	/**
	 * Not posted to the UI thread. Call it on the UI thread only after a showLoading has run, or
	 * progressBar is still null.
	 */
	public void setProgresso(int progresso) {
		progressBar.setIndeterminate(false);
		texto.setText(String.valueOf(progresso));
		progressBar.setProgress(progresso);
	}

	public enum TIPO_BG {
		TOTAL_TRANSPARENTE,MEIO_TRANSPARENTE;
	}
}
