/*
 * Carries app and device details, the push id and the login in one mutable object, filled by the
 * constructor and reachable through getters and setters.
 */
package ixmedor.com.iCondominio.Servicos.RequestModel;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class AtualizacaoRequest {

    /**
     * Starts as smartphone and is not set by the constructor; only setTipo changes it.
     */
    String Tipo = "smartphone";
    String VersaoApp;
    String SistemaOperacional;
    String Versao;
    String Fabricante;
    String Modelo;
    String VersaoAparelho;
    String Push;
    String Login;

    /**
     * Assigns every field except Tipo; the PUSHID argument is stored in the field named Push.
     */
    public AtualizacaoRequest(String VersaoApp,
                              String SistemaOperacional,
                              String Versao,
                              String Fabricante,
                              String Modelo, String VersaoAparelho, String PUSHID, String Login) {

        this.VersaoApp = VersaoApp;
        this.SistemaOperacional = SistemaOperacional;
        this.Versao = Versao;
        this.Fabricante = Fabricante;
        this.Modelo = Modelo;
        this.VersaoAparelho = VersaoAparelho;
        this.Push = PUSHID;
        this.Login = Login;
    }

    public String getLogin() {
        return Login;
    }

    public void setLogin(String login) {
        Login = login;
    }

    public String getVersaoApp() {
        return VersaoApp;
    }

    public void setVersaoApp(String versaoApp) {
        this.VersaoApp = versaoApp;
    }

    public String getSistemaOperacional() {
        return SistemaOperacional;
    }

    public void setSistemaOperacional(String sistemaOperacional) {
        this.SistemaOperacional = sistemaOperacional;
    }

    public String getVersao() {
        return Versao;
    }

    public void setVersao(String versao) {
        this.Versao = versao;
    }

    public String getFabricante() {
        return Fabricante;
    }

    public void setFabricante(String fabricante) {
        this.Fabricante = fabricante;
    }

    public String getModelo() {
        return Modelo;
    }

    public void setModelo(String modelo) {
        this.Modelo = modelo;
    }

    public String getVersaoAparelho() {
        return VersaoAparelho;
    }

    public void setVersaoAparelho(String versaoAparelho) {
        this.VersaoAparelho = versaoAparelho;
    }

    public String getTipo() {
        return this.Tipo;
    }

    public void setTipo(String tipo) {
        this.Tipo = tipo;
    }

    /**
     * The accessor names say PUSHID while the stored field is Push, so the reflection-based
     * toString lists it as Push.
     */
    public String getPUSHID() {
        return this.Push;
    }

    public void setPUSHID(String PUSHID) {
        this.Push = PUSHID;
    }

    /**
     * Uses reflection to print every field with its current value, Login and Push included, as the
     * class name and hash followed by bracketed field=value pairs.
     */
    @Override public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
