// Stand-in for the DJI MSDK v5 class dji.sdk.keyvalue.key.BatteryKey (the battery key lib_dji listens to).
package dji.sdk.keyvalue.key;

public class BatteryKey {
    public static final DJIKeyInfo<Integer> KeyChargeRemainingInPercent =
            new DJIKeyInfo<>("ChargeRemainingInPercent", false);

    private BatteryKey() {
    }
}
