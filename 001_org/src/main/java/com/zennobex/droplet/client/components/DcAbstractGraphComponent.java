/*
 * Base for a graph plot that is driven by protocol attributes. The constructor makes a data series
 * typed by the panel's X and Y data types and adds it to the panel's graph. Configure adds the
 * plot from GetPlot to the panel and registers this object for point-change events. SetAttribute
 * maps short keys to point edits, axis limits, auto-scaling, hint, editability and legend text.
 * Point changes reported by the plot come back through handleDataPointChange and are sent to the
 * protocol writer as a "DP" action.
 */
package com.zennobex.droplet.client.components;

import com.dalvavik.util.net.UtUrlEncoder;
import com.zennobex.droplet.client.DcSingletonManager;
import com.zennobex.droplet.client.protocol.DcProtocolReader;
import com.zennobex.droplet.client.protocol.DcProtocolWriter;

import java.awt.Component;
import java.util.Date;

import org.renmefen.tg.DataPointChangeEvent;
import org.renmefen.tg.DataPointChangeListener;
import org.renmefen.tg.Plot2D;

public abstract class DcAbstractGraphComponent extends DcComponent implements DataPointChangeListener {
	protected DcGraphPanelComponent  FGraphPanel = null;
	protected DcXYLabelDataSeries    FDataSeries = null;
	
	
	protected boolean FIsEditable = false;
	public DcAbstractGraphComponent(DcSingletonManager AManager, String AName, String AClassName, DcProtocolWriter AWriter, DcGraphPanelComponent AGraphPanel) {
		super(AManager, AWriter, AClassName, AName);
		FGraphPanel = AGraphPanel;
		// ToData parses incoming values with the same two panel types, so parsed points fit this
		// series.
		FDataSeries = new DcXYLabelDataSeries(FGraphPanel.getXDataType(), FGraphPanel.getYDataType());
		FGraphPanel.GetGraph().addDataSeries(FDataSeries);

	}
	
	/**
	 * Configure, SetIsEditable, SetAttribute and the legend call each call this, so it is expected
	 * to return the same Plot2D every time.
	 */
	abstract Plot2D GetPlot();
	
	protected void Configure(){
		FGraphPanel.AddPlot( GetPlot() );
		GetPlot().addDataPointChangeListener(this);
	}

	public Component GetAwtComponent(){ return FGraphPanel.GetAwtComponent(); }
	public String GetValue(){ return ""; }
	public void SetValue(String AString){}
	public void Output(){}

	/**
	 * Converts a protocol value to a date (type 1) or a number (type 2);
	 * returns null for other types or unparsable values.
	 */
	private Object ToData(int ADataType, String AValue){
		// For example, "1000" with type 1 gives the Date one second after the epoch, and "abc"
		// with type 2 gives null.
		try{
			if( ADataType == 1 )
				return new Date(Long.parseLong(AValue));
			
			else if( ADataType == 2 )
				return Double.valueOf(AValue);
		}catch( Throwable exc ){
		}
		return null;
	}

	/**
	 * Adds a Data Point to a Series
	 * Format: XValue \t YValue [ \t Label ]; 
	 * @param AValue
	 */
	private void AddDataPoint(String AValue){
		// Tokens after the third are ignored; "5\t2.5\tA%20b" on a numeric graph adds the point
		// (5.0, 2.5) with label "A b".
		String[] astrTokens = DcProtocolReader.Tokenize(AValue, '\t');
		
		if( astrTokens.length >= 2){
			Object AXValue = ToData(FGraphPanel.getXDataType(), astrTokens[0]); 
			Object AYValue = ToData(FGraphPanel.getYDataType(), astrTokens[1]);
			String ALabel = "";
			if( astrTokens.length >= 3)
				ALabel = UtUrlEncoder.Decode(astrTokens[2]);
			// A point whose X or Y does not parse is dropped without notice.
			if( null == AXValue || null == AYValue );
			else
				FDataSeries.addValueXYLabel(AXValue, AYValue, ALabel);
		}
	}	
	
	
	/**
	 * Changes the Data Point
	 * Format: Index \t XValue \t YValue [ \t Label ]; 
	 * @param AValue
	 */
	private void ChangeDataPoint(String AValue){
		// Any Throwable, such as a non-numeric index, is swallowed, and the series is left
		// unchanged.
		try{
			String[] astrTokens = DcProtocolReader.Tokenize(AValue, '\t');
			
			if( astrTokens.length >= 3){
				int AIndex = Integer.parseInt(astrTokens[0]);
				Object AXValue = ToData(FGraphPanel.getXDataType(), astrTokens[1]); 
				Object AYValue = ToData(FGraphPanel.getYDataType(), astrTokens[2]);
				String ALabel = "";
				if( astrTokens.length >= 4)
					ALabel = UtUrlEncoder.Decode(astrTokens[3]);
				// Indexes at or past the value count are ignored.
				if( null == AXValue || null == AYValue );
				else if( AIndex >= FDataSeries.getValueCount() );
				else{
					// Writes columns 0, 1 and 2 (X, Y and label) with change events off. The
					// finally block restores the earlier event setting and calls endUpdates even
					// if a setValue throws.
					FGraphPanel.GetGraph().beginUpdates();
					boolean ADoEvent = FDataSeries.isGraphChangeEventEnabled();
					try{
						FDataSeries.setGraphChangeEventEnabled(false);
						
						FDataSeries.setValue(0, AIndex, AXValue);
						FDataSeries.setValue(1, AIndex, AYValue);
						FDataSeries.setValue(2, AIndex, ALabel);
					}finally{
						FDataSeries.setGraphChangeEventEnabled(ADoEvent);
						FGraphPanel.GetGraph().endUpdates();
					}
					
				}
			}
		}catch( Throwable exc ){
		}
	}
	
