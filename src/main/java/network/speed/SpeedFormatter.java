/*
 * Turns byte counts into kilobyte values and formats doubles for display, using two decimals below
 * 100 and one decimal from 100 upward.
 */
package network.speed;

import java.text.DecimalFormat;

public class SpeedFormatter {
    public static class SizeValue {
        public final double value;

        public SizeValue(double value) {
            this.value = value;
        }

        public String toString() {
            return SpeedFormatter.formatDouble(value);
        }
    }

    /**
     * Every branch divides by 1024.0, so the result is always in KB. For example, 2048 gives 2.0,
     * which prints as "2", and 512 gives 0.5.
     */
    public static SizeValue fromBytes(long size) {
        DecimalFormat df = new DecimalFormat("####");
        if (size == 0) return new SizeValue(0);

        if (size < 1024) return new SizeValue(size / 1024.0);
        if (size < (1024 * 1024)) return new SizeValue(size / 1024.0);
        return new SizeValue((size / 1024.0));
    }

    public static String formatDouble(double value) {
        DecimalFormat df = new DecimalFormat("##.##");
        // For example, 123.456 prints as "123.5", while 3.14159 prints as "3.14".
        if (value >= 100) {
            df = new DecimalFormat("##.#");
        }

        return df.format(value);
    }
}
