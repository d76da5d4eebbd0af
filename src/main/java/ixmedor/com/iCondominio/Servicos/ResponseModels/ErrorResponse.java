/*
 * Gson fills this from a refused call's body; only message has a getter, and errorCode shows only
 * through the reflective toString.
 */
package ixmedor.com.iCondominio.Servicos.ResponseModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Error body of a refused call, under the JSON keys message and errorCode.
 */
public class ErrorResponse {

    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("errorCode")
    @Expose
    private String errorCode;

    public String getMessage() {
        return message;
    }

    @Override public String toString() { return ToStringBuilder.reflectionToString(this); }
}
