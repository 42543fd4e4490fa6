// Stand-in for the DJI MSDK v5 class dji.v5.manager.datacenter.media.PullMediaFileListParam: which part of
// the card list to pull. An index of -1 or a count of -1 means the whole card; otherwise up to count files
// from the file with that index upwards.
package dji.v5.manager.datacenter.media;

public final class PullMediaFileListParam {
    private final int mediaFileIndex;
    private final int count;

    private PullMediaFileListParam(int mediaFileIndex, int count) {
        this.mediaFileIndex = mediaFileIndex;
        this.count = count;
    }

    public int getMediaFileIndex() {
        return mediaFileIndex;
    }

    public int getCount() {
        return count;
    }

    public static final class Builder {
        private int mediaFileIndex = -1;
        private int count = -1;

        public Builder mediaFileIndex(int index) {
            this.mediaFileIndex = index;
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public PullMediaFileListParam build() {
            return new PullMediaFileListParam(mediaFileIndex, count);
        }
    }
}
