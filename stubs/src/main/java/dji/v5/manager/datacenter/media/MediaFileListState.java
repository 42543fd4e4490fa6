// Stand-in for the DJI MSDK v5 enum dji.v5.manager.datacenter.media.MediaFileListState (the card list's state).
package dji.v5.manager.datacenter.media;

public enum MediaFileListState {
    UNKNOWN,
    IDLE,
    UPDATING,
    UP_TO_DATE
}
