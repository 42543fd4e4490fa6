/*
 * Hosts the live screen in its own fcv_root container, adding a LiveFragment there once the view
 * exists and routing back presses to its children. newInstance puts the album into the arguments
 * bundle as a Serializable. The ReactContext and RN view id are kept only as constructor fields
 * and passed straight on to LiveFragment. onBackClick first lets child fragments consume a back
 * press, then pops the child back stack if it has entries, and otherwise returns false so the
 * caller handles it.
 */
package com.peltaria.picturelive.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.peltaria.lib_network.model.Album
import com.peltaria.picturelive.R
import com.facebook.react.bridge.ReactContext

class LiveRootFragment(
    private val reactContext: ReactContext,
    private val reactNativeViewId: Int
) : Fragment(R.layout.fragment_live_root),
    FragmentUtils.OnBackClickListener {

    companion object {
        private const val KEY_ALBUM_INFO = "KEY_ALBUM_INFO"

        fun newInstance(
            reactContext: ReactContext,
            reactNativeViewId: Int,
            albumInfo: Album
        ): LiveRootFragment {
            val fragment = LiveRootFragment(
                reactContext,
                reactNativeViewId
            )
            val bundle = Bundle()
            bundle.putSerializable(KEY_ALBUM_INFO, albumInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads back the album that newInstance stored; the cast fails if the fragment was built
        // without that argument.
        val albumInfo = requireArguments().getSerializable(KEY_ALBUM_INFO) as Album
        // A LiveFragment is added into fcv_root when the container does not already hold one.
        if (childFragmentManager.findFragmentById(R.id.fcv_root) == null) {
            // The child manager restores its fragments when the view is recreated, so without the
            // check a second LiveFragment would be stacked on the restored one.
            FragmentUtils.add(
                childFragmentManager,
                LiveFragment.newInstance(reactContext, reactNativeViewId, albumInfo),
                R.id.fcv_root
            )
        }
    }

    override fun onBackClick(): Boolean {
        // True here means a child fragment's own back listener consumed the press.
        return if (FragmentUtils.dispatchBackPress(childFragmentManager)) {
            true
        } else if (childFragmentManager.backStackEntryCount == 0) {
            false
        } else {
            // The pop is queued rather than run at once, and the press counts as handled.
            childFragmentManager.popBackStack()
            true
        }
    }
}
