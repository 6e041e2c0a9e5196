package unnamed;

import java.text.Format;
import org.renmefen.tg.DateTickSizeProducer;

/**
 * Tick steps for date axes; the chart library's DateTickSizeProducer does the work.
 */
public class DateTickCalculator extends DateTickSizeProducer implements AxisTransform {
    public double transform(double x) {
        // This also records the step, so a later getFormat labels ticks of that size.
        return getNearestGreaterTickSize(x);
    }

    public Format getFormat() {
        return getLastTickLabelFormat();
    }
}
