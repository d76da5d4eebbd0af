/*
 * Declares Retrofit calls that all POST to Aplicativo/{nomeServico}, with the caller supplying the
 * service name as a path segment, so one route pattern serves every operation. The methods differ
 * in request body type, response type and headers. LembrarSenha sends no headers, Logar sends only
 * NIU, and the rest send both NIU and Token.
 */
package ixmedor.com.iCondominio.Servicos.Interfaces;

import ixmedor.com.iCondominio.Servicos.RequestModel.AtualizacaoRequest;
import ixmedor.com.iCondominio.Servicos.RequestModel.LembrarSenhaRequest;
import ixmedor.com.iCondominio.Servicos.RequestModel.LoginRequest;
import ixmedor.com.iCondominio.Servicos.RequestModel.StringRequest;
import ixmedor.com.iCondominio.Servicos.RequestModel.TrocarAppRequest;
import ixmedor.com.iCondominio.Servicos.ResponseModels.LembrarSenhaResponse;
import ixmedor.com.iCondominio.Servicos.ResponseModels.LoginResponse;
import ixmedor.com.iCondominio.Servicos.ResponseModels.URLResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IService {

    @POST("Aplicativo/{nomeServico}")
    Call<LoginResponse> Logar(@Path("nomeServico") String nomeServico, @Body LoginRequest loginRequest, @Header("NIU") String niu);

    /**
     * Sends no body, only the NIU and Token headers, and returns Void, so only the HTTP status is
     * seen.
     */
    @POST("Aplicativo/{nomeServico}")
    Call<Void> AutoLogar(@Path("nomeServico") String nomeServico, @Header("NIU") String niu, @Header("Token") String token);

    /**
     * Both URL calls return a URLResponse and differ only in their request body type.
     */
    @POST("Aplicativo/{nomeServico}")
    Call<URLResponse> getTrocarAppUrl(@Path("nomeServico") String nomeServico, @Body TrocarAppRequest trocarAppRequest, @Header("NIU") String niu,@Header("Token") String token);

    @POST("Aplicativo/{nomeServico}")
    Call<URLResponse> getRedirecionaUrl(@Path("nomeServico") String nomeServico, @Body StringRequest stringRequest,@Header("NIU") String niu,@Header("Token") String token);

    @POST("Aplicativo/{nomeServico}")
    Call<LembrarSenhaResponse> LembrarSenha(@Path("nomeServico") String nomeServico, @Body LembrarSenhaRequest lembrarSenhaRequest);

    /**
     * Returns Void, so the outcome is carried by the HTTP status alone.
     */
    @POST("Aplicativo/{nomeServico}")
    Call<Void> ChecarBloqueio(@Path("nomeServico") String nomeServico, @Body StringRequest stringRequest,@Header("NIU") String niu,@Header("Token") String token);

    /**
     * Returns Void, so success or failure is read from the HTTP status only.
     */
    @POST("Aplicativo/{nomeServico}")
    Call<Void> Atualizar(@Path("nomeServico") String nomeServico, @Body AtualizacaoRequest atualizacaoRequest, @Header("NIU") String niu,@Header("Token") String token);
}
