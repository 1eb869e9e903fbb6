/*
 * Unchecked exception that carries only a message.
 */
package br.andre.almeida.timeequilibrado;

public class ValidationException extends RuntimeException {
	
	
	public ValidationException(String msg) {
		super(msg);
	}
}
