/*
 * Base for Sony-specific commands; its only constructor requires a SonyCamera.
 */
package com.peltaria.lib_ptp.commands.sony

import com.peltaria.lib_ptp.SonyCamera
import com.peltaria.lib_ptp.commands.Command

abstract class SonyCommand: Command {
    constructor(camera: SonyCamera) : super(camera)
}
