// Stand-in for the DJI MSDK v5 interface dji.v5.manager.datacenter.media.MediaFileListStateListener.
package dji.v5.manager.datacenter.media;

public interface MediaFileListStateListener {
    void onUpdate(MediaFileListState state);
}
