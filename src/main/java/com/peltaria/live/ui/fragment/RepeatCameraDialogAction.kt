/*
 * Forwards the option chosen in a repeated-picture dialog, with the affected camera objects, to
 * the view model's camera operator.
 */
package com.peltaria.live.ui.fragment

import androidx.fragment.app.FragmentActivity
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.ui.activity.CameraMediaPreviewActivity

internal class RepeatCameraDialogAction(
  private val topActivity: FragmentActivity,
  private val fragment: LiveFragment,
) : Function2<Int, MutableList<CameraObject>, Unit> {
  override fun invoke(
    option: Int,
    cameraObject: MutableList<CameraObject>,
  ) {
    // Option 0 first finishes the top activity if it is a media preview screen, then calls
    // skipRepeatPic. Option 1 calls replaceRepeatPic and option 2 calls retainTwoPic. Any other
    // value, or a null operator, calls nothing.
    if (option == 0) {
      if (topActivity is CameraMediaPreviewActivity) {
        topActivity.finish()
      }
      fragment.liveViewModel.mCameraOperator?.skipRepeatPic(cameraObject)
    }
    if (option == 1) {
      fragment.liveViewModel.mCameraOperator?.replaceRepeatPic(cameraObject)
    }
    if (option == 2) {
      fragment.liveViewModel.mCameraOperator?.retainTwoPic(cameraObject)
    }
  }
}
