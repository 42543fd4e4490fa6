// Stand-in for the DJI MSDK v5 callback interfaces dji.v5.common.callback.CommonCallbacks, written from
// their uses in com.peltaria.lib_dji.
package dji.v5.common.callback;

import dji.v5.common.error.IDJIError;

public class CommonCallbacks {
    private CommonCallbacks() {
    }

    public interface CompletionCallback {
        void onSuccess();

        void onFailure(IDJIError error);
    }

    public interface CompletionCallbackWithParam<T> {
        void onSuccess(T value);

        void onFailure(IDJIError error);
    }

    /** Called with the previous and the new value of a listened key. */
    public interface KeyListener<T> {
        void onValueChange(T oldValue, T newValue);
    }
}
