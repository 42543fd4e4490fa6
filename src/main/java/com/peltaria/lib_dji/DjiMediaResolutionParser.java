/*
 * Converts resolution strings such as "RESOLUTION_1920x1080P" into a two-element {width, height}
 * array, and yields zeros when the string does not match.
 */
package com.peltaria.lib_dji;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DjiMediaResolutionParser {
    private static final Pattern DIMENSION_PATTERN =
            Pattern.compile("^RESOLUTION_(\\d+)[xX](\\d+)(?:P)?$");

    private DjiMediaResolutionParser() {
    }

    /**
     * Each call returns a new array. For example, "RESOLUTION_3840X2160" gives {3840, 2160}, while
     * null or "RESOLUTION_4K" gives {0, 0}.
     */
    static int[] parse(String resolution) {
        int[] dimensions = new int[]{0, 0};
        if (resolution == null) {
            return dimensions;
        }
        Matcher matcher = DIMENSION_PATTERN.matcher(resolution);
        if (!matcher.matches()) {
            return dimensions;
        }
        dimensions[0] = parsePositiveInt(matcher.group(1));
        dimensions[1] = parsePositiveInt(matcher.group(2));
        return dimensions;
    }

    /**
     * The pattern admits only digits, so a value too large for int throws NumberFormatException
     * here and becomes 0, and "0" also stays 0.
     */
    private static int parsePositiveInt(String value) {
        try {
            int parsed = Integer.parseInt(value);
            return parsed > 0 ? parsed : 0;
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }
}
