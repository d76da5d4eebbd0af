/*
 * Declares an empty class with no fields or methods.
 */
package ixmedor.com.iCondominio.Servicos.Lembrar_Senha;

public class EnviarSenha{
}
