/*
 * Keeps one process-wide snapshot of DJI SDK registration, init progress, product link and main
 * battery level, and pushes each change to registered listeners. initialize checks prerequisites,
 * then initializeSdk hands SDKManager a callback whose events all go through updateState, which
 * swaps the immutable DjiSdkState under lock, notifies listeners on the main thread and logs when
 * the logged fields change. Registration success, product connect or change, and product-type
 * updates start the product-type and battery key listeners; disconnect, registration failure and
 * loss of a recognized type stop the battery listener. A network listener calls registerApp again
 * once init has completed but the app is still unregistered.
 */
package com.peltaria.lib_dji;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import dji.sdk.keyvalue.key.BatteryKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.key.ProductKey;
import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.sdk.keyvalue.value.product.ProductType;
import dji.v5.common.error.IDJIError;
import dji.v5.common.register.DJISDKInitEvent;
import dji.v5.manager.KeyManager;
import dji.v5.manager.SDKManager;
import dji.v5.manager.interfaces.SDKManagerCallback;
import dji.v5.network.DJINetworkManager;
import dji.v5.network.IDJINetworkStatusListener;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * DJI SDK 登录会话状态管理器。
 *
 * 直接调用 SDK 注册和连接状态回调，并维护对外稳定输出的 DjiSdkState。
 */
public final class DjiSdkSessionManager {

    private static final String TAG = "DjiSdkSessionManager";
    /**
     * Eager singleton; the private constructor keeps every caller on this one instance and its
     * shared state.
     */
    private static final DjiSdkSessionManager INSTANCE = new DjiSdkSessionManager();

    /**
     * Guards initializationStarted transitions and every state swap plus listener dispatch in
     * updateState.
     */
    private final Object lock = new Object();
    /**
     * Holder passed to KeyManager.listen for the product type key.
     */
    private final Object productListenerHolder = new Object();
    /**
     * Holder for the battery key listener; stopBatteryPercentageListenerLocked passes it to
     * cancelListen to drop that listener.
     */
    private final Object batteryListenerHolder = new Object();
    /**
     * Serializes starting and stopping the battery listener, so a stop cannot run in the middle of
     * a start that is still checking and reading the key.
     */
    private final Object batteryListenerLock = new Object();
    /**
     * Issues session numbers for battery callbacks; handleBatteryPercentage acts only through
     * runIfActive with the number captured at listener start, and every stop calls
     * invalidateSession first.
     */
    private final DjiCallbackSessionGate batterySessionGate = new DjiCallbackSessionGate();
    /**
     * Copy-on-write so updateState can iterate while listeners are added or removed; adding the
     * same listener twice keeps one entry.
     */
    private final Set<DjiSdkStateListener> listeners = new CopyOnWriteArraySet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Volatile so getState and the checks inside callbacks read the latest snapshot without taking
     * the lock; after construction it is written only inside updateState.
     */
    private volatile DjiSdkState state = new DjiSdkState(
            DjiRegistrationStatus.BLOCKED,
            "等待初始化",
            "",
            false,
            null,
            DjiSdkState.UNKNOWN_PRODUCT_TYPE_NAME
    );

    /**
     * Set once initialize passes the prerequisite gate; cleared only if initializeSdk throws, so a
     * later initialize can retry.
     */
    private volatile boolean initializationStarted;
    /**
     * Set when the SDK reports INITIALIZE_COMPLETE; until then the network listener does not try
     * to register.
     */
    private volatile boolean sdkInitialized;
    /**
     * Set the first time the product type listener is attached; later calls to listenProductType
     * return at once.
     */
    private volatile boolean productListenerStarted;
    private static final ComponentIndexType MAIN_BATTERY = ComponentIndexType.LEFT_OR_MAIN;
    /**
     * Signature of the last logged snapshot, so a swap that leaves the logged fields unchanged
     * writes no new log line.
     */
    private volatile String lastStateLogSignature;

    /**
     * On network recovery after init has completed but while registration is still missing, marks
     * the state INITIALIZING and calls registerApp again, keeping the link, product and battery
     * fields.
     */
    private final IDJINetworkStatusListener networkStatusListener = available -> {
        if (available && sdkInitialized && !SDKManager.getInstance().isRegistered()) {
            updateState(current -> copyState(
                    DjiRegistrationStatus.INITIALIZING,
                    "网络已恢复，正在重新注册",
                    current.getInitEvent(),
                    current.isRawProductLinkConnected(),
                    current.getProductId(),
                    current.getRawProductTypeName(),
                    current.getBatteryPercentage()
            ));
            SDKManager.getInstance().registerApp();
        }
    };

