/*
 * Holds an app identifier and an email for a password reminder, plus Administradora and Condominio
 * fields that start as empty strings.
 */
package ixmedor.com.iCondominio.Servicos.RequestModel;

public class LembrarSenhaRequest {

    String Administradora = "";
    String Condominio = "";
    String APP;
    String Email;

    /**
     * Sets only APP and Email; Administradora and Condominio stay empty until their setters run.
     */
    public LembrarSenhaRequest(String APP, String Email) {
        this.APP = APP;
        this.Email = Email;
    }

    public String getAPP() {
        return this.APP;
    }

    public void setAPP(String APP) {
        this.APP = APP;
    }

    public String getEmail() {
        return this.Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getAdministradora() {
        return Administradora;
    }

    public void setAdministradora(String administradora) {
        Administradora = administradora;
    }

    public String getCondominio() {
        return Condominio;
    }

    public void setCondominio(String condominio) {
        Condominio = condominio;
    }
}
