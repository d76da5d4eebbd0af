/*
 * Stores app settings and session values as strings in two private SharedPreferences files through
 * static getters and setters. startPreferencias must be called before any other method, because it
 * creates the shared prefs and editor fields. One file holds most values and is wiped by Limpar;
 * the other holds only NIU, so NIU survives a clear. Each getter returns a fixed default when its
 * key is missing.
 */
package ixmedor.com.iCondominio.Ferramentas;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Preferencias {


    /**
     * prefs and editor back the clearable file; prefs_fixo and editor_fixo back the file that
     * Limpar leaves intact.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static SharedPreferences prefs_fixo;
    private static SharedPreferences.Editor editor_fixo;


    /**
     * Calling this again replaces all four fields with new objects for the same file names, so
     * stored values are kept.
     */
    public static void startPreferencias(Activity act){
        prefs       =	act.getSharedPreferences("AppMinhaADM", 		Context.MODE_PRIVATE);
        editor      =	prefs.edit();

        prefs_fixo 	=	act.getSharedPreferences("AppMinhaADM_fixo", 	Context.MODE_PRIVATE);
        editor_fixo	= 	prefs_fixo.edit();
    }


    // Clear Preferencias
    public static boolean Limpar(){
        // commit writes synchronously and returns whether it succeeded, unlike the setters' apply.
        // It removes every key in the main file, including Token and DOMAIN, so afterwards
        // getToken returns "0" and getDOMAIN returns its built-in base URL.
        return editor.clear().commit();
    }

    // NIU
    public static void setNIU(String valor){
        editor_fixo.putString("NIU", valor);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        editor_fixo.apply();
    }

    public static String getNIU(){
        // Returns "0" when no NIU has been stored.
        return prefs_fixo.getString("NIU", "0");
    }

    // Token
    public static void setToken(String valor){
        editor.putString("Token", valor);
        editor.apply();
    }

    public static String getToken(){
        return prefs.getString("Token", "0");
    }

    // TokenRefresh
    public static void setTokenRefresh(String valor){
        editor.putString("TokenRefresh", valor);
        editor.apply();
    }

    public static String getTokenRefresh(){
        return prefs.getString("TokenRefresh", "0");
    }


    // ErroCode
    public static void setErroCode(String valor){
        // The stored key is errorCode, not ErroCode, and likewise status, message, Push and
        // contato differ from their method names. Renaming a key loses values already saved under
        // it.
        editor.putString("errorCode", valor);
        editor.apply();
    }

    public static String getErroCode(){
        return prefs.getString("errorCode", "0");
    }

    // Status
    public static void setStatus(String valor){
        editor.putString("status", valor);
        editor.apply();
    }

    public static String getStatus(){
        return prefs.getString("status", "0");
    }

    // Message
    public static void setMessage(String valor){
        editor.putString("message", valor);
        editor.apply();
    }

    public static String getMessage(){
        return prefs.getString("message", "0");
    }

    // PushID
    public static void setPushID(String valor){
        // Stored under the key Push.
        editor.putString("Push", valor);
        editor.apply();
    }

    public static String getPushID(){
        return prefs.getString("Push", "0");
    }

    // VersaoApp
    public static void setVersaoApp(String valor){
        editor.putString("VersaoApp", valor);
        editor.apply();
    }

    public static String getVersaoApp(){
        return prefs.getString("VersaoApp", "0");
    }


    // SistemaOperacional
    public static void setSistemaOperacional(String valor){
        editor.putString("SistemaOperacional", valor);
        editor.apply();
    }

    public static String getSistemaOperacional(){
        return prefs.getString("SistemaOperacional", "0");
    }

    // Versao
    public static void setVersao(String valor){
        editor.putString("Versao", valor);
        editor.apply();
    }

    public static String getVersao(){
        return prefs.getString("Versao", "0");
    }

    // Fabricante
    public static void setFabricante(String valor){
        editor.putString("Fabricante", valor);
        editor.apply();
    }

    public static String getFabricante(){
        return prefs.getString("Fabricante", "0");
    }


    // Modelo
    public static void setModelo(String valor){
        editor.putString("Modelo", valor);
        editor.apply();
    }

    public static String getModelo(){
        return prefs.getString("Modelo", "0");
    }


    // VersaoAparelho
    public static void setVersaoAparelho(String valor){
        editor.putString("VersaoAparelho", valor);
        editor.apply();
    }

    public static String getVersaoAparelho(){
        return prefs.getString("VersaoAparelho", "0");
    }

    // Tipo
    public static void setTipo(String valor){
        editor.putString("Tipo", valor);
        editor.apply();
    }

    public static String getTipo(){
        return prefs.getString("Tipo", "0");
    }

    // Email
    public static void setEmail(String valor){
        editor.putString("Email", valor);
        editor.apply();
    }

    public static String getEmail(){
        // Email, contato and Login default to an empty string, unlike the "0" default of the other
        // keys.
        return prefs.getString("Email", "");
    }


    // Contato
    public static void setContato(String valor){
        editor.putString("contato", valor);
        editor.apply();
    }

    public static String getContato(){
        return prefs.getString("contato", "");
    }

    // Login
    public static void setLogin(String valor){
        editor.putString("Login", valor);
        editor.apply();
    }

    public static String getLogin(){
        return prefs.getString("Login", "");
    }

    // DOMAIN
    public static void setDOMAIN(String valor) { editor.putString("DOMAIN", valor);
        editor.apply();
    }

    public static String getDOMAIN(){
        // Falls back to a fixed base URL when no domain has been set or after Limpar.
        return prefs.getString("DOMAIN", "https://service.example");
    }


}