	/**
	 * Parses the index of a data point to remove; no point is removed.
	 * @param AValue The index to remove
	 */
	private void RemoveDataPoint(String AValue){
		int Index = 0;
		try{
			Index = Integer.parseInt(AValue);
		}catch( Throwable exc ){
			return;
		}	
		if( Index < FDataSeries.getValueCount() ){
		}
	}
	
	/**
	 * Removes all data points 
	 */
	private void RemoveAllDataPoints(){
		FDataSeries.clear();
	}
	
	protected void SetIsEditable(boolean AValue){
		FIsEditable = AValue;
		GetPlot().setIsEditable(FIsEditable);
	}
	
	/**
	 * Returns true for every known key even when its value fails to parse, and false only for
	 * unknown keys.
	 */
	public boolean SetAttribute(String AKey, String AValue){
		boolean boolResult = true;
		if( AKey.equals("gdp"))
			AddDataPoint(AValue);
		else if( AKey.equals("gcdp"))
			ChangeDataPoint(AValue);
		else if( AKey.equals("grdp"))
			RemoveDataPoint(AValue);
		else if (AKey.equals("gradp"))
			RemoveAllDataPoints();
		else if( AKey.equals("gxmx")){
			// An unparsable limit reaches the axis as null.
			FGraphPanel.GetGraph().getHorizontalAxis().setMaxValue(ToData(FGraphPanel.getXDataType(), AValue));
		}else if( AKey.equals("gxmn")){
			FGraphPanel.GetGraph().getHorizontalAxis().setMinValue(ToData(FGraphPanel.getXDataType(), AValue));
		}else if( AKey.equals("gymx")){
			FGraphPanel.GetGraph().getVerticalAxis().setMaxValue(ToData(FGraphPanel.getYDataType(), AValue));
		}else if( AKey.equals("gymn")){
			FGraphPanel.GetGraph().getVerticalAxis().setMinValue(ToData(FGraphPanel.getYDataType(), AValue));
		}else if( AKey.equals("gaxmm")){
			// Only the value "1" turns auto min/max on; any other value turns it off.
			FGraphPanel.GetGraph().getHorizontalAxis().setMinMaxAutoValues(AValue.equals("1"));
		}else if( AKey.equals("gaymm")){
			FGraphPanel.GetGraph().getVerticalAxis().setMinMaxAutoValues(AValue.equals("1"));
		}else if (AKey.equals("ght"))
			FGraphPanel.SetHint(GetPlot(), UtUrlEncoder.Decode(AValue));
		else if( AKey.equals("gie")){
			SetIsEditable(AValue.equals("1"));
		}else if( AKey.equals("glt")){
			// Label
			FGraphPanel.GetGraph().getLegend().addObject(GetPlot(), UtUrlEncoder.Decode(AValue));
		}else
			boolResult = false;
		
		return boolResult;
	}
	
	public void handleDataPointChange(DataPointChangeEvent AEvent){
		// Sends the index, X and Y joined by tabs; the label is not sent.
		GetProtocolWriter().SendAction(GetName(), "DP", AEvent.getDataPointIndex() + "\t" + AEvent.getXValue() + "\t" + AEvent.getYValue(), IsEncrypted());
	}	
}
