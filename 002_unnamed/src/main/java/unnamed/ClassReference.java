package unnamed;

/**
 * Holds a reference to a class.
 */
public class ClassReference
{
	public Class referencedClass = null;

	/**
	 * The archive argument is not stored.
	 */
	public ClassReference(ZipArchive jarConnection, Class referencedClass)
	{
		this.referencedClass = referencedClass;
	}

	public Class getReferencedClass()
	{
		return this.referencedClass;
	}
}
