/*
 * Checks the FormatUtils amount formatters against fixed inputs, and its countdown formatters
 * against times set relative to now.
 */
package app.lottery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatUtilsTest {

    @Test
    public void amountsAndCountdownParts() {
        // formatThousands reads its input as cents: 1234567 becomes 12.345 with 67 cents after the
        // comma, while zero gives a bare 0.
        assertEquals("12.345,67", FormatUtils.formatThousands(1234567));
        assertEquals("1.234.567,89", FormatUtils.formatThousands(123456789));
        assertEquals("0", FormatUtils.formatThousands(0));
        assertEquals("12.345", FormatUtils.formatDigitsGrouped(1234567));
        assertEquals("93.300.000", FormatUtils.formatDigitsGrouped(9330000000L));
        assertEquals("123", FormatUtils.formatDigitsGrouped(12345));

        // Two days, five hours and seven minutes, plus 30 seconds of slack so that elapsed time
        // can't drop the minutes to 06.
        long ahead = System.currentTimeMillis() + ((2 * 24 + 5) * 60 + 7) * 60000L + 30000;
        assertEquals("02", FormatUtils.formatDaysRemaining(ahead));
        assertEquals("05", FormatUtils.formatHours(ahead));
        assertEquals("07", FormatUtils.formatMinutes(ahead));
        long past = System.currentTimeMillis() - 3600000;
        assertEquals("00", FormatUtils.formatDaysRemaining(past));
        assertEquals("00", FormatUtils.formatHours(past));
        assertEquals("00", FormatUtils.formatMinutes(past));
    }
}