    private DjiSdkSessionManager() {
    }

    public static DjiSdkSessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * 校验依赖并初始化 SDK。
     * 依赖不足时不调用 SDKManager。
     */
    public DjiPrerequisiteState initialize(Application application, DjiPrerequisites prerequisites) {
        // When prerequisites are not Ready, the blocked state is published only if no
        // initialization is under way, so a later failed check cannot overwrite a running
        // session's state.
        DjiPrerequisiteState prerequisiteState = DjiPrerequisiteGate.INSTANCE.evaluate(prerequisites);
        if (!(prerequisiteState instanceof DjiPrerequisiteState.Ready)) {
            if (!initializationStarted) {
                publishBlockedState(prerequisiteState);
            }
            return prerequisiteState;
        }

        // Check-and-set under the lock so two Ready calls start the SDK only once; the second
        // simply returns Ready.
        synchronized (lock) {
            if (initializationStarted) {
                return prerequisiteState;
            }
            initializationStarted = true;
        }

        // Starts from a fresh INITIALIZING snapshot with no link, product or battery before the
        // SDK begins reporting.
        publish(copyState(
                DjiRegistrationStatus.INITIALIZING,
                "DJI SDK 初始化中",
                "",
                false,
                null,
                DjiSdkState.UNKNOWN_PRODUCT_TYPE_NAME,
                null
        ));
        try {
            initializeSdk(application);
        } catch (RuntimeException | LinkageError error) {
            // A throwing init clears the started flag so initialize can be called again, then
            // reports FAILED with the error text.
            synchronized (lock) {
                initializationStarted = false;
            }
            publish(copyState(
                    DjiRegistrationStatus.FAILED,
                    "DJI SDK 初始化失败：" + safeMessage(error),
                    "",
                    false,
                    null,
                    DjiSdkState.UNKNOWN_PRODUCT_TYPE_NAME,
                    null
            ));
        }
        return prerequisiteState;
    }

    public DjiSdkState getState() {
        return state;
    }

    public void addListener(DjiSdkStateListener listener) {
        listeners.add(listener);
        // The new listener immediately receives the current snapshot, on the main thread by way of
        // dispatch.
        dispatch(listener, state);
    }

