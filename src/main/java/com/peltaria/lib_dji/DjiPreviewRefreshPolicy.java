package com.peltaria.lib_dji;

/** Pure visibility rule for the manual preview refresh action. */
public final class DjiPreviewRefreshPolicy {

    private DjiPreviewRefreshPolicy() {
    }

    /**
     * A null status hides the action, as does an invisible consumer.
     */
    public static boolean shouldShow(boolean consumerVisible,
                                     DjiPreviewStatus status) {
        return consumerVisible && status != null && status.isRefreshable();
    }
}
