// Stand-in for cn.jpush.android.service.JCommonService (JPush core service, not served here). There is
// no push server to keep a connection to here, so the service only exists to be subclassed and
// started; it offers no binding.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
