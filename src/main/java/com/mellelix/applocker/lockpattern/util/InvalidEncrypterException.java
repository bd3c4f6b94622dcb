package com.mellelix.applocker.lockpattern.util;

/**
 * The exception indicate that there is an error to encrypt the pattern.
 */
public class InvalidEncrypterException extends RuntimeException {

	/**
	 * Fixed so the serialized form stays compatible when the class changes.
	 */
	private static final long serialVersionUID = -1709666714042537187L;
	
	
}
