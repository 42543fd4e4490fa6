// Stand-in for the DJI MSDK v5 class dji.sdk.keyvalue.key.RemoteControllerKey (the remote controller's
// shutter button, which lib_dji turns into a photo command).
package dji.sdk.keyvalue.key;

public class RemoteControllerKey {
    public static final DJIKeyInfo<Boolean> KeyShutterButtonDown =
            new DJIKeyInfo<>("ShutterButtonDown", false);

    private RemoteControllerKey() {
    }
}
