/*
 * Enumerates four registration states with no behaviour of their own.
 */
package com.peltaria.lib_dji;

public enum DjiRegistrationStatus {
    BLOCKED,
    INITIALIZING,
    REGISTERED,
    FAILED
}
