/*
 * Unchecked exception used when a session ID is empty or names no existing session.
 */
package com.dalvavik.dynamo;

public class InvalidSessionIDException extends RuntimeException {
	public InvalidSessionIDException(String message) {
		super(message);
	}
}
