/*
 * Shows a button that opens its popup menu just below itself on a mouse press and hands the chosen
 * item's action command to the app's menu handler. loadImages sets that app and the skin image, so
 * it must run before any item is chosen; with no image it paints a raised grey box with a "?".
 */
package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The menu button of the droplet window: a press opens its menu, and the chosen item goes to the
 * droplet's menu actions. It shows the skin image "helpmenu", or a plain "?" without one.
 */
public class DmiButton extends Canvas implements ActionListener
{
    public PopupMenu menu = new PopupMenu();
    public DropletApp app;
    public Image image;

    public DmiButton()
    {
        // The popup has to be added to this component before menu.show can place it against it.
        add(menu);
        menu.addActionListener(this);
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                // x 0 and y equal to the button's height put the menu's corner at the button's
                // bottom-left.
                menu.show(DmiButton.this, 0, getSize().height);
            }
        });
    }

    public void loadImages(DropletApp app, DcDropletClient client)
    {
        this.app = app;
        image = UtilityEvent.validateImage(client.loadSkinImage("helpmenu"));
        invalidate();
        repaint();
    }

    public Menu getMenu()
    {
        return menu;
    }

    public void actionPerformed(ActionEvent e)
    {
        // app stays null until loadImages has run.
        app.handleMenuAction(this, e.getActionCommand());
    }

    public Dimension getPreferredSize()
    {
        return image != null ? new Dimension(image.getWidth(null), image.getHeight(null)) : new Dimension(18, 18);
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        if (image != null)
        {
            g.drawImage(image, 0, 0, this);
            return;
        }
        g.setColor(Color.lightGray);
        g.fill3DRect(0, 0, d.width, d.height, true);
        g.setColor(Color.black);
        // The -3 and +5 offsets roughly centre the glyph: in the default 18 by 18 box its baseline
        // starts at x 6, y 14.
        g.drawString("?", d.width / 2 - 3, d.height / 2 + 5);
    }
}
