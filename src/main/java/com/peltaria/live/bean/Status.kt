/*
 * Names the stages an item passes through, from reading its info to the duplicate check, reading,
 * scaling, uploading and display; the predicates group these states so callers can test for a
 * category.
 */
package com.peltaria.live.bean

enum class Status {
    INVALID,
    INFO_READING,
    INFO_READ_FAILED,
    NOT_UPLOAD,
    CHECKING_FOR_DUPLICATION,
    DUPLICATE_CHECK_FAILED,
    WAITING_FOR_READ,
    OBJECT_READING,
    OBJECT_READ_FAILED,
    SCALING,
    SCALE_FAILED,
    WAITING_FOR_UPLOAD,
    SYNC_SERVER_STATUS,
    UPLOADING,
    UPLOAD_FAILED_NET,
    UPLOADED,
    SELECTING_PICTURES,
    EDITING_PICTURE,
    SHOWN,
    HIDDEN;

    fun isInvalid(): Boolean {
        return this == INFO_READING || this == INFO_READ_FAILED
    }

    /**
     * Counts the two read failures plus failed duplicate checks, scaling and network uploads, so
     * OBJECT_READ_FAILED is reported as failed through isCommunicationError.
     */
    fun isFailed(): Boolean {
        return isCommunicationError()
                || this == DUPLICATE_CHECK_FAILED
                || this == SCALE_FAILED
                || this == UPLOAD_FAILED_NET
    }

    /**
     * UPLOAD_FAILED_NET fails isFailed but is not a communication error.
     */
    fun isCommunicationError(): Boolean {
        return this == INFO_READ_FAILED
                || this == OBJECT_READ_FAILED
    }

    /**
     * Treats the display and picture states and every failed state as finished, so
     * UPLOAD_FAILED_NET returns true here while isUploadSuccess returns false.
     */
    fun isUploaded(): Boolean {
        return this == UPLOADED
                || this == SHOWN
                || this == HIDDEN
                || this == SELECTING_PICTURES
                || this == EDITING_PICTURE
                || this.isFailed()
    }

    fun isUploadFailed(): Boolean {
        return this == UPLOAD_FAILED_NET
    }

    /** Uploaded and not failed. */
    fun isUploadSuccess(): Boolean = isUploaded() && !isFailed()

    /** In the upload pipeline: queued, scaling, syncing with the server or uploading. */
    fun isUploading(): Boolean =
        this == WAITING_FOR_UPLOAD || this == SCALING || this == SYNC_SERVER_STATUS || this == UPLOADING

    /** Not through the upload yet (neither uploaded nor failed). */
    fun unUpload(): Boolean = !isUploaded()
}
