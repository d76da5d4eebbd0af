/*
 * Gson model for a login reply that holds Token, TokenRefresh and NIU strings under keys matching
 * the field names exactly.
 */
package ixmedor.com.iCondominio.Servicos.ResponseModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class LoginResponse {

    /**
     * JSON keys are case-sensitive, so the reply must spell Token, TokenRefresh and NIU with these
     * capitals; any key missing from the reply leaves its field null.
     */
    @SerializedName("Token")
    @Expose
    private String Token;
    @SerializedName("TokenRefresh")
    @Expose
    private String TokenRefresh;
    @SerializedName("NIU")
    @Expose
    private String NIU;

    /**
     * No args constructor for use in serialization
     *
     */
    public LoginResponse() {
    }

    /**
     * Sets all three fields at once; the lowercase parameters map to the capitalized fields.
     */
    public LoginResponse(String token, String tokenRefresh, String NIU) {
        this.Token = token;
        this.TokenRefresh = tokenRefresh;
        this.NIU = NIU;
    }

    /**
     *
     * @return
     * The token
     */
    public String getToken() {
        return Token;
    }

    /**
     *
     * @param token
     * The Token
     */
    public void setToken(String token) {
        this.Token = token;
    }

    /**
     *
     * @return
     * The tokenRefresh
     */
    public String getTokenRefresh() {
        return TokenRefresh;
    }

    /**
     *
     * @param tokenRefresh
     * The TokenRefresh
     */
    public void setTokenRefresh(String tokenRefresh) {
        this.TokenRefresh = tokenRefresh;
    }

    /**
     *
     * @return
     * The NIU
     */
    public String getNIU() {
        return NIU;
    }

    /**
     *
     * @param NIU
     * The NIU
     */
    public void setNIU(String NIU) {
        this.NIU = NIU;
    }

    /**
     * Prints all three values through reflection, including both tokens.
     */
    @Override public String toString() { return ToStringBuilder.reflectionToString(this); }
}
