/*
 * Builds the info list for all objects found in a storage, optionally fetching thumbnails. exec
 * runs a RetrieveObjectHandlesAction whose listener is an anonymous StorageInfoListener; that
 * action calls onImageHandlesRetrieved inline, so the whole walk happens inside this exec on the
 * same IO. Each object with a success reply is reported as it arrives via onImageInfoRetrieved and
 * collected for a final onObjectInfoListRetrieved.
 */
package com.peltaria.lib_ptp.commands;

import com.blankj.utilcode.util.ArrayUtils;
import com.blankj.utilcode.util.LogUtils;
import com.peltaria.lib_ptp.Camera;
import com.peltaria.lib_ptp.PtpAction;
import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.PtpTaskParam;
import com.peltaria.lib_ptp.TaskPriorityLevel;
import com.peltaria.lib_ptp.model.ObjectInfo;
import com.peltaria.lib_ptp.model.StorageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RetrieveObjectInfoListAction implements PtpAction, ResetApplicationModeAction {
    private final String TAG = "RetrieveObjectInfoListAction";
    private final int storageId;
    private final Camera.RetrieveObjectInfoListListener listener;
    private final PtpCamera camera;
    private final int objectFormat;

    public RetrieveObjectInfoListAction(
            PtpCamera camera,
            int storageId,
            int objectFormat,
            Camera.RetrieveObjectInfoListListener listener
    ) {
        this.camera = camera;
        this.listener = listener;
        this.storageId = storageId;
        this.objectFormat = objectFormat;
    }

    @Override
    public void exec(PtpCamera.IO io) {

        // RetrieveObjectHandlesAction only calls onImageHandlesRetrieved, so the two storage
        // callbacks are left empty.
        Camera.StorageInfoListener storageInfoListener = new Camera.StorageInfoListener() {
            @Override
            public void onStorageFound(int storageId, String storageDescription) {

            }

            @Override
            public void onAllStoragesFound(List<StorageInfo> storageInfos) {

            }

            @Override
            public void onImageHandlesRetrieved(int[] handles) {
                if (handles == null) {
                    LogUtils.e(TAG,"handles is null");
                    // A null handle array reports a null list, distinct from the empty list sent
                    // for zero handles.
                    listener.onObjectInfoListRetrieved(null);
                    return;
                }
                List<ObjectInfo> objectInfos = new ArrayList<>();
                listener.onObjectHandlesRetrieved(ArrayUtils.copy(handles));
                if (handles.length == 0) {
                    LogUtils.e(TAG,"handles length  == 0");
                    listener.onObjectInfoListRetrieved(objectInfos);
                    return;
                }
                // Reversed after the listener got its copy, so objects are read last to first: [5,
                // 6, 7] is walked as 7, 6, 5.
                ArrayUtils.reverse(handles);
                for (int objectHandle : handles) {
                    //停止退出标志位
                    if(listener.isStopRetrieve()){
                        break;
                    }
                    if (!listener.needGetObjectInfo(objectHandle)) continue;

                    GetObjectInfoAction getObjectInfoAction = new GetObjectInfoAction(camera, objectHandle);
                    getObjectInfoAction.exec(io);
                    if (getObjectInfoAction.getResponseCode() == 8193) {
                        ObjectInfo objectInfo = getObjectInfoAction.getObjectInfo();
                        objectInfos.add(objectInfo);
                        byte[] thumbnail = null;
                        // Unlike RetrieveImageInfoAction, the thumbnail is requested for any
                        // format and its bytes are taken without checking the reply code.
                        if (listener.needGetThumb(objectInfo)) {
                            GetThumb getThumb = new GetThumb(camera, objectHandle);
                            io.handleCommand(getThumb);
                            thumbnail = getThumb.getByteArray();
                        }
                        // Each object gets a new random UUID and NORMAL priority.
                        PtpTaskParam ptpTaskParam = new PtpTaskParam(UUID.randomUUID().toString(), objectHandle, objectInfo, TaskPriorityLevel.NORMAL);
                        listener.onImageInfoRetrieved(ptpTaskParam, thumbnail);
                    }
                }
                listener.onObjectInfoListRetrieved(objectInfos);
            }
        };

        new RetrieveObjectHandlesAction(camera, storageId, objectFormat, storageInfoListener).exec(io);
    }


    @Override
    public void reset() {

    }
}
