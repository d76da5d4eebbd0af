/*
 * Declares an empty public class in the services package, with no members.
 */
package ixmedor.com.iCondominio.Servicos;

public class Validacao {
}
