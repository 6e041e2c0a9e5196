/*
 * Builds a modal, resizable dialog that fills a text area with an HTML page embedding the droplet,
 * and lets the user copy it or save it to a file. The page text is assembled from the client
 * context's current parameters once, while the UI is being built. Save hands the text area's
 * current contents, including any edits, to the client's saveFile, and Close closes the dialog.
 */
package unnamed;

import java.awt.Button;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AddToWebpageDialog extends BaseDialog 
{
	public TextArea textArea;
	public Button saveButton;
	public Button closeButton;
	
	public AddToWebpageDialog(DropletApp context)
	{
		super(context, "Add to Webpage");

		buildUi();
	}

	/**
	 * The text area has to exist before buildHtml runs, because buildHtml writes straight into it.
	 */
	private void buildUi()
	{
		setLayout(new GridBagLayout());
		int y = 0;

		// info label
		Label label = createLabel("Copy the HTML code below or use the \"Save\" button to save it to a file.");
		addGridItem(this, label, 0, y++, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 100, 0, 7, 7, 0, 7);

		// text area
		textArea = createTextArea();
		addGridItem(this, textArea, 0, y++, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 100, 100, 0, 7, 0, 7);
		buildHtml();

		// save button
		saveButton = new Button("Save");
		saveButton.addActionListener(this);
		
		// close button
		closeButton = new Button("Close");
		closeButton.addActionListener(this);
		// Save and Close are placed side by side in one button panel in the last grid row.
		addGridItem(this, buttonPanel(new Button [] { saveButton, closeButton } ), 0, y++, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE, 100, 0, 4, 7, 7, 7);

		pack();
		// The minimum size is set after pack, so it takes effect even if pack chose a smaller
		// window.
		setMinSize(490, 440);
		setModal(true);
		setResizable(true);
    	positionWindow(true);
		show();
	}

    public void onAction(Object source)
    {
		// is this dialog being closed?
		if (source == closeButton)
		{
			close();
		}
		
		// is the Save button being pressed?
		else if (source == saveButton)
		{
			saveHtml();
		}
	}
    
	/**
	 * The bytes use the platform default charset; an IOException is shown to the user as an error
	 * dialog rather than propagated.
	 */
	private void saveHtml()
	{
        try
        {
	        InputStream data = new ByteArrayInputStream(textArea.getText().getBytes());
	        getClientContext().getClient().saveFile(data, "");
        }
        catch (IOException e)
        {
        	getClientContext().showError("Error", "Error saving HTML code:\n"+e.getMessage());
        }
	}
		
	/**
	 * Wraps the parameter name and its value in single quotes, for example property "port" with
	 * value "8080" gives droplet.SetProperty('port', '8080');
	 */
	private String propertyLine(String property)
	{
		String value = getClientContext().getParam(property);
		return "      droplet.SetProperty('"+property+"', '"+value+"');\n";
	}
	
	/**
	 * Emits a SetProperty line for each of eight parameters, in a fixed order, between the
	 * DropletObject creation and the CreateDropIcon and CreateApplet calls.
	 */
	private void buildHtml()
	{
		StringBuffer html = new StringBuffer();
		html.append("<html>\n");
		html.append("  <head>\n");
		html.append("    <!-- The next line must appear in the <head> section of your page -->\n");
		html.append("    <script language=\"JavaScript\" src=\"http://platform.vendor.example/Client/Droplet.js\"></script>\n");
		html.append("  </head>\n");
		html.append("  <body>\n");
		html.append("    <script language=\"JavaScript\"><!--\n");
		html.append("      var droplet = new DropletObject();\n");
		html.append(propertyLine("address"));
		html.append(propertyLine("port"));
		html.append(propertyLine("calc"));
		html.append(propertyLine("imageDir"));
		html.append(propertyLine("imageJar"));
		html.append(propertyLine("title"));
		html.append(propertyLine("name"));
		html.append(propertyLine("vars"));
		html.append("      \n");
		html.append("      // If you have custom components in archive files, add lines like:\n");
		html.append("      // droplet.AddArchive('mycomponents.zip');\n");
		html.append("      \n");
		html.append("      // the next line creates the drag-off icon\n");
		html.append("      droplet.CreateDropIcon(22,22);\n");
		html.append("      document.write('<br>');\n");
		html.append("      // the next line creates the applet tag for the droplet\n");
		// Width and height are inserted unquoted, as numeric arguments to CreateApplet.
		html.append("      droplet.CreateApplet("+getClientContext().getParam("width")+", "+getClientContext().getParam("height")+");\n");
		html.append("    // -->\n");
		html.append("    </script>\n");
		html.append("  </body>\n");
		html.append("</html>\n");
		
		textArea.setText(html.toString());
	}
}
