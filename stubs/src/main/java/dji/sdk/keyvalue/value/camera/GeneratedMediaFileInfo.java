// Stand-in for the DJI MSDK v5 type dji.sdk.keyvalue.value.camera.GeneratedMediaFileInfo (the camera's report of a file it has just written), written from its uses in com.peltaria.lib_dji.
package dji.sdk.keyvalue.value.camera;

public class GeneratedMediaFileInfo {
    private final MediaFileType type;
    private final Integer index;
    private final Integer fileSize;
    private final DateTime createTime;

    public GeneratedMediaFileInfo(MediaFileType type, Integer index, Integer fileSize, DateTime createTime) {
        this.type = type;
        this.index = index;
        this.fileSize = fileSize;
        this.createTime = createTime;
    }

    public MediaFileType getType() { return type; }
    public Integer getIndex() { return index; }
    public Integer getFileSize() { return fileSize; }
    public DateTime getCreateTime() { return createTime; }
}
