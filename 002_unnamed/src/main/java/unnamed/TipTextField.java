/*
 * A TextField that keeps its caption, saved colors and any fixed width in its
 * AutoCompleteTextField owner, and clears the owner's caption when built.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.TextField;

public class TipTextField extends TextField implements ComponentHolder
{
	public AutoCompleteTextField owner;
     	public TipTextField(AutoCompleteTextField owner, int columns)
    	{
         	super(columns);
         	this.owner = owner;
         	this.owner = owner;
		this.owner.caption = "";
    	}
	
	public Widget getComponentBase()
	{
		return this.owner;
	}
	
	public Dimension getPreferredSize()
  	{
     	Dimension d = super.getPreferredSize();
         	// When the owner has a fixed width, only the width is replaced; height still comes
         	// from the TextField.
         	if (owner.widthSet)
             	d.width = owner.width;
     	return d;
  	}

 	public Dimension getMinimumSize()
  	{
     		Dimension d = super.getMinimumSize();
     		if (owner.widthSet)
        		d.width = owner.width;
     		return d;
  	}
  	/**
   	* @param b true to enable and false to disable this text field
   	*/
  	public void setEnabled(boolean b)
  	{
		// Disabling stores the field's own colors in the owner and shows the fixed black-on-gray
		// pair; enabling restores those colors and the owner's caption. The isEnabled checks stop
		// a repeated disable from overwriting the saved colors with gray.
		if (b)
      		{
	 		if( !isEnabled() )
         		{
            			super.setEnabled(true);
            			super.setForeground(owner.textColor);
            			super.setBackground(owner.background);
	    			super.setText(owner.caption);
         		}
      		}
		else 
		{
	  		if( isEnabled() )
         		{
			super.setEnabled(false);
            			owner.background = getBackground();
            			owner.textColor = getForeground();
           		 	super.setForeground(AutoCompleteTextField.blackColor);
            			super.setBackground(AutoCompleteTextField.grayColor);
         		}
      		}
	}
 	public void setBackground(Color col)
  	{
      		// While disabled, the color is only recorded in the owner and takes effect on the next
      		// enable.
      		if( isEnabled() )
          		super.setBackground(col);
      		owner.background= col;
  	}
	public void setText(String t)
  	{
    		super.setText(t);
    		// If owner is still null the assignment throws and is ignored, so the field text is
    		// set regardless.
    		try
    		{
       	 		owner.caption = t;
		}
		catch (NullPointerException e)
		{
		}
	}
}
