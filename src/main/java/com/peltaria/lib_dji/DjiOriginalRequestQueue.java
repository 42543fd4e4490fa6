package com.peltaria.lib_dji;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Queue for original media download work. Each entry lives in exactly one
 * queue and in the media-ID index at all times.
 * <br>
 * 原图请求队列。每个条目同时且只存在于一个队列和媒体 ID 索引中。
 *
 * @param <T> Payload carried by the queue.
 */
final class DjiOriginalRequestQueue<T> {

    /**
     * ENQUEUED adds a new entry. PROMOTED moves an entry from normal to the new-capture tail.
     * DUPLICATE changes nothing.
     */
    enum EnqueueResult {
        ENQUEUED,
        PROMOTED,
        DUPLICATE
    }

    /**
     * Internal queue entry that stores the media ID, payload, and current
     * priority.
     * <br>
     * 内部队列条目，保存媒体 ID、业务载荷和当前优先级。
     */
    static final class Entry<T> {
        private final String mediaId;
        private final T value;
        private DjiMediaGateway.OriginalPriority priority;

        Entry(String mediaId, T value, DjiMediaGateway.OriginalPriority priority) {
            this.mediaId = mediaId;
            this.value = value;
            this.priority = priority;
        }

        /** Returns the caller-defined payload carried by this queue entry. */
        T getValue() {
            return value;
        }
    }

    private final Map<String, Entry<T>> entriesByMediaId = new LinkedHashMap<>();
    private final ArrayDeque<Entry<T>> newCaptureQueue = new ArrayDeque<>();
    private final ArrayDeque<Entry<T>> normalQueue = new ArrayDeque<>();

    /**
     * Adds a request or promotes an existing `NORMAL` media ID to `NEW_CAPTURE`.
     * Other duplicate requests leave the queue unchanged.
     * <br>
     * 加入请求或将已有的 `NORMAL` 媒体 ID 提升为 `NEW_CAPTURE`。其他重复请求不会改变队列。
     */
    EnqueueResult enqueue(String mediaId,
                          T value,
                          DjiMediaGateway.OriginalPriority priority) {
        if (mediaId == null || mediaId.isEmpty()) {
            throw new IllegalArgumentException("mediaId is empty");
        }
        if (value == null) {
            throw new IllegalArgumentException("value == null");
        }
        if (priority == null) {
            throw new IllegalArgumentException("priority == null");
        }

        // For a known media ID, the stored value is kept and the new value is dropped. Only a
        // NORMAL entry can be upgraded.
        Entry<T> existing = entriesByMediaId.get(mediaId);
        if (existing != null) {
            if (priority == DjiMediaGateway.OriginalPriority.NEW_CAPTURE
                    && existing.priority == DjiMediaGateway.OriginalPriority.NORMAL) {
                // An indexed NORMAL entry must be in normalQueue. A miss means the index and the
                // queues have drifted apart.
                if (!normalQueue.remove(existing)) {
                    throw new IllegalStateException("normal original queue is inconsistent");
                }
                existing.priority = DjiMediaGateway.OriginalPriority.NEW_CAPTURE;
                // A promoted entry goes behind any earlier new captures instead of jumping ahead
                // of them.
                newCaptureQueue.addLast(existing);
                return EnqueueResult.PROMOTED;
            }
            return EnqueueResult.DUPLICATE;
        }

        Entry<T> entry = new Entry<>(mediaId, value, priority);
        entriesByMediaId.put(mediaId, entry);
        queueFor(priority).addLast(entry);
        return EnqueueResult.ENQUEUED;
    }

    /**
     * New-capture entries always drain before normal ones. The polled entry leaves the index, so
     * its media ID can be enqueued again while its work runs.
     */
    Entry<T> poll() {
        Entry<T> entry = newCaptureQueue.pollFirst();
        if (entry == null) {
            entry = normalQueue.pollFirst();
        }
        if (entry == null) {
            return null;
        }
        if (entriesByMediaId.remove(entry.mediaId) != entry) {
            throw new IllegalStateException("original request queue is inconsistent");
        }
        return entry;
    }

    /**
     * Puts a polled entry back at the head of its priority queue so that it runs next. Throws if
     * the same media ID was enqueued again in the meantime.
     */
    void requeueFirst(Entry<T> entry) {
        if (entry == null) {
            throw new IllegalArgumentException("entry == null");
        }
        if (entriesByMediaId.putIfAbsent(entry.mediaId, entry) != null) {
            throw new IllegalStateException("original request is already queued");
        }
        queueFor(entry.priority).addFirst(entry);
    }

    /**
     * Counts entries in both queues.
     */
    int size() {
        return entriesByMediaId.size();
    }

    int newCaptureSize() {
        return newCaptureQueue.size();
    }

    boolean isEmpty() {
        return entriesByMediaId.isEmpty();
    }

    void clear() {
        entriesByMediaId.clear();
        newCaptureQueue.clear();
        normalQueue.clear();
    }

    private ArrayDeque<Entry<T>> queueFor(DjiMediaGateway.OriginalPriority priority) {
        return priority == DjiMediaGateway.OriginalPriority.NEW_CAPTURE
                ? newCaptureQueue
                : normalQueue;
    }
}
