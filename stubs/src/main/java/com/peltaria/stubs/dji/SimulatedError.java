// Part of the DJI MSDK v5 stand-in (see SimulatedAircraft): the error the simulated aircraft reports.
package com.peltaria.stubs.dji;

import dji.v5.common.error.IDJIError;

public final class SimulatedError implements IDJIError {
    private final String code;
    private final String description;

    public SimulatedError(String code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String errorCode() {
        return code;
    }

    @Override
    public String hint() {
        return description;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public String toString() {
        return code + ": " + description;
    }
}
