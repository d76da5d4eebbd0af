package ixmedor.com.iCondominio.Servicos;

/**
 * Package-private, so it is visible only inside ixmedor.com.iCondominio.Servicos.
 */
class Refresh {
}
