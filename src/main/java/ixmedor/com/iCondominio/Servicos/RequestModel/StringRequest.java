/*
 * One-field request body; renaming APP would rename its JSON key.
 */
package ixmedor.com.iCondominio.Servicos.RequestModel;

/**
 * A body holding one value, the app id; the field name is the JSON key.
 */
public class StringRequest {

    String APP;

    public StringRequest(String APP) {
        this.APP = APP;
    }
}
