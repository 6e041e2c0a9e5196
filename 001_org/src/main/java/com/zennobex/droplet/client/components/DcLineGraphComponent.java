/*
 * Line chart that draws its data series as a LinePlot on the shared graph's horizontal and
 * vertical axes, adding two colour attributes to those the base class handles.
 */
package com.zennobex.droplet.client.components;

import com.zennobex.droplet.client.DcSingletonManager;
import com.zennobex.droplet.client.protocol.DcProtocolWriter;

import org.renmefen.tg.CircleSymbol;
import org.renmefen.tg.LinePlot;
import org.renmefen.tg.Plot2D;

public class DcLineGraphComponent extends DcAbstractGraphComponent{

	private LinePlot FLinePlot = null;
	
	public DcLineGraphComponent(DcSingletonManager manager, String id, DcProtocolWriter oProtocol, DcGraphPanelComponent oGraph) {
		super(manager, id, "LineGraph", oProtocol, oGraph);
		// FDataSeries and FGraphPanel come from the base class; GetGraph builds the Graph here if
		// it does not exist yet.
		FLinePlot = new LinePlot(FDataSeries, 
								 FGraphPanel.GetGraph().getHorizontalAxis(), 
								 FGraphPanel.GetGraph().getVerticalAxis() );
		Configure();
	}


	Plot2D GetPlot() {
		return FLinePlot;
	}

	public boolean SetAttribute(String zAttribute, String zValue) {
		// Base-class attributes win; gllrgb sets the line colour, glsrgb draws each point as a
		// circle of size 5 in the given colour, and any other name returns false.
		if (super.SetAttribute(zAttribute, zValue)) return true;
		if (zAttribute.equals("gllrgb")) { 
			FLinePlot.setLineColor(DcComponentAttribute.SetColorAttribute(null, zAttribute, zValue, "gll"));
			return true;
		}
		else
		if (zAttribute.equals("glsrgb")) { 
			FLinePlot.setSymbol(new CircleSymbol(DcComponentAttribute.SetColorAttribute(null, zAttribute, zValue, "gls"), 5));
			return true;
		}
		return false;
	}

}
