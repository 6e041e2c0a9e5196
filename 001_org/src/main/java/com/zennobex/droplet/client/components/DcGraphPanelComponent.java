/*
 * Builds a chart widget whose Graph, data series and AWT panel are created lazily on the first
 * GetGraph call, so the x and y column types in force at that moment fix the series for good.
 * Plots are added both to the Graph and to the panel's hint list. The server tunes the graph
 * through string attributes handled in SetAttribute. AwtGraphComponent is the AWT container the
 * host layout sees; it stays empty until GetGraph hands it the Graph to wrap in a GraphPanel.
 */
package com.zennobex.droplet.client.components;

import com.zennobex.droplet.client.DcSingletonManager;
import com.zennobex.droplet.client.protocol.DcProtocolReader;
import com.zennobex.droplet.client.protocol.DcProtocolWriter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Panel;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Vector;

import org.renmefen.tg.Graph;
import org.renmefen.tg.Legend;
import org.renmefen.tg.NumberTickSizeProducer;
import org.renmefen.tg.Plot;
import org.renmefen.tg.Plot2D;
import org.renmefen.tg.live.GraphPanel;

public class DcGraphPanelComponent extends DcComponent{

	private DcXYLabelDataSeries FDataSeries = null;
	private Graph FGraph =  null;
	private AwtGraphComponent FAwtGraph = null;
	/**
	 * Column type codes for the series; they are read only when GetGraph first builds it, so later
	 * changes do not alter an existing series.
	 */
	protected int FXDataType = 1;
	protected int FYDataType = 2;
	/**
	 * Every plot passed to AddPlot, in the order added.
	 */
	private Vector FPlots = new Vector();
		
	
	public DcGraphPanelComponent(DcSingletonManager manager, String id, DcProtocolWriter oProtocol) {
		super(manager, oProtocol, "Graph", id);
		FAwtGraph = new AwtGraphComponent(this);
		SetTabStop(false);
	}
	
	public int getXDataType() {
		return FXDataType;
	}
	public int getYDataType() {
		return FYDataType;
	}	
	
	/**
	 * Creates the series, Graph, legend and panel once; every later call returns the same Graph.
	 * The legend starts hidden until the glv attribute shows it.
	 */
	Graph GetGraph() {
		if (FGraph == null) {
			FDataSeries = new DcXYLabelDataSeries(FXDataType, FYDataType);
			FGraph = new Graph(FDataSeries);
			FGraph.addLegend(new Legend());
			FGraph.getLegend().setVisible(false);
			FAwtGraph.SetGraph(FGraph);
		}
		return FGraph;
	}
	
	/**
	 * @see com.zennobex.droplet.client.components.DcComponent#GetAwtComponent()
	 */
	public Component GetAwtComponent() {
		return FAwtGraph;
	}

	/**
	 * GetGraph runs before GetGraphComponent because the GraphPanel only exists once the Graph has
	 * been built; in the other order a fresh component would dereference null.
	 */
	public void AddPlot(Plot oPlot) {
		FPlots.addElement(oPlot);
		GetGraph().addPlot(oPlot);
		FAwtGraph.GetGraphComponent().getComponent().addHintPlot(oPlot);
	}
		
	/**
	 * @see com.zennobex.droplet.client.components.DcComponent#GetValue()
	 */
	public String GetValue() {
		// A graph has no value of its own: GetValue always returns an empty string and SetValue
		// ignores its input.
		return "";
	}

	/**
	 * @see com.zennobex.droplet.client.components.DcComponent#SetValue(String)
	 */
	public void SetValue(String zValue) {
	}

	/**
	 * @see com.zennobex.droplet.client.components.DcComponent#Output()
	 */
	public void Output() {
	}

	/**
	 * @see com.zennobex.droplet.client.components.DcComponent#SetFont(Font)
	 */
	public void SetFont(Font iFont) {
		FAwtGraph.setFont(iFont);
	}
			
	// Turns the horizontal axis into a category axis: tick n shows the n-th tab-separated label.
	protected void SetXTickLabels(String vTickData) {
        final String[] tokens = DcProtocolReader.Tokenize(vTickData, '\t');
        // Example: "a\tb\tc" gives an axis from 0 to 2 labelled a, b, c. FXDataType is set before
        // GetGraph, so it reaches the series only if the graph is not built yet.
        FXDataType = 2;
        Graph g = GetGraph();
    	g.getHorizontalAxis().setMinMaxAutoValues(false);
    	g.getHorizontalAxis().setMinValue(new Double(0));
    	// With an empty string there are no tokens, so the maximum becomes -1.
    	g.getHorizontalAxis().setMaxValue(new Double(tokens.length-1));
        g.getHorizontalAxis().setMinTickSize(1);
        g.getHorizontalAxis().setMaxDecimalPlaceCount(0);
        g.getHorizontalAxis().setTickSizeProducer(new NumberTickSizeProducer(){
            public double getNearestGreaterTickSize(double minSize) {
                return minSize+1;
            }
            public Format getLastTickLabelFormat() {
                return new Format() {
                    public StringBuffer format(Object obj, StringBuffer buffer, FieldPosition fieldPosition) {
                        // The tick value is truncated to an index: 1.0 shows the second label, and
                        // values outside 0..length-1 get no text.
                        int pos = ((Double)obj).intValue();
                        if (pos >= 0 && pos < tokens.length) {
                            buffer.append(tokens[pos]); 
                        }
                        return buffer;
                    }
                    public Object parseObject(String source, ParsePosition pos) {
                        // Returns the index of the first label equal to source, or tokens.length
                        // when none matches; pos is left unchanged.
                        int n = 0;
                        while (n < tokens.length) {
                            if (!source.equals(tokens[n])) {
                                n++;
                            }
                            else {
                                return new Integer(n);
                            }
                        }
                        return new Integer(n);
                    }
                };
            }
        });
	}

