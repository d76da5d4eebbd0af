/*
 * Gson fills URL from the response body; getURL returns null when the key is absent, and toString
 * prints the field reflectively.
 */
package ixmedor.com.iCondominio.Servicos.ResponseModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The authenticated web app address, under the JSON key URL.
 */
public class URLResponse {

    @SerializedName("URL")
    @Expose
    private String URL;

    public String getURL() {
        return URL;
    }

    @Override public String toString() { return ToStringBuilder.reflectionToString(this); }
}
