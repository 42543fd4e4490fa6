// Stand-in for the DJI MSDK v5 interface dji.v5.manager.interfaces.IMediaManager (the camera card's file
// list), written from DjiMediaGatewayImpl's calls; com.peltaria.stubs.dji.SimulatedMediaManager implements it.
package dji.v5.manager.interfaces;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.datacenter.media.MediaFileListData;
import dji.v5.manager.datacenter.media.MediaFileListDataSource;
import dji.v5.manager.datacenter.media.MediaFileListState;
import dji.v5.manager.datacenter.media.MediaFileListStateListener;
import dji.v5.manager.datacenter.media.PullMediaFileListParam;

public interface IMediaManager {
    void setMediaFileDataSource(MediaFileListDataSource source);

    void pullMediaFileListFromCamera(PullMediaFileListParam param, CommonCallbacks.CompletionCallback callback);

    void stopPullMediaFileListFromCamera();

    MediaFileListData getMediaFileListData();

    MediaFileListState getMediaFileListState();

    void addMediaFileListStateListener(MediaFileListStateListener listener);

    void removeMediaFileListStateListener(MediaFileListStateListener listener);
}
