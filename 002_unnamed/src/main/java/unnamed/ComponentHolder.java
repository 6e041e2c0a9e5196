/*
 * Exposes the Widget behind an object through getComponentBase.
 */
package unnamed;

public interface ComponentHolder {

	public Widget getComponentBase();

}
