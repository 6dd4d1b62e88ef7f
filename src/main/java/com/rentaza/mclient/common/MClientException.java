/*
 * Unchecked exception for client errors, carrying a message and, optionally, the cause.
 */
package com.rentaza.mclient.common;

public class MClientException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public MClientException(String message) {
		super(message);
	}

	public MClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
