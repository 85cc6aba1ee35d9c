/*
 * Checks that HourSlot.buildHourSlots splits a day into 24 labelled rows of twelve distinct
 * numbers, using the first, fifth and last rows as samples.
 */
package app.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class HourSlotTest {

    @Test
    public void twentyFourRowsOfTwelveCoverTheDay() {
        ArrayList<?> slots = HourSlot.buildHourSlots();
        assertEquals(24, slots.size());
        Set<String> numbers = new HashSet<>();
        for (Object each : slots) {
            HourSlot slot = (HourSlot) each;
            String[] row = {slot.endIndex, slot.offset1, slot.offset2, slot.offset3, slot.offset4, slot.offset5,
                    slot.offset6, slot.offset7, slot.offset8, slot.offset9, slot.offset10, slot.offset11};
            for (String number : row) {
                // add returns false on a repeat, so this proves that each of the 288 numbers
                // appears only once across the day.
                assertTrue(numbers.add(number));
            }
        }
        assertEquals(288, numbers.size());
        HourSlot midnight = (HourSlot) slots.get(0);
        assertEquals("00:00", midnight.label);
        // Hour h holds 12h to 12h+11, except that hour zero lists 288 in place of 0: midnight has
        // 288 and then 1 to 11, and hour five has 60 and then 61 to 71.
        assertEquals("288", midnight.endIndex);
        assertEquals("11", midnight.offset11);
        HourSlot five = (HourSlot) slots.get(5);
        assertEquals("05:00 60 61 71", five.label + " " + five.endIndex + " " + five.offset1 + " " + five.offset11);
        assertEquals("23:00", ((HourSlot) slots.get(23)).label);
    }
}
