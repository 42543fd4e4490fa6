/*
 * Holds one media entry's metadata in final fields. id, fileName and kind must be non-null, and
 * the constructor throws NullPointerException otherwise. fileIndex, fileSize and captureTimeMillis
 * are stored as given. Width and height are clamped so they are never negative.
 */
package com.peltaria.lib_dji;

import java.util.Objects;

/** Immutable media metadata exposed outside the DJI SDK package. */
public final class DjiMediaItem {
    private final String id;
    private final int fileIndex;
    private final String fileName;
    private final DjiMediaKind kind;
    private final long fileSize;
    private final long captureTimeMillis;
    private final int width;
    private final int height;

    public DjiMediaItem(String id, int fileIndex, String fileName, DjiMediaKind kind,
            long fileSize, long captureTimeMillis) {
        // This constructor delegates with width and height 0.
        this(id, fileIndex, fileName, kind, fileSize, captureTimeMillis, 0, 0);
    }

    public DjiMediaItem(String id, int fileIndex, String fileName, DjiMediaKind kind,
            long fileSize, long captureTimeMillis, int width, int height) {
        this.id = Objects.requireNonNull(id);
        this.fileIndex = fileIndex;
        this.fileName = Objects.requireNonNull(fileName);
        this.kind = Objects.requireNonNull(kind);
        this.fileSize = fileSize;
        this.captureTimeMillis = captureTimeMillis;
        // A negative dimension such as -1 is stored as 0, so the getters never return a negative
        // size.
        this.width = Math.max(width, 0);
        this.height = Math.max(height, 0);
    }

    public String getId() { return id; }
    public int getFileIndex() { return fileIndex; }
    public String getFileName() { return fileName; }
    public DjiMediaKind getKind() { return kind; }
    public long getFileSize() { return fileSize; }
    public long getCaptureTimeMillis() { return captureTimeMillis; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