    public void removeListener(DjiSdkStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Registers the SDK callbacks, then the network listener; connect, disconnect and change
     * events are posted to the main handler before they touch state, so they apply in arrival
     * order.
     */
    private void initializeSdk(Application application) {
        SDKManager.getInstance().init(application.getApplicationContext(), new SDKManagerCallback() {
            @Override
            public void onRegisterSuccess() {
                // Keeps the link and product fields but clears the battery value;
                // listenProductType returns early unless SDKManager reports the app as registered.
                updateState(current -> copyState(
                        DjiRegistrationStatus.REGISTERED,
                        "DJI SDK 已注册",
                        current.getInitEvent(),
                        current.isRawProductLinkConnected(),
                        current.getProductId(),
                        current.getRawProductTypeName(),
                        null
                ));
                listenProductType();
                // Battery listening starts here only if the snapshot already counts a recognized
                // product as connected.
                if (state.isProductConnected()) {
                    listenBatteryPercentage();
                }
            }

            @Override
            public void onRegisterFailure(IDJIError error) {
                // Failure drops the link flag and type name, which also makes DjiSdkState store a
                // null battery value.
                updateState(current -> copyState(
                        DjiRegistrationStatus.FAILED,
                        "DJI SDK 注册失败：" + errorDescription(error),
                        current.getInitEvent(),
                        false,
                        current.getProductId(),
                        DjiSdkState.UNKNOWN_PRODUCT_TYPE_NAME,
                        null
                ));
                stopBatteryPercentageListener();
            }

            @Override
            public void onProductDisconnect(int productId) {
                mainHandler.post(() -> {
                    updateState(current -> copyState(
                            current.getRegistrationStatus(),
                            "无人机已断开",
                            current.getInitEvent(),
                            false,
                            productId,
                            DjiSdkState.UNKNOWN_PRODUCT_TYPE_NAME,
                            null
                    ));
                    // Resets the preview session as well, then stops battery updates.
                    DjiPreviewSession.getInstance().reset();
                    stopBatteryPercentageListener();
                });
            }

            @Override
            public void onProductConnect(int productId) {
                mainHandler.post(() -> {
                    // The old battery listener is stopped before the state update so it cannot
                    // write a percentage for the new link; the type name is carried over until the
                    // type listener reports.
                    stopBatteryPercentageListener();
                    updateState(current -> copyState(
                            current.getRegistrationStatus(),
                            "无人机已连接",
                            current.getInitEvent(),
                            true,
                            productId,
                            current.getRawProductTypeName(),
                            null
                    ));
                    // listenProductType does nothing if it is already attached;
                    // listenBatteryPercentage then starts only if the carried-over type counts as
                    // connected.
                    listenProductType();
                    listenBatteryPercentage();
                });
            }

            @Override
            public void onProductChanged(int productId) {
                mainHandler.post(() -> {
                    // Only the product id changes here; battery listening is restarted against the
                    // new id when the product still counts as connected.
                    stopBatteryPercentageListener();
                    updateState(current -> copyState(
                            current.getRegistrationStatus(),
                            current.getMessage(),
                            current.getInitEvent(),
                            current.isRawProductLinkConnected(),
                            productId,
                            current.getRawProductTypeName(),
                            null
                    ));
                    listenProductType();
                    if (state.isProductConnected()) {
                        listenBatteryPercentage();
                    }
                });
            }

            @Override
            public void onInitProcess(DJISDKInitEvent event, int totalProcess) {
                // INITIALIZE_COMPLETE gets a fixed text; any other event yields its enum name
                // followed by totalProcess in the message.
                String message = event == DJISDKInitEvent.INITIALIZE_COMPLETE
                        ? "初始化完成"
                        : "初始化中：" + event.name() + "（" + totalProcess + "）";
                // Each init event puts the status back to INITIALIZING, completion included;
                // onRegisterSuccess later moves it to REGISTERED.
                updateState(current -> copyState(
                        DjiRegistrationStatus.INITIALIZING,
                        "DJI SDK 初始化中",
                        message,
                        current.isRawProductLinkConnected(),
                        current.getProductId(),
                        current.getRawProductTypeName(),
                        current.getBatteryPercentage()
                ));
                if (event == DJISDKInitEvent.INITIALIZE_COMPLETE) {
                    // sdkInitialized is set before registerApp, so from this point the network
                    // listener may retry registration.
                    sdkInitialized = true;
                    SDKManager.getInstance().registerApp();
                }
            }

            @Override
            public void onDatabaseDownloadProgress(long current, long total) {
                // Only initEvent changes; for current 512 and total 2048 it reads 数据库下载：512 /
                // 2048.
                updateState(currentState -> copyState(
                        currentState.getRegistrationStatus(),
                        currentState.getMessage(),
                        "数据库下载：" + current + " / " + total,
                        currentState.isRawProductLinkConnected(),
                        currentState.getProductId(),
                        currentState.getRawProductTypeName(),
                        currentState.getBatteryPercentage()
                ));
            }
        });
        DJINetworkManager.getInstance().addNetworkStatusListener(networkStatusListener);
    }

    private void listenProductType() {
        if (productListenerStarted || !SDKManager.getInstance().isRegistered()) {
            return;
        }
        productListenerStarted = true;
        DJIKey<ProductType> productTypeKey = KeyTools.createKey(ProductKey.KeyProductType);
        KeyManager.getInstance().listen(
                productTypeKey,
                productListenerHolder,
                true,
                (oldValue, newValue) -> {
                    ProductType newProductType = newValue;
                    // The type name is stored only while the raw link is up, otherwise the unknown
                    // name, which DjiSdkState treats as not connected; a link that is up with type
                    // UNRECOGNIZED stores UNRECOGNIZED and productConnected stays false.
                    updateState(current -> copyState(
                            current.getRegistrationStatus(),
                            productTypeMessage(current, newProductType),
                            current.getInitEvent(),
                            current.isRawProductLinkConnected(),
                            current.getProductId(),
                            current.isRawProductLinkConnected() && newProductType != null
                                    ? newProductType.name()
                                    : DjiSdkState.UNKNOWN_PRODUCT_TYPE_NAME,
                            current.getBatteryPercentage()
                    ));
                    // Re-evaluated after each type update: a recognized connected type starts
                    // battery listening, anything else stops it.
                    if (state.isProductConnected()) {
                        listenBatteryPercentage();
                    } else {
                        stopBatteryPercentageListener();
                    }
                }
        );
    }

    private void listenBatteryPercentage() {
        synchronized (batteryListenerLock) {
            // The previous listener is stopped first, so only one battery listener is attached to
            // the holder and it carries the newest session.
            stopBatteryPercentageListenerLocked();
            // Requires REGISTERED and a recognized connected product; otherwise the listener is
            // simply left stopped.
            if (!state.isProductConnected()
                    || state.getRegistrationStatus() != DjiRegistrationStatus.REGISTERED) {
                return;
            }

            // Every callback below captures this session number.
            long session = batterySessionGate.beginSession();
            DJIKey<Integer> batteryKey;
            try {
                batteryKey = KeyTools.createKey(BatteryKey.KeyChargeRemainingInPercent, MAIN_BATTERY);
                // An unsupported key publishes null and stops the listener.
                if (!KeyManager.getInstance().isKeySupported(batteryKey)) {
                    handleBatteryPercentage(null, session);
                    stopBatteryPercentageListenerLocked();
                    return;
                }
            } catch (RuntimeException | LinkageError error) {
                DjiFileLog.w(TAG, "创建或检查飞行器电量 Key 失败", error);
                handleBatteryPercentage(null, session);
                stopBatteryPercentageListenerLocked();
                return;
            }
            try {
                // Reads the cached value once, so the state has a percentage before the first
                // listen callback arrives.
                Integer cachedPercentage = KeyManager.getInstance().getValue(batteryKey);
                handleBatteryPercentage(cachedPercentage, session);
            } catch (RuntimeException | LinkageError error) {
                DjiFileLog.w(TAG, "读取飞行器电量失败", error);
                handleBatteryPercentage(null, session);
            }

            try {
                KeyManager.getInstance().listen(
                        batteryKey,
                        batteryListenerHolder,
                        true,
                        (oldValue, newValue) -> handleBatteryPercentage(newValue, session)
                );
                // If the session is no longer active, or the product or registration went away
                // while listen ran, the listener just attached is removed again.
                if (!batterySessionGate.isActive(session)
                        || !state.isProductConnected()
                        || state.getRegistrationStatus() != DjiRegistrationStatus.REGISTERED) {
                    stopBatteryPercentageListenerLocked();
                }
            } catch (RuntimeException | LinkageError error) {
                DjiFileLog.w(TAG, "监听飞行器电量失败", error);
                handleBatteryPercentage(null, session);
                stopBatteryPercentageListenerLocked();
            }
        }
    }

    /**
     * Entry point for every battery value; values with an inactive session, or arriving without a
     * registered, recognized connected product, are dropped.
     */
    private void handleBatteryPercentage(Integer value, long session) {
        batterySessionGate.runIfActive(session, () -> {
            if (state.isProductConnected()
                    && state.getRegistrationStatus() == DjiRegistrationStatus.REGISTERED) {
                publishBatteryPercentage(DjiBatteryPercentage.normalize(value));
            }
        });
    }

    private void publishBatteryPercentage(Integer batteryPercentage) {
        Integer normalized = DjiBatteryPercentage.normalize(batteryPercentage);
        // The checks are repeated inside the updater because the state may change between the
        // caller's check and the lock; returning current when nothing changed makes updateState
        // skip notifying.
        updateState(current -> {
            if (current.isProductConnected()
                    && current.getRegistrationStatus() == DjiRegistrationStatus.REGISTERED
                    && !Objects.equals(current.getBatteryPercentage(), normalized)) {
                return copyState(
                        current.getRegistrationStatus(),
                        current.getMessage(),
                        current.getInitEvent(),
                        current.isRawProductLinkConnected(),
                        current.getProductId(),
                        current.getRawProductTypeName(),
                        normalized
                );
            }
            return current;
        });
    }

    private void stopBatteryPercentageListener() {
        synchronized (batteryListenerLock) {
            stopBatteryPercentageListenerLocked();
        }
    }

    private void stopBatteryPercentageListenerLocked() {
        // The session is invalidated before cancelListen, so it is already invalid even when
        // cancelListen throws and the error is only logged.
        batterySessionGate.invalidateSession();
        try {
            KeyManager.getInstance().cancelListen(batteryListenerHolder);
        } catch (RuntimeException | LinkageError error) {
            DjiFileLog.w(TAG, "取消飞行器电量监听失败", error);
        }
    }

    private void publishBlockedState(DjiPrerequisiteState prerequisiteState) {
        // Only the runtime-permission state gets its own message; every other non-Ready state is
        // reported as a missing App Key.
        String message = prerequisiteState == DjiPrerequisiteState.RuntimePermissionsRequired.INSTANCE
                ? "无人机权限未授权"
                : "DJI App Key 未配置";
        publish(copyState(
                DjiRegistrationStatus.BLOCKED,
                message,
                "",
                false,
                null,
                DjiSdkState.UNKNOWN_PRODUCT_TYPE_NAME,
                null
        ));
    }

    /**
     * With no raw link the existing message is kept; with a link, null maps to the unknown name,
     * UNRECOGNIZED to the unrecognized name, and any other type to the connected message.
     */
    private String productTypeMessage(DjiSdkState current, ProductType productType) {
        if (!current.isRawProductLinkConnected()) {
            return current.getMessage();
        }
        if (productType == null) {
            return DjiSdkState.UNKNOWN_PRODUCT_TYPE_NAME;
        }
        if (productType == ProductType.UNRECOGNIZED) {
            return DjiSdkState.UNRECOGNIZED_PRODUCT_NAME;
        }
        return "无人机已连接";
    }

    /**
     * Wraps the seven-argument constructor, which derives productConnected, productName and the
     * kept battery value from these raw inputs.
     */
    private DjiSdkState copyState(
            DjiRegistrationStatus registrationStatus,
            String message,
            String initEvent,
            boolean rawProductLinkConnected,
            Integer productId,
            String rawProductTypeName,
            Integer batteryPercentage
    ) {
        return new DjiSdkState(
                registrationStatus,
                message,
                initEvent,
                rawProductLinkConnected,
                productId,
                rawProductTypeName,
                batteryPercentage
        );
    }

    /**
     * Replaces the state no matter what the current one holds.
     */
    private void publish(DjiSdkState nextState) {
        updateState(currentState -> nextState);
    }

    /**
     * The updater runs under the lock against the latest snapshot, so concurrent updates never
     * lose each other's fields. Returning the same instance skips notifying and logging, and a
     * null result throws. Listeners are dispatched inside the lock, so snapshots reach them in
     * swap order; the log write happens after the lock is released.
     */
    private void updateState(StateUpdater updater) {
        String logMessage = null;
        synchronized (lock) {
            DjiSdkState currentState = state;
            DjiSdkState nextState = Objects.requireNonNull(updater.update(currentState));
            if (nextState == currentState) {
                return;
            }
            state = nextState;
            logMessage = stateLogMessageIfChanged(nextState);
            for (DjiSdkStateListener listener : listeners) {
                dispatch(listener, nextState);
            }
        }
        if (logMessage != null) {
            DjiFileLog.i(TAG, logMessage);
        }
    }

    /**
     * Battery percentage is not part of the signature, so a change to the battery value alone is
     * never logged.
     */
    private String stateLogMessageIfChanged(DjiSdkState nextState) {
        String signature = stateLogSignature(nextState);
        if (Objects.equals(lastStateLogSignature, signature)) {
            return null;
        }
        lastStateLogSignature = signature;
        return "sdk_state " + signature;
    }

    private String stateLogSignature(DjiSdkState nextState) {
        return "registrationStatus=" + nextState.getRegistrationStatus()
                + " rawProductLinkConnected=" + nextState.isRawProductLinkConnected()
                + " productConnected=" + nextState.isProductConnected()
                + " productUnrecognized=" + nextState.isProductUnrecognized()
                + " productId=" + nextState.getProductId()
                + " rawProductTypeName=" + nextState.getRawProductTypeName()
                + " productName=" + nextState.getProductName()
                + " initEvent=" + nextState.getInitEvent()
                + " message=" + nextState.getMessage();
    }

    private void dispatch(DjiSdkStateListener listener, DjiSdkState nextState) {
        // On the main thread the listener runs at once, still inside updateState's lock; from any
        // other thread it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onStateChanged(nextState);
        } else {
            mainHandler.post(() -> listener.onStateChanged(nextState));
        }
    }

    private String errorDescription(IDJIError error) {
        // A null error is reported as 未知错误.
        return error == null ? "未知错误" : error.description();
    }

    /**
     * A null or blank message falls back to the exception's simple class name, e.g.
     * NullPointerException for one thrown without a message.
     */
    private String safeMessage(Throwable error) {
        String message = error.getMessage();
        return message == null || message.trim().isEmpty()
                ? error.getClass().getSimpleName()
                : message;
    }

    /**
     * Must return non-null; returning its argument means no change.
     */
    private interface StateUpdater {
        DjiSdkState update(DjiSdkState currentState);
    }
}
