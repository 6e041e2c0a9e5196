/*
 * Declares a mapping of double values paired with a Format for presenting the results.
 */
package unnamed;

import java.text.Format;

public interface AxisTransform {

    public double transform(double x);
    public Format getFormat();
}
