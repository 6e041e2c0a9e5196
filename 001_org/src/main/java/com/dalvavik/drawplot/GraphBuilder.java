/*
 * Collects graph settings as name/value string attributes on chart components and paints the
 * finished panel into an AWT Graphics. newGraph must be called first because plots and annotations
 * are built against the current panel. Each newPlot or newAnnotation replaces the previous object,
 * and the matching set method writes to the newest one, so a set call before its new call
 * dereferences a null field. All components share one protocol writer and one singleton manager.
 */
package com.dalvavik.drawplot;

import com.zennobex.droplet.client.DcSingletonManager;
import com.zennobex.droplet.client.components.DcAbstractGraphComponent;
import com.zennobex.droplet.client.components.DcGraphAnnotation;
import com.zennobex.droplet.client.components.DcGraphPanelComponent;
import com.zennobex.droplet.client.components.DcLineGraphComponent;
import com.zennobex.droplet.client.protocol.DcProtocolWriter;

import java.awt.Frame;
import java.awt.Graphics;

public class GraphBuilder
{
    private DcProtocolWriter     m_writer     = new DcProtocolWriter();
    private DcSingletonManager   m_singletons = new DcSingletonManager();
    private DcGraphPanelComponent m_graph;
    private DcAbstractGraphComponent m_plot;
    private DcGraphAnnotation    m_annotation;

    private Frame                m_window;

    public void draw (Graphics graphics, int width, int height)
    {
        DcGraphPanelComponent.AwtGraphComponent graphPanel = (DcGraphPanelComponent.AwtGraphComponent)
            m_graph.GetAwtComponent ();

        // Paints offscreen, straight into the caller's Graphics, at width by height.
        graphPanel.GetGraphComponent ().getComponent ().paintOffScreen (graphics, width, height);
    }

    public void newGraph ()
    {
        m_graph = new DcGraphPanelComponent (m_singletons, "name", m_writer);
    }

    public void setGraphAttribute (String name, String value)
    {
        m_graph.SetAttribute (name, value);
    }

    public void newPlot (String type) throws Exception
    {
        // Both accepted codes build the same line-graph component; any other code throws and
        // leaves m_plot as it was.
        if (type.equals ("LG"))
        {
            m_plot = new DcLineGraphComponent (m_singletons, "name", m_writer, m_graph);
        }
        else if (type.equals ("BG"))
        {
            m_plot = new DcLineGraphComponent (m_singletons, "name", m_writer, m_graph);
        }
        else
            throw new Exception ("Unknown plot type: " + type);
    }

    public void setPlotAttribute (String name, String value)
    {
        m_plot.SetAttribute (name, value);
    }

    public void setPlotDatum (String datum)
    {
        m_plot.SetAttribute ("gdp", datum);
    }

    public void newAnnotation (int position)
    {
        m_annotation = new DcGraphAnnotation
            (m_singletons, "name", Integer.toString (position), m_writer, m_graph);
    }

    public void setAnnotationAttribute (String name, String value)
    {
        m_annotation.SetAttribute (name, value);
    }
}
