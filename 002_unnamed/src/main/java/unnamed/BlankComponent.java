/*
 * Component subclass that adds nothing, so it draws nothing and handles no events of its own.
 */
package unnamed;

import java.awt.Component;

public class BlankComponent extends Component
{
}
