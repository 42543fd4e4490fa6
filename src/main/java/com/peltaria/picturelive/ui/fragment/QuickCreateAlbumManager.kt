/*
 * Hosts a native album-creation fragment inside a plain FrameLayout for React Native. JavaScript
 * sends "create" with a container view id. On the main thread, the manager then starts a per-frame
 * layout loop for that container and puts CreateAlbumBaseFragment into it, tagged with the id.
 * "destroy" cancels the loop and removes the fragment found by that tag, and dropping the view
 * also cancels its loop. The albumType prop is read when the fragment is built, so it must be set
 * before "create".
 */
package com.peltaria.picturelive.ui.fragment

import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ThreadUtils
import com.peltaria.lib_common.config.UserInfoKVConfig
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class QuickCreateAlbumManager(private val reactContext: ReactContext) :
    ViewGroupManager<FrameLayout>() {

    companion object {
        const val REACT_CLASS = "RNQuickCreateAlbumFragment"
        const val COMMAND_CREATE = 1
        const val COMMAND_DESTROY = 2
    }

    /**
     * One value shared by every view of this manager instance, so the last albumType set applies
     * to every fragment built afterwards.
     */
    private var mAlbumType: String = "0"

    /** Frame callbacks running manual layout, keyed by React view id; touched on the main thread only. */
    private val mFrameCallbacks = HashMap<Int, Choreographer.FrameCallback>()

    override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout = FrameLayout(reactContext)

    override fun onDropViewInstance(view: FrameLayout) {
        super.onDropViewInstance(view)
        val viewId = view.id
        // The id is read before posting because the map is only touched on the main thread.
        ThreadUtils.getMainHandler().post { cancelLayout(viewId) }
    }

    private fun cancelLayout(viewId: Int) {
        // Removing the callback ends the loop that reposts itself in setupLayout; an unknown id
        // does nothing.
        mFrameCallbacks.remove(viewId)?.let { Choreographer.getInstance().removeFrameCallback(it) }
    }


    override fun getCommandsMap() = MapBuilder.of(
        "create", COMMAND_CREATE, "destroy", COMMAND_DESTROY
    )

    override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any>? {
        return MapBuilder.builder<String, Any>()
            .put(
                "onBack",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onBack"))
            )
            .build()
    }

    override fun receiveCommand(root: FrameLayout, commandId: String?, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // Both commands expect the container's React view id at index 0. The command id arrives as
        // a string such as "1" and is parsed with toInt.
        val reactNativeViewId = args?.getInt(0)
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
        ThreadUtils.getMainHandler().post {
            // The same id is used to find the container, to target replace(), and, as a string, as
            // the tag that removeFragment searches for.
            val parentView = root.findViewById<ViewGroup>(reactNativeViewId)
            setupLayout(parentView)
            val fragment = CreateAlbumBaseFragment(reactContext, reactNativeViewId, mAlbumType)
            // The current activity must be a FragmentActivity for the transaction to run.
            val activity = reactContext.currentActivity as FragmentActivity
            activity.supportFragmentManager.beginTransaction()
                .replace(reactNativeViewId, fragment, reactNativeViewId.toString())
                .commitAllowingStateLoss()
        }
    }


    private fun removeFragment(root: FrameLayout, reactNativeViewId: Int) {
        val activity = reactContext.currentActivity as FragmentActivity
        // Only the loop cancellation is posted; the fragment lookup and removal run on the calling
        // thread.
        ThreadUtils.getMainHandler().post { cancelLayout(reactNativeViewId) }
        val fragment = activity.supportFragmentManager.findFragmentByTag(reactNativeViewId.toString())
        if (fragment != null) {
            activity.supportFragmentManager.beginTransaction().remove(fragment)
                .commitAllowingStateLoss()
        }
    }

    // Lays out the fragment's views by hand on every frame, since React Native does not lay out native children.
    private fun setupLayout(view: ViewGroup) {
        // Cancelling first means that a repeated "create" for the same id never leaves two loops
        // running.
        cancelLayout(view.id)
        val callback = object : Choreographer.FrameCallback {
            override fun doFrame(frameTimeNanos: Long) {
                manuallyLayoutChildren(view)
                // Lets listeners in the fragment's views react to the layout done by hand.
                view.viewTreeObserver.dispatchOnGlobalLayout()
                // Reposting on every frame keeps the loop alive until cancelLayout removes it from
                // the map and from Choreographer.
                Choreographer.getInstance().postFrameCallback(this)
            }
        }
        mFrameCallbacks[view.id] = callback
        Choreographer.getInstance().postFrameCallback(callback)
    }

    fun manuallyLayoutChildren(view: ViewGroup) {
        for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            // Each child is forced to the container's measured size; for example, a 1080x600
            // container gives every child 1080x600 placed at (0,0).
            child.measure(
                View.MeasureSpec.makeMeasureSpec(view.measuredWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.measuredHeight, View.MeasureSpec.EXACTLY)
            )
            child.layout(0, 0, child.measuredWidth, child.measuredHeight)
        }
    }

    @ReactProp(name = "token")
    fun setToken(view: FrameLayout, token: String?) {
        token?.let {
            // A null token leaves the stored token unchanged.
            UserInfoKVConfig.putAuthToken(it).commit()
        }
    }

    @ReactProp(name = "albumType")
    fun setAlbumType(view: FrameLayout, albumType: String?) {
        mAlbumType = albumType ?: "0"
    }

    override fun getName(): String = REACT_CLASS
}
