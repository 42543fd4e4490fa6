// Stand-in for the DJI MSDK v5 interface dji.v5.common.error.IDJIError (an SDK failure), written from its
// uses in com.peltaria.lib_dji; com.peltaria.stubs.dji.SimulatedError implements it.
package dji.v5.common.error;

public interface IDJIError {
    String errorCode();

    String hint();

    String description();
}
