/*
 * Stand-in for the Dynamo server's atg.nucleus.ServiceException (see GenericRMIService).
 */
package atg.nucleus;

public class ServiceException extends Exception {
	public ServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