	/**
	 * Maps "D" to 1 and "N" to 2; any other code yields -1. A null code throws, which SetAttribute
	 * catches and reports as false.
	 */
	private int ToDataSeriesType(String zType) {
		if (zType.equals("D")) return 1;
		else
		if (zType.equals("N")) return 2;
		else
		return -1;		
	}

	/**
	 * Needs the GraphPanel, so GetGraph must already have run; before that GetGraphComponent
	 * returns null.
	 */
	void SetHint(Plot2D iPlot, String zHint) {
		FAwtGraph.GetGraphComponent().getComponent().getHintSettings(iPlot).setTemplate(zHint);
	}

	/**
	 * Returns true when the attribute name is recognised, even if the value changes nothing;
	 * unknown names and any Throwable while applying a value return false. Most branches call
	 * GetGraph, which builds the graph and so freezes the column types; g__xt and g__yt therefore
	 * act only if they arrive first.
	 */
	public boolean SetAttribute(String zAttribute, String zValue) {
		try {
			if (zAttribute.equals("g__xt")) {
				int v = ToDataSeriesType(zValue);
				if (v != FXDataType) {
					FXDataType = v;
				}
				return true;
			}
			else
			if (zAttribute.equals("g__yt")) {
				int v = ToDataSeriesType(zValue);
				if (v != FYDataType) {
					FYDataType = v;
				}
				return true;					
			}
			else
			if (zAttribute.equals("glv")) {
				GetGraph().getLegend().setVisible(zValue.equals("1"));
				return true;
			}
			else
			if (zAttribute.equals("glhpos")) {
				// The value is "x\ty"; with fewer than two tokens nothing moves, but the call
				// still counts as handled. The legend is hidden while it moves and its earlier
				// visibility is restored in finally; a non-numeric coordinate throws
				// NumberFormatException, which the outer catch turns into false after that
				// restore.
				String[] v = DcProtocolReader.Tokenize(zValue, '\t');
				if (v.length >= 2) {
					boolean v2 = GetGraph().getLegend().isVisible();
					try {
						GetGraph().getLegend().setVisible(false);
						int x = Integer.parseInt(v[0]);
						int y = Integer.parseInt(v[1]);
						GetGraph().getLegend().setHorPosition(x, y);
					}
					finally {
						GetGraph().getLegend().setVisible(v2);
					}					
				}
				return true;
			}
			else
			if (zAttribute.equals("glvpos")) {
				// Same handling as glhpos, but sets the vertical position.
				String[] v = DcProtocolReader.Tokenize(zValue, '\t');
				if (v.length >= 2) {
					boolean v2 = GetGraph().getLegend().isVisible();
					try {
						GetGraph().getLegend().setVisible(false);
						int x = Integer.parseInt(v[0]);
						int y = Integer.parseInt(v[1]);
						GetGraph().getLegend().setVertPosition(x, y);
					}
					finally {
						GetGraph().getLegend().setVisible(v2);
					}
				}
				return true;
			}
			else
			if (zAttribute.equals("g_xtl")) {
				SetXTickLabels(zValue);
				return true;
			}
			else
			if (zAttribute.equals("g_zoom")) {
				// Builds the graph first so that GetGraphComponent no longer returns null.
				GetGraph();
				FAwtGraph.GetGraphComponent().getComponent().setZoomable(zValue.equals("1"));
				return true;
		}
					 		
		}
		catch(Throwable t) {
		}
		return false;
	}

    /**
     * AWT Panel that stands in for the component in the layout and reports its owning DcComponent.
     */
    public static class AwtGraphComponent extends Panel implements DcComponentGetter {
    	
    	GraphPanel FGraphPanel;
        private final DcGraphPanelComponent owner;
    	
        public AwtGraphComponent(DcGraphPanelComponent owner) {
            super();
            this.owner = owner;
            this.FGraphPanel = null;
            setLayout(new BorderLayout());
        }

        /**
         * @see com.zennobex.droplet.client.components.DcComponentGetter#GetDcComponent()
         */
        public DcComponent GetDcComponent() {
            return owner;
        }
        
        void SetGraph(Graph oGraph) {
    		// Called once from GetGraph; the GraphPanel fills the whole panel through
    		// BorderLayout.CENTER.
    		FGraphPanel = new GraphPanel(oGraph);
            add(FGraphPanel, BorderLayout.CENTER);
        }
 
 		public GraphPanel GetGraphComponent() {
 		    return FGraphPanel;
 		}
        
        /**
         * Before SetGraph the font is kept on this container, and a GraphPanel added later inherits it.
         */
        public void setFont(Font iFont) {
        	super.setFont(iFont);
        	if (FGraphPanel != null) {
        		FGraphPanel.setFont(iFont);
        	}
        }

    }

}
