/*
 * Base for client components. It holds the protocol writer and the name that subclasses use to
 * send actions. The manager and class name passed to the constructor are not stored, and the
 * no-argument constructor leaves both fields null.
 */
package com.zennobex.droplet.client.components;

import com.zennobex.droplet.client.DcSingletonManager;
import com.zennobex.droplet.client.protocol.DcProtocolWriter;

public abstract class DcComponent{
	private	DcProtocolWriter    m_writer;
	private	String            m_name;

	public	DcComponent(DcSingletonManager v_manager, DcProtocolWriter v_writer, String v_className, String v_name){
		m_writer = v_writer;
		m_name = v_name;
	}
	
	public DcComponent() {
	}

	public void SetTabStop(boolean bEnabled) {
		
	}
	
	public DcProtocolWriter GetProtocolWriter(){ return m_writer; }

	public String GetName(){ return m_name; }

	public boolean IsEncrypted() {
		return false;
	}	
	
	
}
