/*
 * Lets the user switch between two album creation forms inside a React Native view and reports the
 * result back to JavaScript. albumType holds "0" for the live album form or "1" for the selected
 * album form. setAlbumType restyles the two tabs and swaps the matching child fragment into
 * frameLayout. goBack is the way out: the title bar's back arrow calls it with false, and the
 * callbacks of the child fragments placed by setAlbumType call it with true. Both send an onBack
 * event to the view identified by reactNativeViewId.
 */
package com.peltaria.picturelive.ui.fragment

import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.picturelive.R
import com.peltaria.picturelive.databinding.FragmentCreateAlbumBaseBinding
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter

/**
 * 直播相册/场次精选相册
 */
class CreateAlbumBaseFragment(
    private val reactContext: ReactContext,
    private val reactNativeViewId: Int,
    private var albumType: String,
) : BaseFragment(R.layout.fragment_create_album_base) {

    private val mBinding: FragmentCreateAlbumBaseBinding by FragmentViewBindingDelegate(
        FragmentCreateAlbumBaseBinding::class.java,
        this
    )

    private val mLiveFragment by lazy {
        QuickCreateAlbumFragment() {
            goBack(true)
        }
    }
    private val mSelectAlbumFragment by lazy {
        CreateSelectAlbumFragment(back = {
            goBack(true)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Applies the type passed to the constructor, so the matching tab and form appear on open.
        setAlbumType(albumType)
    }

    private fun initView() {
        mBinding.tbTitleBar.setLeftClickListener {
            goBack(false)
        }
        mBinding.viewLiveAlbum.setOnClickListener {
            // Stores the new type so that a later goBack reports the tab chosen last.
            albumType = "0"
            setAlbumType(albumType)
        }
        mBinding.viewSelectAlbum.setOnClickListener {
            albumType = "1"
            setAlbumType(albumType)
        }
    }

    /**
     * Each call first resets both tabs to the unselected colour and icon, then highlights only the
     * tab matching type. A value other than "0" or "1" leaves both tabs unselected and commits no
     * fragment.
     */
    private fun setAlbumType(type: String) {
        mBinding.viewLiveAlbum.isSelected = false
        mBinding.viewSelectAlbum.isSelected = false
        mBinding.tvLiveAlbum.setTextColor(ColorUtils.getColor(R.color.color_7b))
        mBinding.tvSelectAlbum.setTextColor(ColorUtils.getColor(R.color.color_7b))
        mBinding.ivLiveAlbum.setImageResource(R.drawable.ic_live_album)
        mBinding.ivSelectAlbum.setImageResource(R.drawable.ic_select_album)
        childFragmentManager.beginTransaction().apply {
            if (type == "0") {
                mBinding.viewLiveAlbum.isSelected = true
                mBinding.tvLiveAlbum.setTextColor(ColorUtils.getColor(R.color.text_color))
                mBinding.ivLiveAlbum.setImageResource(R.drawable.ic_live_album_s)
                // Each switch builds a new fragment whose callback reports needRefresh as true.
                replace(R.id.frameLayout, QuickCreateAlbumFragment {
                    goBack(true)
                }).commitAllowingStateLoss()
            }
            if (type == "1") {
                mBinding.tvSelectAlbum.setTextColor(ColorUtils.getColor(R.color.text_color))
                mBinding.viewSelectAlbum.isSelected = true
                mBinding.ivSelectAlbum.setImageResource(R.drawable.ic_select_album_s)
                replace(R.id.frameLayout, CreateSelectAlbumFragment(back = {
                    goBack(true)
                })).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Sends needRefresh and the current albumType as onBack through RCTEventEmitter to
     * reactNativeViewId. For example, pressing the back arrow after choosing the second tab sends
     * needRefresh false and albumType "1".
     */
    fun goBack(needRefresh: Boolean = true) {
        val params = Arguments.createMap().apply {
            putBoolean("needRefresh", needRefresh)
            putString("albumType", albumType)
        }
        reactContext.getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(reactNativeViewId, "onBack", params)
    }
}
