/*
 * Two-field request body pairing the app id with the transaction log; the field names must stay
 * the server's keys.
 */
package ixmedor.com.iCondominio.Servicos.RequestModel;

/**
 * Body of Aplicativo/Redireciona/Transacao: the app id and the transaction log handed over by the
 * sibling app. The field names are the JSON keys.
 */
public class TrocarAppRequest {

    String APP;
    String LogDeTransacao;

    public TrocarAppRequest(String APP, String LogDeTransacao) {
        this.APP = APP;
        this.LogDeTransacao = LogDeTransacao;
    }
}
