/*
 * Unchecked exception that only carries the given message to its catcher.
 */
package br.andre.almeida.timeequilibrado.exception;

public class NotEnoughPlayersException extends RuntimeException {

    public NotEnoughPlayersException(String mensagem){
        super(mensagem);
    }
}
