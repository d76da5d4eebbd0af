/*
 * Request body of app id, login and password; renaming a field renames its JSON key.
 */
package ixmedor.com.iCondominio.Servicos.RequestModel;

/**
 * Body of Aplicativo/Login/Usuario; the field names are the JSON keys.
 */
public class LoginRequest {

    String APP;
    String Login;
    String Senha;

    public LoginRequest(String APP, String Login, String Senha) {
        this.APP = APP;
        this.Login = Login;
        this.Senha = Senha;
    }
}
