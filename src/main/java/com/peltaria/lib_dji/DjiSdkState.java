/*
 * Immutable snapshot of SDK registration, init progress, product link and battery level, built by
 * DjiSdkSessionManager. The constructor takes only raw inputs, the link flag and the raw type
 * name, and derives from them whether the product counts as connected, whether it is unrecognized,
 * its display name and whether a battery value is kept.
 */
package com.peltaria.lib_dji;

import java.util.Objects;

/**
 * DJI SDK 登录会话状态。
 */
public final class DjiSdkState {

    /**
     * Used both as the placeholder type name and as a message; stored as the type name, it makes
     * productConnected false.
     */
    static final String UNKNOWN_PRODUCT_TYPE_NAME = "未知设备";
    static final String UNRECOGNIZED_PRODUCT_NAME = "未识别设备";
    /**
     * Matches the name() of ProductType.UNRECOGNIZED as the session manager stores it.
     */
    private static final String UNRECOGNIZED_PRODUCT = "UNRECOGNIZED";

    private final DjiRegistrationStatus registrationStatus;
    private final String message;
    private final String initEvent;
    /**
     * True only when the link is up and the type is neither unknown nor unrecognized.
     */
    private final boolean productConnected;
    private final boolean rawProductLinkConnected;
    private final boolean productUnrecognized;
    private final Integer productId;
    private final String rawProductTypeName;
    private final String productName;
    private final Integer batteryPercentage;

    /**
     * Six-argument form, with the battery value left null.
     */
    public DjiSdkState(
            DjiRegistrationStatus registrationStatus,
            String message,
            String initEvent,
            boolean productConnected,
            Integer productId,
            String rawProductTypeName
    ) {
        this(
                registrationStatus,
                message,
                initEvent,
                productConnected,
                productId,
                rawProductTypeName,
                null
        );
    }

    public DjiSdkState(
            DjiRegistrationStatus registrationStatus,
            String message,
            String initEvent,
            boolean productConnected,
            Integer productId,
            String rawProductTypeName,
            Integer batteryPercentage
    ) {
        // Status and every string must be non-null; productId and battery may be null.
        this.registrationStatus = Objects.requireNonNull(registrationStatus);
        this.message = Objects.requireNonNull(message);
        this.initEvent = Objects.requireNonNull(initEvent);
        this.rawProductLinkConnected = productConnected;
        this.rawProductTypeName = Objects.requireNonNull(rawProductTypeName);
        // With the link up and type UNRECOGNIZED: productUnrecognized is true, productConnected
        // false, productName the unrecognized display name and battery null. With the unknown
        // name, productUnrecognized stays false and productName stays the unknown name.
        boolean recognizedTypeUnavailable = UNRECOGNIZED_PRODUCT.equals(this.rawProductTypeName)
                || UNKNOWN_PRODUCT_TYPE_NAME.equals(this.rawProductTypeName);
        this.productUnrecognized = UNRECOGNIZED_PRODUCT.equals(this.rawProductTypeName);
        this.productConnected = productConnected && !recognizedTypeUnavailable;
        this.productId = productId;
        this.productName = this.productUnrecognized
                ? UNRECOGNIZED_PRODUCT_NAME
                : this.rawProductTypeName;
        // The battery value is dropped whenever the product is not counted as connected.
        this.batteryPercentage = this.productConnected
                ? DjiBatteryPercentage.normalize(batteryPercentage)
                : null;
    }

    public DjiRegistrationStatus getRegistrationStatus() {
        return registrationStatus;
    }

    public String getMessage() {
        return message;
    }

    public String getInitEvent() {
        return initEvent;
    }

    public boolean isProductConnected() {
        return productConnected;
    }

    /**
     * Reports the raw link flag, which is true even when the type is unknown or unrecognized.
     */
    public boolean isRemoteControllerConnected() {
        return rawProductLinkConnected;
    }

    public boolean isProductUnrecognized() {
        return productUnrecognized;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    boolean isRawProductLinkConnected() {
        return rawProductLinkConnected;
    }

    String getRawProductTypeName() {
        return rawProductTypeName;
    }

    public Integer getBatteryPercentage() {
        return batteryPercentage;
    }

}
