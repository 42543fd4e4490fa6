package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.LiveState

/**
 * 描述：相机连接信息
 */
internal val CameraConnectInfoProperty = LiveState::cameraConnectInfo
