package unnamed;

import java.util.Vector;

/**
* Component list.
*/
public class ComponentList
{
	public Vector components = new Vector(150, 10);
	public String lastName = "";

	/**
	* Number of components in the list.
	*/
	public int getCount()
	{
		return components.size();
	}

	/**
	* Get the specificed component from the list.
	*/
	public ComponentSpec getComponent(int n)
	{
		return(ComponentSpec)components.elementAt(n);
	}

	/**
	* Add a component to the list from a specification string.
	*/
	public void add(String str, boolean e)
	{
		add(new ComponentSpec(str, e));
	}

	/**
	* Add a component to the list from a specification.
	*/
	public void add(ComponentSpec c)
	{
		// A nameless component takes the base name of the last named one, so consecutive specs can
		// share a name. The first spec must be named.
		if(c.getName().equals(""))
		{
			if(components.size() > 0)
			{
				c.setName(lastName);
			}
			else
			{
				System.out.println("ERROR: DcProtocolSpecPage:Add: First component has no name");
			}
		}
		else
		{
			// Stores the name without any prefix.
			lastName = c.getBaseName();
		}
		components.addElement(c);
	}

}
