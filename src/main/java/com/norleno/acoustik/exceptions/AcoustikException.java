/*
 * Checked exception for this app's failures; each constructor passes its message and cause
 * straight to Exception.
 */
package com.norleno.acoustik.exceptions;

public class AcoustikException extends Exception{

	private static final long serialVersionUID = 1L;

	public AcoustikException() {
		super();
	}
	
	public AcoustikException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public AcoustikException(String message) {
		super(message);
	}
	
	public AcoustikException(Throwable cause){
		super(cause);
	}
	
}
