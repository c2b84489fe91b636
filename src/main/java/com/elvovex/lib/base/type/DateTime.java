package com.elvovex.lib.base.type;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A mutable point in time in milliseconds since 1970 (UTC). The LOC methods work in the local time
 * zone; their patterns put tokens in braces ({yyyy}, {MM}, {dd}, {hh} 24-hour, {mm}, {ss}) and
 * take any other text literally.
 */
public class DateTime {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private long timestamp;

    public DateTime() {
        this(System.currentTimeMillis());
    }

    public DateTime(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void addDays(int days) {
        timestamp += days * DAY;
    }

    public boolean after(DateTime dateTime) {
        return timestamp > dateTime.timestamp;
    }

    public String formatLOC(String pattern) {
        return format(pattern).format(new Date(timestamp));
    }

    public static DateTime parseLOC(String pattern, String text) {
        try {
            return new DateTime(format(pattern).parse(text).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Cannot parse '" + text + "' with " + pattern, e);
        }
    }

    /** Turns a brace pattern into a SimpleDateFormat: odd parts are tokens, even parts quoted literals. */
    private static SimpleDateFormat format(String pattern) {
        String[] parts = pattern.split("[{}]", -1);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i % 2 == 1) {
                builder.append(parts[i].replace('h', 'H'));
            } else if (parts[i].length() > 0) {
                builder.append('\'').append(parts[i].replace("'", "''")).append('\'');
            }
        }
        // ROOT keeps the digits ASCII whatever the device's language
        return new SimpleDateFormat(builder.toString(), java.util.Locale.ROOT);
    }

}
