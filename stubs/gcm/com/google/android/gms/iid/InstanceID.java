/*
 * Stand-in of the GCM client's InstanceID (play-services-gcm is not served and the push service
 * can't be had): a token is made on the device for each sender and scope, and kept until the
 * instance id is deleted. Only the members the app calls.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        String chave = authorizedEntity + "|" + scope;
        String token = prefs.getString(chave, null);
        if (token == null) {
            // A random UUID is made here; GCM client tokens come from the server and have another
            // form.
            token = UUID.randomUUID().toString();
            prefs.edit().putString(chave, token).commit();
        }
        return token;
    }

    public void deleteInstanceID() throws IOException {
        prefs.edit().clear().commit();
    }
}
