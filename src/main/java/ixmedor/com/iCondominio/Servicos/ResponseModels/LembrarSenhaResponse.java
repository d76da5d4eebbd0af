/*
 * Maps a JSON reply carrying the enviados and contato strings for Gson and exposes both through
 * getters and setters.
 */
package ixmedor.com.iCondominio.Servicos.ResponseModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class LembrarSenhaResponse {

    /**
     * SerializedName fixes the JSON key regardless of the field name; Expose matters only when
     * Gson is built to exclude fields without that annotation.
     */
    @SerializedName("enviados")
    @Expose
    private String enviados;
    @SerializedName("contato")
    @Expose
    private String contato;

    /**
     * No args constructor for use in serialization
     *
     */
    public LembrarSenhaResponse() {
    }

    /**
     * Builds a filled instance directly, without going through JSON.
     */
    public LembrarSenhaResponse(String enviados, String contato) {
        this.enviados = enviados;
        this.contato = contato;
    }

    /**
     *
     * @return
     * The enviados
     */
    public String getEnviados() {
        return enviados;
    }

    /**
     *
     * @param enviados
     * The enviados
     */
    public void setEnviados(String enviados) {
        this.enviados = enviados;
    }

    /**
     *
     * @return
     * The contato
     */
    public String getContato() {
        return contato;
    }

    /**
     *
     * @param contato
     * The contato
     */
    public void setContato(String contato) {
        this.contato = contato;
    }

    /**
     * Prints both fields and their values through reflection.
     */
    @Override public String toString() { return ToStringBuilder.reflectionToString(this); }
}
