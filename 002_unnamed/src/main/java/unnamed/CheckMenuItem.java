/*
 * A checkbox menu item carrying an extra public flag, initially false.
 */
package unnamed;

import java.awt.CheckboxMenuItem;

   public class CheckMenuItem extends CheckboxMenuItem {

        public boolean checked = false;
    }
