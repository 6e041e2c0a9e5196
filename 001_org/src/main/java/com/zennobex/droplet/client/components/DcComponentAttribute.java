/*
 * Works out a color from one protocol attribute. It starts from the channels of v_color, or black
 * when v_color is null, and replaces either all three channels from an "r,g,b" value or one
 * channel from a red, green or blue key.
 */
package com.zennobex.droplet.client.components;

import com.zennobex.droplet.client.protocol.DcProtocolReader;

import java.awt.Color;

public class DcComponentAttribute{

	static public Color SetColorAttribute(Color v_color, String v_key, String v_value, String v_prefix){
		int red = 0;
		int green = 0;
		int blue = 0;
		if( null != v_color ){
			red = v_color.getRed();
			green = v_color.getGreen();
			blue = v_color.getBlue();
		}
		
		String v_key_rgb = v_prefix + "rgb";
		// The short key is the prefix's first letter plus "c", so prefix "ga" accepts "gargb" or
		// "gc".
		String v_key_short_rgb = v_prefix.charAt(0) + "c";
		String v_key_red = v_prefix + "red";
		String v_key_blue = v_prefix + "blue";
		String v_key_green = v_prefix + "green";
		
		Color v_result=null;

		try{
			// null = default, unset color
			if( v_value.equals("null") ) 
				v_result = null;
			else{
				if( v_key.equals(v_key_rgb) || v_key.equals(v_key_short_rgb) ){
					//0,0,0 format
					String strNumbers[] = DcProtocolReader.Tokenize( v_value, ',' );
					red = Integer.parseInt( strNumbers[ 0 ] );
					green = Integer.parseInt( strNumbers[ 1 ] );
					blue = Integer.parseInt( strNumbers[ 2 ] );
				}else if( v_key.equals(v_key_red) ){
					red = Integer.parseInt( v_value );
				}else if( v_key.equals(v_key_green) )
					green = Integer.parseInt( v_value );
				else if( v_key.equals(v_key_blue) )
					blue = Integer.parseInt( v_value );

				// A key that matches none of the five still returns a new Color with the starting
				// channels.
				v_result   = new Color( red, green, blue );
			}
		}catch( NumberFormatException chExc ){
			System.out.println(v_key + ": NumberFormat: " + v_value );
			v_result = v_color; // No change made
		}

		return v_result;
	}
	
}
