package unnamed;

import java.text.Format;
import org.renmefen.tg.NumberTickSizeProducer;

/**
 * Tick steps for number axes; the chart library's NumberTickSizeProducer does the work.
 */
public class NumericTickCalculator extends NumberTickSizeProducer implements AxisTransform {
    public double transform(double x) {
        // Rounds x up to the library's next tick step, so 11.6 becomes 20.
        return getNearestGreaterTickSize(x);
    }

    public double transform(double x, int precision) {
        return getNearestGreaterTickSize(x, precision);
    }

    public Format getFormat() {
        // The format matches the step computed last.
        return getLastTickLabelFormat();
    }
}
