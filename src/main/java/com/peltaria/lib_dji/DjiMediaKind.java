package com.peltaria.lib_dji;

/**
 * The two media kinds; the validator checks a different header for each.
 */
public enum DjiMediaKind {
    JPEG,
    DNG
}
