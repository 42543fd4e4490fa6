/*
 * Passes the dialog's chosen number and its host activity to the all-list view's setSpecifyUpload,
 * if that view exists.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.dialog.LiveSpecifyUploadDialog

internal class SpecifyUploadAction(
  private val fragment: LiveFragment,
  private val dialog: LiveSpecifyUploadDialog,
) : Function1<Int, Unit> {
  override fun invoke(it: Int) {
    fragment.mAllLiveList?.setSpecifyUpload(dialog.requireActivity(), it)
  }
}
