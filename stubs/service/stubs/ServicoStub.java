/*
 * Stand-in of the app's web service (Aplicativo/...) and of its messaging service (Track/...),
 * since neither server can be had. It runs on a loopback port, reads its accounts from contas.tsv
 * beside it, and computes every answer from the request: sessions it issued, blocked accounts,
 * addresses of the web app, device data and the notification ids it was told of. Tests and the
 * launcher start it and point the app's DOMAIN settings at url().
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ServicoStub {

    /** Host of the web app whose addresses Redireciona hands out. */
    public static final String WEB_APP = "http://condo-app.example/";

    /** One account of contas.tsv, with the session and device data it was given. */
    public static class Conta {
        public String login, senha, email, niu, token, tokenRefresh;
        public boolean bloqueado, webApp;
        public JsonObject aparelho;
    }

    public final List<Conta> contas = new ArrayList<>();
    /** Every request received, as "METHOD path?query body", in order. */
    private final List<String> recebidos = new ArrayList<>();
    private final HttpServer server;
    private final Gson gson = new Gson();

    public ServicoStub() throws IOException {
        for (String linha : Files.readAllLines(Paths.get("stubs/service/contas.tsv"), StandardCharsets.UTF_8)) {
            if (linha.startsWith("#") || linha.trim().isEmpty()) continue;
            String[] c = linha.split("\t");
            Conta conta = new Conta();
            conta.login = c[0];
            conta.senha = c[1];
            conta.email = c[2];
            conta.bloqueado = c[3].equals("sim");
            conta.webApp = c[4].equals("sim");
            conta.niu = String.valueOf(1000 + contas.size());
            contas.add(conta);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::atender);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void parar() {
        server.stop(0);
    }

    public Conta conta(String login) {
        for (Conta conta : contas) if (conta.login.equals(login)) return conta;
        return null;
    }

    /** Issues a session to the account, as a good login does. */
    public Conta logar(Conta conta) {
        conta.token = UUID.randomUUID().toString();
        conta.tokenRefresh = UUID.randomUUID().toString();
        return conta;
    }

    /** How many requests have reached that path. */
    public synchronized int contar(String caminho) {
        int n = 0;
        for (String r : recebidos) if (r.split("[ ?]")[1].equals(caminho)) n++;
        return n;
    }

    /** Waits up to 10 s for a request to that path; returns it as "METHOD path?query body". */
    public synchronized String esperar(String caminho) throws InterruptedException {
        long fim = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < fim) {
            for (String r : recebidos) if (r.split("[ ?]")[1].equals(caminho)) return r;
            wait(100);
        }
        throw new AssertionError("nenhuma chamada a " + caminho + " em " + recebidos);
    }

    private void atender(HttpExchange troca) throws IOException {
        // The messaging domain is joined to its paths with a '/', so a domain ending in '/' gives "//".
        String[] alvo = troca.getRequestURI().toString().split("\\?", 2);
        String caminho = URLDecoder.decode(alvo[0], "UTF-8").replaceAll("/+", "/");
        String query = alvo.length > 1 ? alvo[1] : null;
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject pedido = corpo.isEmpty() ? new JsonObject() : gson.fromJson(corpo, JsonObject.class);
        Conta sessao = sessao(troca.getRequestHeaders().getFirst("NIU"), troca.getRequestHeaders().getFirst("Token"));
        JsonObject resposta = new JsonObject();
        int status = 200;

        if (caminho.startsWith("/Track/")) {
            status = query != null && query.startsWith("id=") ? 200 : 400;
        } else if (caminho.equals("/Aplicativo/Login/Usuario")) {
            Conta conta = conta(texto(pedido, "Login"));
            if (conta != null && conta.senha.equals(texto(pedido, "Senha"))) {
                logar(conta);
                resposta.addProperty("NIU", conta.niu);
                resposta.addProperty("Token", conta.token);
                resposta.addProperty("TokenRefresh", conta.tokenRefresh);
            } else {
                status = 401;
                resposta.addProperty("message", "Usuário ou senha incorretos");
                resposta.addProperty("errorCode", "401");
            }
        } else if (caminho.equals("/Aplicativo/Lembrete/Senha")) {
            int enviados = 0;
            for (Conta conta : contas) if (conta.email.equalsIgnoreCase(texto(pedido, "Email"))) enviados++;
            resposta.addProperty("enviados", String.valueOf(enviados));
            resposta.addProperty("contato", enviados > 0 ? texto(pedido, "Email") : "");
        } else if (sessao == null) {
            status = 401;
        } else if (caminho.equals("/Aplicativo/Bloqueio")) {
            status = sessao.bloqueado ? 403 : 200;
        } else if (caminho.equals("/Aplicativo/Redireciona")) {
            // An account with no access to the web app gets no address.
            resposta.addProperty("URL", sessao.webApp ? WEB_APP + "autentica/" + sessao.token : "");
        } else if (caminho.equals("/Aplicativo/Redireciona/Transacao")) {
            resposta.addProperty("URL", WEB_APP + "transacao/" + URLEncoder.encode(texto(pedido, "LogDeTransacao"), "UTF-8") + "/autentica/" + sessao.token);
        } else if (caminho.equals("/Aplicativo/Atualizacao")) {
            sessao.aparelho = pedido;
        } else if (!caminho.equals("/Aplicativo/Validacao")) {
            status = 404;
        }

        // Recorded once handled, so a test that waits for the request sees its effect.
        synchronized (this) {
            recebidos.add(troca.getRequestMethod() + " " + caminho + (query == null ? "" : "?" + query) + " " + corpo);
            notifyAll();
        }
        byte[] saida = resposta.toString().getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, saida.length);
        try (OutputStream os = troca.getResponseBody()) {
            os.write(saida);
        }
    }

    private Conta sessao(String niu, String token) {
        for (Conta conta : contas)
            if (conta.niu.equals(niu) && conta.token != null && conta.token.equals(token)) return conta;
        return null;
    }

    private static String texto(JsonObject pedido, String chave) {
        return pedido.has(chave) && !pedido.get(chave).isJsonNull() ? pedido.get(chave).getAsString() : "";
    }
}
