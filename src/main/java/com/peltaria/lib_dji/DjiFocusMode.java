/*
 * Focus modes that SDK mode names map to; UNKNOWN covers null and any unmatched name.
 */
package com.peltaria.lib_dji;

public enum DjiFocusMode {
    MANUAL,
    AF,
    AFC,
    FINE_TUNE,
    UNKNOWN
}
