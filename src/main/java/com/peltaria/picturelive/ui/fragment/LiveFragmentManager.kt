/*
 * Exposes a React Native view, registered under REACT_CLASS, that hosts a LiveFragment inside a
 * plain FrameLayout. The @ReactProp setters store the album, user, URL, token and live settings;
 * the album is kept in mAlbum, which createFragment needs to be set already. The "create" command
 * replaces the fragment into the RN view with the given id and starts a per-frame loop that
 * measures and lays out the children of that view's parent. The "destroy" command stops that loop
 * and removes the fragment. mFrameCallbacks ties each parent to its loop so both commands can find
 * it.
 */
package com.peltaria.picturelive.ui.fragment

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumCategory
import com.peltaria.lib_network.model.UserInfo
import com.peltaria.picturelive.data.bean.AlbumConfig
import com.peltaria.picturelive.data.bean.ConnectMode
import com.peltaria.picturelive.data.bean.UploadMode
import com.peltaria.picturelive.data.bean.UploadSize
import com.peltaria.picturelive.utils.config.AlbumKVConfig
import com.peltaria.picturelive.utils.config.NetApiMPKVConfig
import com.peltaria.picturelive.utils.config.UserInfoMPKVConfig
import com.drake.net.NetConfig
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class LiveFragmentManager(
    private val reactContext: ReactContext
) : ViewGroupManager<FrameLayout>() {

    companion object {

        const val REACT_CLASS = "RNLiveFragment"
        const val COMMAND_CREATE = 1
        const val COMMAND_DESTROY = 2

    }

    /**
     * Only setAlbum sets this and createFragment reads it, so a create command that arrives before
     * any albumConfig prop throws UninitializedPropertyAccessException.
     */
    private lateinit var mAlbum: Album

    /**
     * Holds at most one frame callback per parent view: setupLayout replaces the entry and
     * stopLayout removes it. Keeping the callback here is what lets the loop be cancelled later.
     */
    private val mFrameCallbacks = HashMap<ViewGroup, Choreographer.FrameCallback>()

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
        return FrameLayout(reactContext)
    }

    /**
     * Maps the JS command names to the ids that receiveCommand switches on.
     */
    override fun getCommandsMap(): MutableMap<String, Int> {
        return MapBuilder.of(
            "create", COMMAND_CREATE,
            "destroy", COMMAND_DESTROY
        )
    }

    /**
     * Registers each of the four bubbling events under a JS handler prop of the same name, e.g.
     * onBack.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put(
                "onBack",
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", "onBack")
                )
            )
            .put(
                "onNavigationTitle",
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", "onNavigationTitle")
                )
            )
            .put(
                "onSetting",
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", "onSetting")
                )
            )
            .put(
                "onTokenInvalid",
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", "onTokenInvalid")
                )
            ).build()
    }

    override fun receiveCommand(root: FrameLayout, commandId: String?, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // The first argument is the RN view id, which names both the fragment container and the
        // fragment tag; if args is null, the !! below throws.
        val reactNativeViewId = args?.getInt(0)
        // The command id arrives as a string such as "1" and is parsed here. Numeric ids other
        // than create and destroy do nothing, while non-numeric ones throw NumberFormatException.
        when (commandId?.toInt()) {
            COMMAND_CREATE -> {
                createFragment(root, reactNativeViewId!!)
            }
            COMMAND_DESTROY -> {
                removeFragment(root, reactNativeViewId!!)
            }
        }
    }

    private fun createFragment(root: FrameLayout, reactNativeViewId: Int) {
        // The loop runs on the parent of the target view, not on the view itself, so
        // manuallyLayoutChildren sizes the target to the parent's measured size.
        val parentView: ViewGroup = root.findViewById<View>(reactNativeViewId).parent as ViewGroup
        setupLayout(parentView)
        val fragment = LiveFragment.newInstance(reactContext, reactNativeViewId, mAlbum)
        // This cast throws if there is no current activity or if it is not a FragmentActivity.
        val activity = reactContext.currentActivity as FragmentActivity
        activity.supportFragmentManager
            .beginTransaction()
            .replace( reactNativeViewId, fragment, reactNativeViewId.toString())
            .commit()
    }

    private fun removeFragment(root: FrameLayout, reactNativeViewId: Int) {
        (root.findViewById<View>(reactNativeViewId)?.parent as? ViewGroup)?.let { stopLayout(it) }
        val activity = reactContext.currentActivity as FragmentActivity
        val fragment = activity.supportFragmentManager.findFragmentByTag(reactNativeViewId.toString())
        if (fragment != null) {
            activity.supportFragmentManager
                .beginTransaction()
                .remove(fragment)
                .commit()
        }
    }

    private fun setupLayout(view: ViewGroup) {
        // Cancelling first means a repeated create on the same parent does not leave two loops
        // running.
        stopLayout(view)
        val callback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                manuallyLayoutChildren(view)
                // Global layout listeners are notified after each manual pass.
                view.viewTreeObserver.dispatchOnGlobalLayout()
                // Re-posting from inside doFrame keeps the layout running on every frame until
                // stopLayout removes the callback.
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
        mFrameCallbacks[view] = callback
        Choreographer.getInstance().postFrameCallback(callback)
    }

    private fun stopLayout(view: ViewGroup) {
        mFrameCallbacks.remove(view)?.let { Choreographer.getInstance().removeFrameCallback(it) }
    }

    fun manuallyLayoutChildren(view: ViewGroup) {
        // 测量宽高，注意这里现在是按RN父节点算宽高
        for (childIndex in 0..view.childCount - 1) {
            val child = view.getChildAt(childIndex)
            // Every child is measured to exactly the parent's measured size and placed at the top
            // left. For example, a 1080x1920 parent makes each child 1080x1920 at (0,0). With no
            // children the range 0..-1 is empty, so nothing happens.
            val width = view.measuredWidth
            val height = view.measuredHeight
            child.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
            child.layout(0, 0, child.measuredWidth, child.measuredHeight)
        }
    }

    @ReactProp(name = "liveSetting")
    fun setLiveSetting(view: FrameLayout, liveSetting: ReadableMap?) {
        liveSetting?.let {
            val albumId = it.getString("enc_album_id")
            val cameraLinkType = it.getString("cameraLinkType")
            // Falls back to -1 when the category id is missing or not a number
            val categoryId: Number = try {
                it.getDouble("categoryId")
            } catch (e: Exception) {
                -1
            }
            val categoryList = it.getArray("categoryList")
            val modeType = it.getInt("modeType")
            val sizeType = it.getInt("sizeType")
            // cameraLinkType must match a ConnectMode constant name exactly, or valueOf throws
            // IllegalArgumentException; a missing value fails at the !!.
            val connectMode = ConnectMode.valueOf(cameraLinkType!!)
            var albumCategory: AlbumCategory? = null
            if (categoryList != null) {
                for (i in 0 until categoryList.size()) {
                    val category = categoryList.getMap(i)
                    val id = category.getDouble("id")
                    // The first category whose id equals categoryId is used. If categoryId fell
                    // back to -1, it is a boxed Int, which never equals the Double id, so
                    // albumCategory stays null.
                    if (categoryId == id) {
                        val categoryName = category.getString("category_name")
                        val categoryType = category.getInt("category_type")
                        val prevCategoryId = category.getDouble("prev_category_id")
                        val visibleStatus = category.getInt("visible_status")
                        albumCategory = AlbumCategory(
                            id.toLong(),
                            categoryName!!,
                            categoryType,
                            albumId!!,
                            prevCategoryId.toLong(),
                            visibleStatus
                        )
                        break
                    }
                }
            }
            // 1 means automatic, 2 means manual, and any other value, including 0 or a negative,
            // means rate mode.
            val uploadMode = when (modeType) {
                1 -> UploadMode.AUTOMATIC_MODE
                2 -> UploadMode.MANUAL_MODE
                else -> UploadMode.RATE_MODE
            }
            // Values 1 to 4 pick a named size; any other value falls back to RAW.
            val uploadSize = when (sizeType) {
                1 -> UploadSize.ORIGINAL
                2 -> UploadSize.STANDARD
                3 -> UploadSize.HIGH
                4 -> UploadSize.SUPER
                else -> UploadSize.RAW
            }
            val albumConfig = AlbumConfig(
                albumId!!,
                uploadMode,
                uploadSize,
                connectMode,
                albumCategory
            )
            // Persists the config keyed by the album id.
            AlbumKVConfig.putAlbumConfig(albumId, albumConfig)
        }
    }

    @ReactProp(name = "albumConfig")
    fun setAlbum(view: FrameLayout, albumConfig: ReadableMap?) {
        albumConfig?.let {
            val albumName = it.getString("album_name")
            val encAlbumId = it.getString("enc_album_id")
            val encBroadcastId = it.getString("enc_broadcast_id")
            val coverImageId = it.getString("cover_image_id")
            // Times come across the bridge as doubles and are truncated to Long.
            val beginTime = it.getDouble("begin_time")
            val endTime = it.getDouble("end_time")
            val orientation = it.getInt("orientation")
            // The album is only kept in memory here; it reaches LiveFragment when the create
            // command runs.
            mAlbum = Album(
                albumName!!, encAlbumId!!,
                encBroadcastId!!, coverImageId!!,
                orientation, beginTime.toLong(), endTime.toLong()
            )
        }
    }

    @ReactProp(name = "userConfig")
    fun setUserConfig(view: FrameLayout, userConfig: ReadableMap?) {
        userConfig?.let {
            val studioName = it.getString("studioName")
            // A missing or null phone number is stored as an empty string.
            val userPhone = (if (it.hasKey("phoneNumber")) it.getString("phoneNumber") else null) ?: ""
            // studioName is required; a missing one throws at the !!.
            UserInfoMPKVConfig.putUserInfo(UserInfo(userPhone, studioName!!))
        }
    }

    @ReactProp(name = "urlConfig")
    fun setUrlConfig(view: FrameLayout, urlConfig: ReadableMap?) {
        urlConfig?.let {
            val baseUrl = it.getString("YUN_BASE_URL")
            val webviewUrl = it.getString("LIVE_WEBVIEW_URL")
            // YUN_BASE_URL is both persisted and set as the Net host below, while LIVE_WEBVIEW_URL
            // is only persisted.
            NetApiMPKVConfig.putSAASBaseUrl(baseUrl!!)
            NetApiMPKVConfig.putAnonymousBaseUrl(webviewUrl!!)
            NetConfig.host = baseUrl
        }
    }

    @ReactProp(name = "token")
    fun setToken(view: FrameLayout, userToken: String?) {
        // A null token leaves whatever was stored before untouched.
        userToken?.let {
            UserInfoMPKVConfig.putAuthToken(it).commit()
        }
    }

    /**
     * This must match the component name the JS side uses for this view.
     */
    override fun getName(): String {
        return REACT_CLASS
    }
}
