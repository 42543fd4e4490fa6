package com.peltaria.lib_ptp;

import android.graphics.Bitmap;

import com.peltaria.lib_ptp.commands.Command;
import com.peltaria.lib_ptp.model.DeviceInfo;
import com.peltaria.lib_ptp.model.ObjectInfo;
import com.peltaria.lib_ptp.model.StorageInfo;

import java.util.List;

/**
 * A connected camera and the callbacks it reports through.
 */
public interface Camera {

    DeviceInfo getDeviceInfo();

    /**
     * Camera state changes; called on the main thread.
     */
    interface CameraListener {

        void onCameraStarted(Camera camera);

        void onCameraStopped(Camera camera);

        void onNoCameraFound();

        void onError(String message, Command command);

        void onUSBError(String message);

        void onPropertyChanged(int property, int value);

        void onObjectAdded(String objectId, int handle, int format, ObjectInfo objectInfo);

        void onObjectContentChanged(int handle);

        void onCapturedPictureReceived(String objectId, int objectHandle, String filename, Bitmap thumbnail, Bitmap bitmap);
    }

    /**
     * Told when a camera's worker thread starts and ends.
     */
    interface WorkerListener {

        void onWorkerStarted();

        void onWorkerEnded();
    }

    interface StorageInfoListener {

        void onStorageFound(int storageId, String storageDescription);

        void onAllStoragesFound(List<StorageInfo> storageInfos);

        /**
         * Null when the handles could not be read.
         */
        void onImageHandlesRetrieved(int[] handles);
    }

    interface RetrieveImageListener {

        boolean needGetImage(String objectId, int objectHandle);

        /**
         * Called per received chunk; transmittedLength == totalLength on the last one. A null chunk
         * means the transfer failed (totalLength -1 when the camera refused it).
         */
        void onImageRetrieved(String objectId, int objectHandle, int totalLength, int transmittedLength, byte[] imageChunk);
    }

    interface RetrieveImageInfoListener {

        boolean needGetThumb(ObjectInfo objectInfo);

        void onImageInfoRetrieved(PtpTaskParam ptpTaskParam, byte[] thumbnailByte);
    }

    interface RetrieveObjectInfoListListener {

        boolean isStopRetrieve();

        boolean needGetObjectInfo(int objectHandle);

        void onObjectHandlesRetrieved(int[] handles);

        boolean needGetThumb(ObjectInfo objectInfo);

        void onImageInfoRetrieved(PtpTaskParam ptpTaskParam, byte[] thumbnailByte);

        void onObjectInfoListRetrieved(List<ObjectInfo> objectInfoList);
    }

    /**
     * Receives an object's bytes chunk by chunk while they arrive; a null chunk means the transfer
     * broke off.
     */
    interface RetrieveByteChunkListener {

        void onByteChunkRetrieved(int totalLength, byte[] chunk);
    }
}
