/*
 * Shows the fragment's bottom view only in manual or automatic album mode; a null config or any
 * other mode hides it with GONE.
 */
package com.peltaria.live.ui.fragment

import android.view.View
import com.peltaria.live.ui.viewmodel.LiveState

internal class BottomBarVisibilityAction(
  private val fragment: LiveFragment,
) : Function1<LiveState, Unit> {
  override fun invoke(state: LiveState) {
    fragment.mBinding.viewBottom.visibility = if (state.albumConfig?.isManualMode == true || state.albumConfig?.isAutomaticMode == true) View.VISIBLE else View.GONE
  }
}
