/*
 * Lays out a status display that stretches over grid column 0, and puts a lock indicator in column
 * 1 only while the connection is reported secure. The constructor builds both but adds only the
 * display. It keeps the lock's constraints, hands the lock to the display, and registers for
 * "dc.isconnsecure" on the status manager. Each later notice arrives in propertyChanged, which
 * adds or removes the lock and asks for a repaint within the poll interval.
 */
package unnamed;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class ConnectionPanel extends Container implements PropertyListener
{
    public GlobalRegistry context;
    public StatusComponent displayPanel;
    public LockCanvas securityIndicator;
    public GridBagConstraints securityConstraints;

    public ConnectionPanel(GlobalRegistry context)
    {
        this.context = context;

        setLayout(new GridBagLayout());
        displayPanel = new StatusComponent( context);
		
		// create container for image
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = 100;
        constraints.weighty = 100;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        add(displayPanel, constraints);

        // create security lock
        securityIndicator = new LockCanvas(context);
        constraints = new GridBagConstraints();
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Kept so propertyChanged can put the lock back in column 1 each time the connection turns
        // secure again.
        securityConstraints = constraints;
        displayPanel.setLockCanvas( securityIndicator );
        this.context.getStatusManager().addListener("dc.isconnsecure", this);
    }

    /**
     * getDisplayPanel
     *
     * @return StatusComponent
     */
    public StatusComponent getDisplayPanel()
    {
        return(displayPanel);
    }

    // PropertyListener interface

    public void propertyChanged(String name, Object value)
    {
        // Only Boolean.TRUE counts as secure; any other value, such as the string "true", removes
        // the lock.
        boolean secure = value.equals( Boolean.TRUE );
        System.out.println( "*** OnConnSecurityChanged: " + secure );

        if( !secure )
        {
            // The parent checks keep repeated notices with the same value from adding or removing
            // the lock twice.
            if( securityIndicator.getParent() == this )
            {
                remove( securityIndicator );
                context.getAppMain();
                repaint( DropletApp.getPollInterval() );
            }
        }
        else if( securityIndicator.getParent() != this )
        {
            add( securityIndicator, securityConstraints );
            context.getAppMain();
            repaint( DropletApp.getPollInterval() );
        }
    }
}
