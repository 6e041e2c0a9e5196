/*
 * Draws a constant line on the panel's graph, fixed to one axis and set up through protocol
 * attributes. The constructor attaches the line to an axis. SetAttribute then sets its legend
 * text, color, thickness, thickness units, position and style. Each value is parsed inside one
 * try, so any failure returns false, as an unknown key does.
 */
package com.zennobex.droplet.client.components;

import com.dalvavik.util.net.UtUrlEncoder;
import com.zennobex.droplet.client.DcSingletonManager;
import com.zennobex.droplet.client.protocol.DcProtocolWriter;

import java.awt.Component;

import org.renmefen.tg.ConstLine;

/**
 * Annotation class to draw a line in a chart
 */
public class DcGraphAnnotation extends DcComponent {
	protected DcGraphPanelComponent  FGraphPanel = null;
	protected ConstLine              FConstLine = null;
	
	public DcGraphAnnotation(DcSingletonManager AManager, String AName, String AIsVertical, DcProtocolWriter AWriter, DcGraphPanelComponent AGraphPanel) {
		super(AManager, AWriter, "GraphAnnotation", AName);
		FGraphPanel = AGraphPanel;
		// "1" puts the line on the horizontal axis; any other value puts it on the vertical axis.
		if( AIsVertical.equals("1") ){
			FConstLine = new ConstLine(FGraphPanel.GetGraph().getHorizontalAxis());
			FGraphPanel.GetGraph().getHorizontalAxis().addConstLine(FConstLine);
		}else{
			FConstLine = new ConstLine(FGraphPanel.GetGraph().getVerticalAxis());
			FGraphPanel.GetGraph().getVerticalAxis().addConstLine(FConstLine);
		}
	}

	public Component GetAwtComponent(){ return FGraphPanel.GetAwtComponent(); }
	public String GetValue(){ return ""; }
	public void SetValue(String AString){}
	public void Output(){}
	
	public boolean SetAttribute(String AKey, String AValue){
		try{
			if( AKey.equals("galt")){
				FGraphPanel.GetGraph().getLegend().addObject(FConstLine, UtUrlEncoder.Decode(AValue));
				return true;
			}else if( AKey.equals("gargb")){
				// With a null base color and key "gargb", only a full "r,g,b" value or "null" has
				// effect, and "null" clears the line color.
				FConstLine.setLineColor(DcComponentAttribute.SetColorAttribute(null, AKey, AValue, "ga"));
				return true;
			}else if( AKey.equals("gath")){
				FConstLine.getLine().setThickness(new Double(AValue));
				return true;
			}else if( AKey.equals("gatu")){
				FConstLine.getLine().setThicknessUnits(Integer.parseInt(AValue));
				return true;
			}else if( AKey.equals("gapos")){
				// The position is parsed as a Double along the line's axis, whatever that axis's
				// data type is.
				FConstLine.setValue(new Double(AValue));
				return true;
			}else if( AKey.equals("gasty")){
				FConstLine.getLine().setStyle(Integer.parseInt(AValue));
				return true;
			}
		}catch( Throwable exc ){
		}
		return false;
	}
}
