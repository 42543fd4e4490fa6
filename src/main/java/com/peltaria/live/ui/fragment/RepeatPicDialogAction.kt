/*
 * Maps a repeated-picture dialog choice to the camera operator: 0 calls skipRepeatPic, 1
 * replaceRepeatPic, 2 retainTwoPic. Other values and a null operator do nothing. Unlike
 * RepeatCameraDialogAction, it closes no activity.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.bean.CameraObject

internal class RepeatPicDialogAction(
  private val fragment: LiveFragment,
) : Function2<Int, MutableList<CameraObject>, Unit> {
  override fun invoke(
    option: Int,
    cameraObject: MutableList<CameraObject>,
  ) {
    if (option == 0) {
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
