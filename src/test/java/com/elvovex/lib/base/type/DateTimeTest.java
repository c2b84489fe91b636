/*
 * Checks that a local time formats with the stamp pattern as zero-padded 24-hour digits and parses
 * back to the same timestamp.
 */
package com.elvovex.lib.base.type;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DateTimeTest {

    private static final String PATTERN = "{yyyy}{MM}{dd}.{hh}{mm}"; // MainRelease's stamp

    @Test
    public void formatsLocal24HourAndParsesBack() {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the seconds and milliseconds, which the pattern cannot carry.
        calendar.clear();
        calendar.set(2024, Calendar.JANUARY, 31, 14, 5);
        DateTime dateTime = new DateTime(calendar.getTimeInMillis());

        String text = dateTime.formatLOC(PATTERN);
        assertEquals("20240131.1405", text);
        assertEquals(dateTime.getTimestamp(), DateTime.parseLOC(PATTERN, text).getTimestamp());
    }

}
