/*
 * Declares no fields or methods, so instances carry only their type.
 */
package com.peltaria.live.bean

class CameraTimeTipEvent
