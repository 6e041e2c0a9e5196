package unnamed;

/**
 * Factory for renderer connections and for their value objects.
 */
public interface ConnectionFactory {
	Connection createRenderer (ClientContext context, StatusListener listener);
	
	Object createValue ();
}
