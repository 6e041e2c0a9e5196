/*
 * Paints the tip body as the TipController's text inside a two-tone border, and works out the size
 * that just fits that text. Colors, padding and gap are all read from the controller, so changing
 * them there changes both painting and sizing.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;

/** The tip content that is displayed within the tip window. */

public class TipPanel extends Panel
{
	public TipController host;

	public TipPanel(TipController aContext, TipController aTracker)
	{
		host = aTracker;

		setBackground(host.getBackgroundColor());
	}
	
	public void paint(Graphics g)
	{
		super.paint(g);

        Dimension size = getSize();

		g.setColor(host.getLightBorderColor());
		// The light top and left edges stop one pixel short, so the dark bottom and right edges
		// drawn next own the corner pixels.
		g.drawLine(0, 0, size.width-2, 0);
		g.drawLine(0, 0, 0, size.height-2);

		g.setColor(host.getDarkBorderColor());
		g.drawLine(0, size.height-1, size.width-1, size.height-1);
		g.drawLine(size.width-1, 0, size.width-1, size.height-1);

		FontMetrics fm = g.getFontMetrics();
		int ascent = fm.getAscent();

		g.setColor(host.getTextColor());
		// Baseline is ascent + padding + gap/2; with padding 2, gap 2 and ascent 12 the text sits
		// at y = 15.
		g.drawString(host.getText(), host.getPadding(), ascent+host.getPadding()+host.getGap()/2);
	}
	
	private Dimension computePreferredSize()
	{
        // Determine font metrics
        Font plainFont = getFont();
        FontMetrics plainFontMetrics = getFontMetrics(plainFont);
        FontMetrics boldFontMetrics = getFontMetrics(FontFactory.getFont(
        plainFont.getFamily(), Font.BOLD, plainFont.getSize()+1));

        // Determine bounds for string
        int height = plainFontMetrics.getAscent() + host.getGap();
        int width = plainFontMetrics.stringWidth(host.getText());
  
		// Compute the width of the component as the width of the string plus padding
		return new Dimension(width+host.getPadding()*2, height+host.getPadding()*2);		 
	}
	
	static public Dimension measureSize(TipPanel panel)
    {
		return panel.computePreferredSize();
	}    
}
