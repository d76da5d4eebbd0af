/*
 * Declares a class whose one constructor accepts a string and keeps no state.
 */
package ixmedor.com.iCondominio.Servicos;

public class Push {

    public Push(String not_id) {

    }
}
