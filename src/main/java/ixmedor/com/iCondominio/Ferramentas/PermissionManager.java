/*
 * Checks and requests Android runtime permissions for five fixed features through static methods
 * that share one activity and one preferences file. INIT must run first, because it stores the
 * activity, casts it to the dialog callback and opens the preferences. RequererPermissao then does
 * one of three things: it reports that the permission is held, shows the system prompt, or shows a
 * dialog that sends the user to the app's settings screen. Preference flags record what has
 * already been asked or cancelled, and request results come back to the activity's own callbacks.
 */
package ixmedor.com.iCondominio.Ferramentas;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import com.Ixmedor.Genti.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PermissionManager {

    /**
     * Request codes passed to requestPermissions and startActivityForResult, so the activity can
     * tell which feature a result belongs to; they must stay distinct.
     */
    public static final int FILES_RESULT_PERMISSION = 241;
    public static final int GPS_RESULT_PERMISSION = 242;
    public static final int MICROPHONE_RESULT_PERMISSION = 243;
    public static final int CAMERA_RESULT_PERMISSION = 244;
    public static final int PUSH_RESULT_PERMISSION = 245;

    /**
     * Portuguese texts shown in the settings dialog once the system prompt will no longer appear.
     */
    public static final String FILES_MSG_PERMISSION = "Para fazer o download do arquivo, habilite a opção Armazenamento no menu de Permissões, nas Configurações do seu aparelho.";
    public static final String GPS_MSG_PERMISSION = "Para utilizar esse recurso é necessário habilitar a opção Localização no menu de Permissões, nas Configurações do seu aparelho.";
    public static final String MICROPHONE_MSG_PERMISSION = "Para utilizar esse recurso é necessário habilitar a opção o Microfone no menu de Permissões, nas Configurações do seu aparelho.";
    public static final String CAMERA_MSG_PERMISSION = "Para enviar ou adicionar uma foto, habilite a opção Câmera no menu de Permissões, nas Configurações do seu aparelho.";
    public static final String PUSH_MSG_PERMISSION = "O iCondomínio precisa de permissão para receber notificações";


    /**
     * Source-only marker annotations, discarded at compile time with no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface IPermissionManagerResult{}

    @Retention(RetentionPolicy.SOURCE)
    public @interface IPermissionManager{}

    @IPermissionManager
    public static enum Permissoes{
        /**
         * The permission string is also used to build preference keys, so changing it loses the
         * stored asked and cancelled flags for that feature.
         */
        FILES("android.permission.WRITE_EXTERNAL_STORAGE",FILES_RESULT_PERMISSION,FILES_MSG_PERMISSION),
        GPS("android.permission.ACCESS_FINE_LOCATION",GPS_RESULT_PERMISSION,GPS_MSG_PERMISSION),
        MICROPHONE("android.permission.RECORD_AUDIO",MICROPHONE_RESULT_PERMISSION,MICROPHONE_MSG_PERMISSION),
        CAMERA("android.permission.CAMERA",CAMERA_RESULT_PERMISSION,CAMERA_MSG_PERMISSION),
        PUSH("com.Ixmedor.iCondominio.permission.C2D_MESSAGE",PUSH_RESULT_PERMISSION,PUSH_MSG_PERMISSION);

        private String permissao;

        public String getPermissao() {
            return permissao;
        }

        public int getResult() {
            return result;
        }

        public String getMsg() {
            return msg;
        }

        private int result;
        private String msg;

        Permissoes(String permissao, int result, String msg) {
            this.permissao = permissao;
            this.result = result;
            this.msg = msg;
        }
    }


    //ATRIBUTOS
    private static Activity activity;
    /**
     * All state is static, so the last activity given to INIT is the one used for checks, requests
     * and dialogs.
     */
    private static IPermissionManagerDialog iPermissionManagerResponse;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public PermissionManager() {
    }

    //METODOS
    public static void INIT(Activity activity) {

        PermissionManager.activity = activity;
        // The activity must implement IPermissionManagerDialog, or this cast throws
        // ClassCastException.
        PermissionManager.iPermissionManagerResponse = (IPermissionManagerDialog) activity;

        // The preferences are opened only once; later INIT calls replace the activity and callback
        // but reuse the same file and editor.
        if (PermissionManager.editor == null) {
            PermissionManager.prefs = activity.getSharedPreferences("PREFERENCIAS_IZELADOR_PERMISSOES", Context.MODE_PRIVATE);
            PermissionManager.editor = PermissionManager.prefs.edit();
        }

    }

    //METODOS

    public static boolean TemPermissao(@IPermissionManager Permissoes Permissao) {
        // Relies on the activity stored by INIT.
        return ActivityCompat.checkSelfPermission(activity, Permissao.getPermissao()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only below Android M or when the permission is already granted. False means a
     * prompt, a dialog or the cancel callback was triggered, and any grant arrives later through
     * the activity's callbacks.
     */
    public static boolean RequererPermissao(@IPermissionManager Permissoes Permissao) {
        boolean temAPermissao = true;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            if (!TemPermissao(Permissao)){
                temAPermissao = false;

                // The system prompt is shown on the first request, and again after a denial
                // without "don't ask again", when the rationale check is true.
                if (!prefs.getBoolean("REQUERIDA_" + Permissao.getPermissao(), false)
                        || ActivityCompat.shouldShowRequestPermissionRationale(activity, Permissao.getPermissao())) {
                    // Example for CAMERA: the first call finds REQUERIDA_android.permission.CAMERA
                    // unset, so it stores true and requests with code 244. After a permanent
                    // denial, the flag is true and the rationale is false, so the else branch
                    // runs.
                    editor.putBoolean("REQUERIDA_" + Permissao.getPermissao(), true).apply();
                    ActivityCompat.requestPermissions(activity,new String[]{Permissao.getPermissao()},Permissao.getResult());
                } else {
                    // Once the user cancels the dialog for a permission, it is not shown again
                    if (prefs.getBoolean(Permissao.getPermissao(), true)) {
                        new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                .setMessage(Permissao.getMsg())
                                .setPositiveButton("Configurações", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                        intent.setData(uri);
                                        // The settings screen returns to onActivityResult with the
                                        // same request code; nothing here rechecks the permission.
                                        activity.startActivityForResult(intent, Permissao.getResult());
                                    }
                                })
                                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Storing false makes every later call skip the dialog and
                                        // go straight to DialogoCancelado.
                                        editor.putBoolean(Permissao.getPermissao(), false).apply();
                                        iPermissionManagerResponse.DialogoCancelado();
                                    }
                                })
                                .show();
                    } else {
                        iPermissionManagerResponse.DialogoCancelado();
                    }


                }
            }

         }

        return temAPermissao;
    }


    //INTERFACES
    public interface IPermissionManagerDialog{
        /**
         * Called when the settings dialog is cancelled, and on every later request after that.
         */
        public void DialogoCancelado();
    }


}
