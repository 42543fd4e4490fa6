// Part of the DJI MSDK v5 stand-in (see SimulatedAircraft): one file in the simulated camera card folder,
// with the index the camera gave it when it first saw the file.
package com.peltaria.stubs.dji;

import android.graphics.BitmapFactory;

import dji.sdk.keyvalue.value.camera.DateTime;
import dji.sdk.keyvalue.value.camera.MediaFileType;
import dji.sdk.keyvalue.value.camera.VideoResolution;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public final class CardFile {
    private final File file;
    private final int index;
    private final long size;
    private final long modified;
    private final MediaFileType type;
    private final VideoResolution resolution;

    CardFile(File file, int index) {
        this.file = file;
        this.index = index;
        this.size = file.length();
        this.modified = file.lastModified();
        this.type = typeOf(file.getName());
        this.resolution = type == MediaFileType.JPEG ? resolutionOf(file) : null;
    }

    public File getFile() { return file; }
    public int getIndex() { return index; }
    public String getName() { return file.getName(); }
    public long getSize() { return size; }
    public MediaFileType getType() { return type; }
    public VideoResolution getResolution() { return resolution; }

    /** Stable for one file version: changes when the file is replaced by other content. */
    public long getGuid() {
        return ((long) file.getName().hashCode() << 32) ^ (size * 31 + modified);
    }

    public DateTime getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(modified);
        return new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    static MediaFileType typeOf(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return MediaFileType.JPEG;
        if (lower.endsWith(".dng")) return MediaFileType.DNG;
        if (lower.endsWith(".mov")) return MediaFileType.MOV;
        if (lower.endsWith(".mp4")) return MediaFileType.MP4;
        return MediaFileType.UNKNOWN;
    }

    /** The resolution constant naming the photo's pixel size, or null when none does. */
    private static VideoResolution resolutionOf(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        String name = "RESOLUTION_" + options.outWidth + "x" + options.outHeight;
        for (VideoResolution value : VideoResolution.values()) {
            if (value.name().equals(name)) return value;
        }
        return null;
    }
}
