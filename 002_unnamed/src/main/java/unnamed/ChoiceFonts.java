/*
 * Mutable holder for two font fields, with no logic of its own.
 */
package unnamed;

import java.awt.Font;

public class ChoiceFonts {

  public Font primaryFont;
  public Font secondaryFont;
}
