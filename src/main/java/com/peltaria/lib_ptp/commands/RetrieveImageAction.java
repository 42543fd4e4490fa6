/*
 * Downloads an object's bytes, streaming each chunk to the listener with a running byte total.
 * GetObjectCommand is tried first; on a failing reply EosGetObjectCommand re-reads from offset 0
 * up to maxSize through the same chunk callback. A busy reply sleeps one second and re-runs the
 * whole exec, and afterwards Fuji cameras delete the object unless in MTP mode.
 */
package com.peltaria.lib_ptp.commands;

import com.blankj.utilcode.util.LogUtils;
import com.peltaria.lib_ptp.Camera;
import com.peltaria.lib_ptp.PtpAction;
import com.peltaria.lib_ptp.PtpCamera;
import com.peltaria.lib_ptp.commands.eos.EosGetObjectCommand;

import java.util.concurrent.atomic.AtomicInteger;

public class RetrieveImageAction implements PtpAction {
    private final String TAG = "RetrieveImageAction";
    private final int objectHandle;
    private final Camera.RetrieveImageListener listener;
    private final PtpCamera camera;
    private final String objectId;
    private final int maxSize;

    public RetrieveImageAction(
            PtpCamera camera,
            String objectId,
            int objectHandle,
            int maxSize,
            Camera.RetrieveImageListener listener
    ) {
        this.camera = camera;
        this.listener = listener;
        this.objectId = objectId;
        this.objectHandle = objectHandle;
        this.maxSize = maxSize;
    }

    @Override
    public void exec(PtpCamera.IO io) {

        boolean canGetImage = false;
        // Fuji cameras always fetch; for others the listener decides per id and handle.
        if (camera.isFujiCamera() || listener.needGetImage(objectId, objectHandle)) {
            canGetImage = true;
        }
        if (!canGetImage) {
            LogUtils.e(TAG, "富士相机 不能获取图片");
            return;
        }
        // Running total shared by both attempts: chunks of 100 and 50 bytes give totals 100 then
        // 150, and a null chunk reports the total unchanged.
        AtomicInteger atomicInteger = new AtomicInteger();
        Camera.RetrieveByteChunkListener retrieveByteChunkListener = (i, chunk) -> {
            if (chunk == null) {
                LogUtils.e(TAG,"chunk is null");
                listener.onImageRetrieved(objectId, objectHandle, i, atomicInteger.get(),null);
            }else{
                atomicInteger.addAndGet(chunk.length);
                listener.onImageRetrieved(objectId, objectHandle, i, atomicInteger.get(), chunk);
            }
        };

        GetObjectCommand getObjectCommand = new GetObjectCommand(camera, objectHandle, retrieveByteChunkListener);
        io.handleCommand(getObjectCommand);
        if (handleDeviceBusy(getObjectCommand, io)) return;
        if (getObjectCommand.getResponseCode() != 8193) {
            LogUtils.e("RetrieveImageAction","getObject code is not ok Code:"+getObjectCommand.getResponseCode());
            // Reset so the fallback's totals exclude bytes from the failed attempt.
            atomicInteger.set(0);
            // 获取失败时改用 EosGetObjectCommand 按 maxSize 重新获取
            EosGetObjectCommand eosGetObjectCommand = new EosGetObjectCommand(camera, objectHandle, 0, maxSize, retrieveByteChunkListener);
            io.handleCommand(eosGetObjectCommand);
            if (handleDeviceBusy(eosGetObjectCommand, io)) return;
            if (eosGetObjectCommand.getResponseCode() != 8193) {
                // Both attempts failed: index -1, total 0 and a null chunk.
                listener.onImageRetrieved(objectId, objectHandle, -1, 0, null);
            }
        }
        // Reached after success or after a non-busy failure; busy runs returned above and were
        // handled by the nested exec.
        deleteObjectInFuji(io);
    }


    /**
     * Also takes the EOS command, so that must be a GetObjectCommand. On 8217 it waits a second
     * and re-runs exec recursively, which rebuilds the counter and re-checks the listener; true
     * makes the caller return at once. An interrupt reports failure instead.
     */
    private boolean handleDeviceBusy(GetObjectCommand getObjectCommand, PtpCamera.IO io) {
        boolean isDeviceBusy = getObjectCommand.getResponseCode() == 8217;
        if (isDeviceBusy) {
            try {
                Thread.sleep(1000);
                exec(io);
            } catch (InterruptedException e) {
                LogUtils.e(TAG,"InterruptedException e :"+e);
                listener.onImageRetrieved(objectId, objectHandle, -1, 0, null);
            }
        }
        return isDeviceBusy;
    }


    @Override
    public void reset() {
    }

    /**
     * 富士相机不处于MTP模式时，删除相机中的该对象
     */
    private void deleteObjectInFuji(PtpCamera.IO io) {
        if (camera.isFujiCamera()) {
            if (camera.isMTPMode()) {
                return;
            }
            io.handleCommand(new SimpleCommand(
                    camera, 4107, objectHandle, 0));
        }
    }
}
