/*
 * Collects object handles of one storage or of all storages and reports them once through
 * onImageHandlesRetrieved. Sony cameras outside MTP mode get null at once. A storageId of -1 asks
 * for all storages: Nikon, Fuji and Panasonic cameras answer one handle request with -1, while
 * others list storage ids and query each storage in turn, joining the results.
 */
package com.peltaria.lib_ptp.commands;

import com.blankj.utilcode.util.LogUtils;
import com.peltaria.lib_ptp.Camera;
import com.peltaria.lib_ptp.PtpAction;
import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.model.StorageInfo;

public class RetrieveObjectHandlesAction implements PtpAction, ResetApplicationModeAction {
    private final String TAG = "RetrieveObjectHandlesAction";
    private final int storageId;
    private final Camera.StorageInfoListener listener;
    private final PtpCamera camera;
    private final int objectFormat;

    public RetrieveObjectHandlesAction(
            PtpCamera camera,
            int storageId,
            int objectFormat,
            Camera.StorageInfoListener listener
    ) {
        this.camera = camera;
        this.listener = listener;
        this.storageId = storageId;
        this.objectFormat = objectFormat;
    }

    @Override
    public void exec(PtpCamera.IO io) {
        if (camera.isSonyCamera() && !camera.isMTPMode()) {
            LogUtils.e(TAG," 当Sony相机处于PTP模式下，不支持读取SD卡中的内容");
            listener.onImageHandlesRetrieved(null);
            return;
        }
        int[] storageIds = new int[]{storageId};

        // Only -1 triggers the storage listing; any other id is queried alone in the loop below.
        if (storageIds[0] == -1) {
            if (camera.isNikonCamera() || camera.isFujiCamera() || camera.isPanasonicCamera()) {
                getAllHandlesInSpecial(io);
                return;
            }
            GetStorageIdsCommand getStorageIdsCommand = new GetStorageIdsCommand(camera);
            io.handleCommand(getStorageIdsCommand);

            // Failure to list storages reports null rather than an empty array.
            if (getStorageIdsCommand.getResponseCode() != 8193) {
                listener.onImageHandlesRetrieved(null);
                return;
            }
            storageIds = getStorageIdsCommand.getStorageIds();
        }
        // Stays null when no storage yields handles, so in that case the listener gets null, not
        // an empty array.
        int[] handle = null;
        for (int i = 0; i < storageIds.length; i++) {
            int storageId = storageIds[i];
            StorageInfo storageInfo = null;

            //读取存储的状态，跳过容量为0的存储
            GetStorageInfoCommand getStorageInfoCommand = new GetStorageInfoCommand(camera, storageId);
            io.handleCommand(getStorageInfoCommand);
            if (getStorageInfoCommand.getResponseCode() != 8193) {
                continue;
            } else {
                storageInfo = getStorageInfoCommand.getStorageInfo();
                if (storageInfo.maxCapacity <= 0) {
                    continue;
                }
            }

            GetObjectHandlesCommand getObjectHandlesCommand = new GetObjectHandlesCommand(camera, null, storageIds[i], objectFormat);
            io.handleCommand(getObjectHandlesCommand);
            // A failed handle request for one storage is skipped; the other storages still
            // contribute.
            if (getObjectHandlesCommand.getResponseCode() == 8193) {
                if (handle == null) {
                    handle = getObjectHandlesCommand.getObjectHandles();
                } else {
                    int[] objectHandles = getObjectHandlesCommand.getObjectHandles();
                    // Appends in storage order: handles [1, 2] then [3] give [1, 2, 3].
                    int[] newIds = new int[handle.length + objectHandles.length];
                    System.arraycopy(handle, 0, newIds, 0, handle.length);
                    System.arraycopy(objectHandles, 0, newIds, handle.length, objectHandles.length);
                    handle = newIds;
                }
            }
        }

        listener.onImageHandlesRetrieved(handle);
    }

    /*
        尼康、富士、松下相机以 storageId -1 一次获取所有的 handle
     */
    private void getAllHandlesInSpecial(PtpCamera.IO io) {
        // The -1 storage id goes to the camera as is, so one request covers every storage.
        GetObjectHandlesCommand getObjectHandlesCommand = new GetObjectHandlesCommand(camera, null, -1, objectFormat);
        io.handleCommand(getObjectHandlesCommand);

        if (getObjectHandlesCommand.getResponseCode() != 8193) {
            listener.onImageHandlesRetrieved(null);
            return;
        }

        int[] handle = getObjectHandlesCommand.getObjectHandles();
        listener.onImageHandlesRetrieved(handle);
    }

    @Override
    public void reset() {
    }
}
