/*
 * Retrofit GET to Track/Lida sending a notification id as query parameter id, body ignored.
 */
package ixmedor.com.iCondominio.Servicos.Interfaces;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IPushService {

    @GET("Track/Lida")
    Call<Void> PushLido(@Query("id") String not_id);

}
