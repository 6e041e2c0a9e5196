/*
 * Wraps another CommandSink and passes each call on to it. Calls that name an action, choice,
 * click, double-click or value key have that key rewritten as the prefix, a pipe, then the key.
 * Paths, values, fields, tickets and variables pass through unchanged. The delegate and prefix
 * come from the constructor, and no other state is kept.
 */
package unnamed;

import java.util.Hashtable;

public class PrefixedStore implements CommandSink {
	public CommandSink delegate;
	public String prefix;
	
	public void download(String resourceName) {
		delegate.download(resourceName);
	}

	public void uploadFile(String command, String parameterName, int maximumSize, String path) {
		delegate.uploadFile(command, parameterName, maximumSize, path);
	}

	/**
	 * The path is forwarded without the prefix.
	 */
	public void sendName(String path) {
		delegate.sendName(path);
	}

	public void addAction(String action, String id, String path, boolean server) {
		delegate.addAction(prefixKey(action), id, path, server);
	}

	public void click(String key, boolean server) {
		delegate.click(prefixKey(key), server);
	}

	public void decreaseDepth() {
		delegate.decreaseDepth();
	}

	public void click(String key, String value, boolean server) {
		delegate.click(prefixKey(key), value, server);
	}

	public void doubleClick(String key, boolean server) {
		delegate.doubleClick(prefixKey(key), server);
	}

	/**
	 * The field object is passed on as is; only string keys get the prefix.
	 */
	public void syncField(Widget field, boolean server) {
		delegate.syncField(field, server);
	}

	public void addChoice(String choice, String id, String path, boolean server) {
		delegate.addChoice(prefixKey(choice), id, path, server);
	}

	public PrefixedStore(CommandSink delegate, String prefix) {
		this.delegate = delegate;
		this.prefix = prefix;
	}

	public void beginGroup() {
		delegate.beginGroup();
	}

	public void setValue(String key, String value, boolean server) {
		delegate.setValue(prefixKey(key), value, server);
	}

	public void increaseDepth() {
		delegate.increaseDepth();
	}

	public void doubleClick(String key, String value, boolean server) {
		delegate.doubleClick(prefixKey(key), value, server);
	}

	public void handshake() {
		delegate.handshake();
	}

	public void sendTicket(String ticket) {
		delegate.sendTicket(ticket);
	}

	/**
	 * Only the action name is prefixed. The delegate's string is returned unchanged.
	 */
	public String buildAction(String action, String value,
			String path, boolean sync) {
		
		return delegate.buildAction(prefixKey(action), value, path, sync);
	}

	public void start() {
		delegate.start();
	}


	/**
	 * For example, prefix "form" and key "save" give "form|save". A null prefix or key becomes the
	 * text null in the result.
	 */
	private String prefixKey(String key) {
		return prefix + "|" + key;
	}

	public void endGroup() {
		delegate.endGroup();
	}

	public void sendVariables(Hashtable vars) {
		delegate.sendVariables(vars);
	}

	public void suspend() {
		delegate.suspend();
	}
}
