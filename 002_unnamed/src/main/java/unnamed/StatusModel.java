package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps named status properties and derives dc.isworking from the set of active workers.
 */
public class StatusModel
{
	// If clients want to listen for changes to the status,
	// they register with the model and attach themselves as
	// listeners to one or more properties.
	public Hashtable properties = null;

	// Track changes in the numbers of things pending
	public Vector activeWorkers;

	public final void addListener(String propertyName, PropertyListener listener)
	{
		getOrCreateProperty(propertyName, true).addListener(listener);
	}

	public final void setProperty(String propertyName, Object value)
	{
		getOrCreateProperty(propertyName, true).setValue(value);
	}

	public StatusModel()
	{
		properties = new Hashtable();
	}

	/** Returns the named property; if it didn't exist and create is set, it is created.
	  */
	private final ObservableProperty getOrCreateProperty(String name, boolean create)
	{
		// The lookup runs outside the lock, so two threads could each create and put a property
		// under the same name.
		ObservableProperty property = (ObservableProperty)properties.get(name);
		if (property == null && create)
		{
			synchronized (this)
			{
				property = new ObservableProperty(name);
				properties.put(name, property);
			}
		}
		
		return property;
	}

	/**
	 * Track the number of pending requests.
	 * The property "dc.isworking" is maintained, based on the
	 * number of workers being positive or 0.
	 */
	public synchronized void addWorker(Object worker)
	{
		// Workers are held as a set, and adding the same one twice does nothing.
		if (activeWorkers.contains(worker))
			return;
		
		activeWorkers.addElement(worker);
		setProperty("dc.isworking", Boolean.TRUE);
	}

	/**
	 * Only this constructor creates activeWorkers. Instances from the no-argument constructor fail
	 * in addWorker.
	 */
	public StatusModel(int dummy)
	{
		this();

		activeWorkers = null;
		activeWorkers = new Vector();

		setProperty("dc.isworking", Boolean.FALSE);
		setProperty("dc.isconnsecure", Boolean.FALSE);
		setProperty("dc.message", "");
	}

	public void setConnectionSecure(boolean status)
	{
		if (status)
			setProperty("dc.isconnsecure", Boolean.TRUE);
		else
			setProperty("dc.isconnsecure", Boolean.FALSE);
	}

	/* 
	 * The text can be set anytime - also when the instance should be "working".
	 */

	public void setMessage(String message)
	{
		setProperty("dc.message", message);
	}

	public synchronized void removeWorker(Object worker)
	{
		if (!(activeWorkers.contains(worker)))
			return;

		activeWorkers.removeElement(worker);
		// dc.isworking becomes false only when the last worker leaves.
		if (activeWorkers.size() == 0)
			setProperty("dc.isworking", Boolean.FALSE);
	}

	public void clearMessage()
	{
		setMessage("");
	}
}
