// Stand-in for the DJI MSDK v5 class dji.v5.manager.datacenter.media.MediaFileListData (the pulled list).
package dji.v5.manager.datacenter.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaFileListData {
    private volatile List<MediaFile> data = Collections.emptyList();

    public void setData(List<MediaFile> files) {
        data = Collections.unmodifiableList(new ArrayList<>(files));
    }

    public List<MediaFile> getData() {
        return data;
    }
}
