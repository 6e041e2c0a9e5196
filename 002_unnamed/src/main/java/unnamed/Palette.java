/*
 * Fixed RGB colours. As constants in an interface, they can be named without a prefix in any class
 * that implements it. black is AWT's own Color.black, and the rest are mixed here.
 */
package unnamed;

import java.awt.Color;

/**
 * Colours of the status bar's dots, its blinking busy bar and the working dialog.
 */
public interface Palette
{
   public static final Color errorRed = new Color(220, 0, 0);
   public static final Color warningYellow = new Color(255, 210, 0);
   public static final Color brightGreen = new Color(0, 230, 0);
   public static final Color neutralGray = new Color(160, 160, 160);
   public static final Color black = Color.black;
   public static final Color lightGreen = new Color(150, 230, 150);
   public static final Color green = new Color(60, 190, 60);
   public static final Color darkGreen = new Color(0, 120, 0);
   public static final Color dimGray = new Color(110, 110, 110);
   public static final Color brandGreen = new Color(0, 140, 70);
}
