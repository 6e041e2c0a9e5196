package unnamed;

import com.zennobex.droplet.client.DcDropletClient;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;

public class AboutDialog extends BaseDialog
{
	public ImagePanel logo;
	public LinkCanvas websiteLink;
	public Button okButton;

	public AboutDialog(Frame owner, DropletApp context)
	{
		super(owner, context, "About Droplets");

		// get the client and determine the HTTP host URL
		DcDropletClient client = getClientContext().getClient();
		// Plain http on the host name from the client context; the logo is fetched from this host.
		String hostUrl = "http://"+getClientContext().getHostName();

		// load the Droplets logo image
		Image image = client.loadImage(hostUrl+"/DropletSupport/images/droplet.gif", "", false);

		setBackground(Color.white);
		setForeground(Color.black);
		setResizable(false);

		int row = 0;
		Panel mainPanel = new Panel();

		// If the logo fails to load, mainPanel stays empty but is still added, so the details
		// always start at grid row 1.
		if (image != null)
		{
			logo = new ImagePanel();
			logo.setImage(image);
			logo.setUseImageWidth(false);
			logo.setUseImageHeight(true);
			logo.setLeftAligned();
			addGridItem(mainPanel, logo, 0, 0, 17, 2, 100, 0);
			UtilityEvent.validateImage(image);
		}

		addGridItem(this, mainPanel, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 100, 0, 0, 0, 2, 0);
		row++;

		Panel panel = new Panel();
		int panelRow = 0;

		// The client version comes from a fixed integer passed through UtilityEvent.formatVersion,
		// so it changes only when this constant does.
		addRow(panel, panelRow++, "Droplets Client Version", UtilityEvent.formatVersion(139520));
		addRow(panel, panelRow++, "Droplets Server Version", getClientContext().getEventLog().getServerVersion());
		// The label for this row is the "calc" parameter, or empty when it is absent, and the
		// value is the current skin name.
		addRow(panel, panelRow++, getClientContext().getParam("calc", ""), getClientContext().getSkinName());

		// create URL for the website
		String webAddr = "http://www.vendor.example";
	    try
	    {
	    	URL websiteUrl = new URL(webAddr);
	 		websiteLink = new LinkCanvas(getClientContext(), webAddr, websiteUrl);
	 		websiteLink.setFont(getDialogFont());
	 		
			Label label = createLabel("Example Software, Inc. Website");
			label.setAlignment(Label.LEFT);
			addPair(panel, panelRow++, label, websiteLink);
	    }
	    catch (MalformedURLException e)
	    {
	    }

		Label label = createLabel("Copyright (c) 2002 Example Software, Inc.  All rights reserved.");
		label.setAlignment(Label.CENTER);
		addGridItem(panel, label, 0, panelRow++, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 100, 0, 0, 2, 0, 2);
		addGridItem(this, panel, 0, row++, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, 100, 0, 2, 7, 0, 7);

		// create the OK button
		okButton = new Button("OK");
		okButton.addActionListener(this);
		addGridItem(this, okButton, 0, row++, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.NONE, 0, 0, 4, 7, 7, 7);

		// Packing must come before positionWindow so the window's final size is known when it is
		// placed.
		pack();
		positionWindow(true);
		// Modality is set before show, so under AWT show blocks until the dialog is hidden and the
		// constructor does not return until then.
		setModal(true);
		show();
	}
	
	/**
	 * The name goes in column 0 and the value in column 1, right-aligned so values line up at the
	 * right edge.
	 */
	private void addRow(Panel panel, int row, String name, String value)
	{
		Label nameLabel = createLabel(name);
		Label valueLabel = createLabel(value);
		valueLabel.setAlignment(Label.RIGHT);
		addPair(panel, row, nameLabel, valueLabel);
	}
	
	private void addPair(Panel panel, int row, Component component1, Component component2)
	{
		addGridItem(panel, component1, 0, row, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 0, 0, 4, 0, 0, 4);
		addGridItem(panel, component2, 1, row, 1, 1, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 0, 0, 4, 0, 0, 0);
	}
		
	/**
	 * Only the OK button is handled; actions from any other source are ignored.
	 */
	public void onAction(Object source)
	{
		if (source == okButton)
		{
			close();
		}
	}
}
