// Stand-in for the DJI MSDK v5 interface dji.v5.manager.datacenter.media.MediaFileDownloadListener (the
// progress of an original download), written from DjiMediaGatewayImpl's implementation.
package dji.v5.manager.datacenter.media;

import dji.v5.common.error.IDJIError;

public interface MediaFileDownloadListener {
    void onStart();

    /** total and current count bytes from the offset the download started at. */
    void onProgress(long total, long current);

    /** One chunk of the file; current is the byte count sent so far from the start offset. */
    void onRealtimeDataUpdate(byte[] data, long current);

    void onFinish();

    void onFailure(IDJIError error);
}
