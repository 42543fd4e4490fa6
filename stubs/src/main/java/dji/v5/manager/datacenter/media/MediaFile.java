// Stand-in for the DJI MSDK v5 class dji.v5.manager.datacenter.media.MediaFile: one file on the camera
// card, written from DjiMediaGatewayImpl's calls. Here each one is a file in the simulated aircraft's card
// folder (com.peltaria.stubs.dji.CardFile); thumbnails and originals are read from that file.
package dji.v5.manager.datacenter.media;

import android.graphics.Bitmap;

import com.peltaria.stubs.dji.CardFile;
import com.peltaria.stubs.dji.SimulatedAircraft;

import dji.sdk.keyvalue.value.camera.DateTime;
import dji.sdk.keyvalue.value.camera.MediaFileType;
import dji.sdk.keyvalue.value.camera.VideoResolution;
import dji.v5.common.callback.CommonCallbacks;

public class MediaFile {
    private final CardFile cardFile;

    public MediaFile(CardFile cardFile) {
        this.cardFile = cardFile;
    }

    public int getFileIndex() {
        return cardFile.getIndex();
    }

    public MediaFileType getFileType() {
        return cardFile.getType();
    }

    public String getFileName() {
        return cardFile.getName();
    }

    public long getFileSize() {
        return cardFile.getSize();
    }

    public DateTime getDate() {
        return cardFile.getDate();
    }

    public VideoResolution getResolution() {
        return cardFile.getResolution();
    }

    public long getGuid() {
        return cardFile.getGuid();
    }

    public void pullThumbnailFromCamera(CommonCallbacks.CompletionCallbackWithParam<Bitmap> callback) {
        SimulatedAircraft.get().pullThumbnail(cardFile, callback);
    }

    public void pullOriginalMediaFileFromCamera(long offset, MediaFileDownloadListener listener) {
        SimulatedAircraft.get().pullOriginal(cardFile, offset, listener);
    }

    public void stopPullOriginalMediaFileFromCamera(CommonCallbacks.CompletionCallback callback) {
        SimulatedAircraft.get().stopPullOriginal(cardFile, callback);
    }
}
