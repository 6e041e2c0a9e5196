/*
 * Holds one named value and notifies each registered listener, in registration order, when
 * setValue changes it; both methods lock the instance.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class ObservableProperty
{
	public String name;
	public Object value;
	public Vector listeners;

	public synchronized void addListener(PropertyListener listener)
	{
		listeners.addElement(listener);
	}

	/**
	 * Prevents either setValue() or addListener() from executing concurrently, while manipulating the
	 * listeners vector.
	 */
	public synchronized void setValue(Object newValue)
	{
		boolean isChanged;

		// Compute isChanged.
		if (this.value == null)
			isChanged = true;
		else
			isChanged = !this.value.equals(newValue);

		// A null current value always counts as a change, so setting null twice notifies twice,
		// while equal non-null values notify nobody.
		if (isChanged)
		{
			this.value = newValue;
			
			Enumeration listenersList = listeners.elements();
		
			while (listenersList.hasMoreElements())
			{
				((PropertyListener)listenersList.nextElement()).propertyChanged(this.name, this.value);
			}
		}

		// Otherwise do nothing.
	}

	public ObservableProperty(String propertyName)
	{
		name = propertyName;
		value = null;
		listeners = new Vector();
	}
}
