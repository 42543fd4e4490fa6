/*
 * Fetches the info of one object by handle and, on a success reply, hands it to the camera as a
 * newly added object. A GetObjectInfoAction runs inline on the same IO, and each run passes a
 * fresh random UUID string as the object's id, so two runs for one handle report different ids.
 */
package com.peltaria.lib_ptp.commands;

import com.blankj.utilcode.util.LogUtils;
import com.peltaria.lib_ptp.PtpAction;
import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.model.ObjectInfo;

import java.util.UUID;

public class RetrieveAddedObjectInfoAction implements PtpAction {
    private final String TAG = "RetrieveAddedObjectInfoAction";
    private final PtpCamera camera;
    private final int objectHandle;

    public RetrieveAddedObjectInfoAction(PtpCamera camera, int objectHandle) {
        this.camera = camera;
        this.objectHandle = objectHandle;
    }

    @Override
    public void exec(PtpCamera.IO io) {
        GetObjectInfoAction getObjectInfoAction = new GetObjectInfoAction(camera,objectHandle);
        getObjectInfoAction.exec(io);
        // A non-8193 reply or null info ends the run with only a log entry;
        // camera.onEventObjectAdded is not called.
        if (getObjectInfoAction.getResponseCode() != 8193) {
            LogUtils.e(TAG,"getInfo code is not ok Code:"+getObjectInfoAction.getResponseCode());
            return;
        }

        if(getObjectInfoAction.getObjectInfo()==null){
            LogUtils.e(TAG,"getInfo is null ");
            return;
        }
        LogUtils.i(TAG,getObjectInfoAction.getObjectInfo().toString());
        ObjectInfo objectInfo = getObjectInfoAction.getObjectInfo();
        camera.onEventObjectAdded(UUID.randomUUID().toString(),objectHandle,objectInfo.objectFormat, objectInfo);
    }

    @Override
    public void reset() {

    }

}
