/*
 * Holds one published combination of preview status, message and focus mode, and the two-argument
 * constructor fills the focus mode with UNKNOWN.
 */
package com.peltaria.lib_dji;

import java.util.Objects;

/** 不可变预览状态。 */
public final class DjiPreviewState {
    
    private final DjiPreviewStatus status;
    private final String message;
    private final DjiFocusMode focusMode;
    
    public DjiPreviewState(DjiPreviewStatus status, String message) {
        this(status, message, DjiFocusMode.UNKNOWN);
    }
    
    public DjiPreviewState(DjiPreviewStatus status, String message, DjiFocusMode focusMode) {
        // Each field goes through requireNonNull, so a null argument throws NullPointerException
        // at construction.
        this.status = Objects.requireNonNull(status);
        this.message = Objects.requireNonNull(message);
        this.focusMode = Objects.requireNonNull(focusMode);
    }
    
    public DjiPreviewStatus getStatus() { return status; }
    public String getMessage() { return message; }
    public DjiFocusMode getFocusMode() { return focusMode; }
}
