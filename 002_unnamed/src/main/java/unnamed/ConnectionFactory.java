/*
 * Creates a Connection from a registry and status listener, plus a value.
 */
package unnamed;

public interface ConnectionFactory {
	Connection createRenderer (GlobalRegistry context, StatusListener listener);
	
	Object createValue ();
}
