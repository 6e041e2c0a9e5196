/*
 * Declares SendAction, taking a component id, action id, value and after-editing flag.
 */
package com.zennobex.droplet.client.protocol;

public class DcProtocolWriter {
	
	public void SendAction(String zComponentId, String zActionId, String zValue, boolean bAfterEditing) {
	}

}
