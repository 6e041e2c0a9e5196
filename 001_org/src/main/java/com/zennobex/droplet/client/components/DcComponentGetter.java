package com.zennobex.droplet.client.components;

/**
* Gives access to the DcComponent behind an object.
*/
public interface DcComponentGetter{
	/**
	 * Returns the DcComponent behind the implementing object.
	 */
	public DcComponent GetDcComponent();
}
