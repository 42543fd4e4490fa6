/*
 * Delivers an object's info and, when wanted, its JPEG thumbnail to a listener. Info carried in
 * the task parameter is used as is; otherwise a GetObjectInfoAction is run and its result cached
 * in the field, so a repeat exec skips the request. The listener receives copyInJava of the
 * parameter with the info, plus the thumbnail or null.
 */
package com.peltaria.lib_ptp.commands;

import com.blankj.utilcode.util.LogUtils;
import com.peltaria.lib_ptp.Camera;
import com.peltaria.lib_ptp.PtpAction;
import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.PtpConstants;
import com.peltaria.lib_ptp.PtpTaskParam;
import com.peltaria.lib_ptp.model.ObjectInfo;

public class RetrieveImageInfoAction implements PtpAction {
    private final String TAG = "RetrieveImageInfoAction";
    private final int objectHandle;
    private final Camera.RetrieveImageInfoListener listener;
    private final String objectId;
    private final PtpCamera camera;
    /**
     * Not final: filled from the task parameter or from the first successful info request.
     */
    private ObjectInfo objectInfo;
    private PtpTaskParam ptpTaskParam;

    public RetrieveImageInfoAction(
            PtpCamera camera,
            PtpTaskParam ptpTaskParam,
            Camera.RetrieveImageInfoListener listener
    ) {
        this.camera = camera;
        this.listener = listener;
        this.objectId = ptpTaskParam.getObjectId();
        this.objectHandle = ptpTaskParam.getObjectHandle();
        this.objectInfo = ptpTaskParam.getObjectInfo();
        this.ptpTaskParam = ptpTaskParam;
    }

    @Override
    public void exec(PtpCamera.IO io) {
        //当objectInfo为空时，获取objectInfo
        if (objectInfo == null) {
            GetObjectInfoAction getObjectInfoAction = new GetObjectInfoAction(camera,objectHandle);
            getObjectInfoAction.exec(io);
            if (getObjectInfoAction.getResponseCode() != 8193) {
                LogUtils.e(TAG,"getInfo code is not ok Code:"+getObjectInfoAction.getResponseCode());
                // A failing info reply returns without calling the listener at all.
                return;
            }
            objectInfo = getObjectInfoAction.getObjectInfo();
        }

        if(objectInfo==null){
            LogUtils.e(TAG,"objectInfo is null");
            // Info still missing: the listener gets the original parameter and a null thumbnail.
            listener.onImageInfoRetrieved(ptpTaskParam, null);
            return;
        }
        byte[] thumbnail = null;

        //是否需要获取缩略图
        boolean needGetThumb = false;
        // By Java precedence the handle check applies only to the listener branch, so Fuji cameras
        // want a thumbnail even for handle 0xFFFFC001.
        if (camera.isFujiCamera() || listener.needGetThumb(objectInfo) && (objectHandle != 0xFFFFC001) ) {
            needGetThumb = true;
        }
        if (needGetThumb) {
            // Only JPEG objects get a thumbnail request; a non-8193 reply leaves thumbnail null.
            if (PtpConstants.ObjectFormat.isJPEG(objectInfo.objectFormat)) {
                GetThumb getThumb = new GetThumb(camera, objectHandle);
                io.handleCommand(getThumb);
                if (getThumb.getResponseCode() == 8193) {
                    thumbnail = getThumb.getByteArray();
                }
            }
        }

        listener.onImageInfoRetrieved(ptpTaskParam.copyInJava(objectInfo), thumbnail);

    }

    @Override
    public void reset() {
    }
}
