package com.peltaria.lib_ui.widget.imageview.strategy;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Disk cache policy of an image load, mapped onto Glide's.
 */
public enum DiskCacheStrategyEnum {
    /** Cache both the source data and the decoded result. */
    ALL(DiskCacheStrategy.ALL),
    /** Let the loader choose by the kind of source (remote data cached, local data not). */
    AUTOMATIC(DiskCacheStrategy.AUTOMATIC);

    private final DiskCacheStrategy mStrategy;

    DiskCacheStrategyEnum(DiskCacheStrategy strategy) {
        mStrategy = strategy;
    }

    public DiskCacheStrategy getStrategy() {
        return mStrategy;
    }
}
