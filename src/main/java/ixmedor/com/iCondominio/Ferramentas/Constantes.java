/*
 * Holds the shared string keys, service paths and numeric settings as public static final fields.
 * None of them is computed at run time. URLSERVICO is URL_DOMAIN followed by "/Aplicativo/", and
 * URL_SERVICE_PATH carries a {servico} placeholder for the caller to fill. URL is the intent-extra
 * key that WebAppActivity uses to pass page addresses between activities. URL_HOST names the same
 * host that WebAppActivity writes literally when it sets and reads its cookie. The unit of TIMEOUT
 * is not stated here, so check how each caller uses it before changing the value.
 */
package ixmedor.com.iCondominio.Ferramentas;

public class Constantes {

	public static final String PUSHID= "Push";
	public static final String Status= "status";
	public static final String REDIRECIONA= "Redireciona";
	public static final String TROCARAPP= "Redireciona/Transacao";
	public static final String LEMBRAR_SENHA= "Lembrete/Senha";
	public static final String Tipo = "Tipo";
	public static final String Token = "Token";
	public static final String TokenRefresh = "TokenRefresh";

	public static final String URL_DOMAIN = "https://service.example";
	public static final String URLSERVICO = "https://service.example/Aplicativo/";
	public static final String URL_SERVICE_PATH = "Aplicativo/{servico}";

	public static final String URL_HOST = "http://condo-app.example/";

	public static final String Modelo = "Modelo";
	public static final String Fabricante = "Fabricante";
	public static final String VALIDACAO = "Validacao";
	public static final String BLOQUEIO = "Bloqueio";
	public static final String Atualizacao = "Atualizacao";
	public static final String SistemaOperacional = "SistemaOperacional";

	public static final String Versao = "Versao";
	public static final String VersaoAparelho = "VersaoAparelho";
	public static final String VersaoApp = "VersaoApp";
	public static final String NIU = "NIU";
	public static final String URL = "URL";
	public static final String EMAIL = "Email";
	public static final String ERROCONFIG = "ERROCONFIG";

	public static final String LOGIN = "Login/Usuario";
	public static final String LoginUpdate = "Login";

	public static final String DOMAIN = "DOMAIN";
	public static final String CONTATO = "contato";
	public static final String message = "message";
	public static final String erroCode = "errorCode";
	public static final int FOTO_REQUEST = 100;
	public static final int TIMEOUT = 30;

	public static final String ENVIADOS = "enviados";
}
