/*
 * Converts HSL colour adjustments between two layouts: three HUEParams (hue, saturation, luma),
 * each holding one value for each of eight colours, and a display list with one entry per colour
 * that carries all three values. transferDisplay builds that list from an HSL, and transferParams
 * rebuilds an HSL from it by matching each entry's type string. A round trip keeps enable and all
 * 24 values as long as the list has each colour exactly once.
 */
package com.peltaria.airetoucher.bean

/**
 * Each !! throws NullPointerException if hue, sat or luma is null, so this conversion must only
 * run on an HSL whose three groups are all set.
 */
fun HSL.transferDisplay(): HSLDisplay {
    val display = HSLDisplay()
    display.enable = enable

    val list = arrayListOf<HSLDisplayParams>()
    val red = HSLDisplayParams()
    red.type = "red"
    red.hue = hue!!.red
    red.sat = sat!!.red
    red.luma = luma!!.red
    list.add(red)

    val orange = HSLDisplayParams()
    orange.type = "orange"
    orange.hue = hue!!.orange
    orange.sat = sat!!.orange
    orange.luma = luma!!.orange
    list.add(orange)

    val yellow = HSLDisplayParams()
    yellow.type = "yellow"
    yellow.hue = hue!!.yellow
    yellow.sat = sat!!.yellow
    yellow.luma = luma!!.yellow
    list.add(yellow)

    val green = HSLDisplayParams()
    green.type = "green"
    green.hue = hue!!.green
    green.sat = sat!!.green
    green.luma = luma!!.green
    list.add(green)

    val aqua = HSLDisplayParams()
    aqua.type = "aqua"
    aqua.hue = hue!!.aqua
    aqua.sat = sat!!.aqua
    aqua.luma = luma!!.aqua
    list.add(aqua)

    val blue = HSLDisplayParams()
    blue.type = "blue"
    blue.hue = hue!!.blue
    blue.sat = sat!!.blue
    blue.luma = luma!!.blue
    list.add(blue)

    val purple = HSLDisplayParams()
    purple.type = "purple"
    purple.hue = hue!!.purple
    purple.sat = sat!!.purple
    purple.luma = luma!!.purple
    list.add(purple)

    val magenta = HSLDisplayParams()
    magenta.type = "magenta"
    magenta.hue = hue!!.magenta
    magenta.sat = sat!!.magenta
    magenta.luma = luma!!.magenta
    list.add(magenta)

    // The list is always eight entries in the fixed order red, orange, yellow, green, aqua, blue,
    // purple, magenta.
    display.list = list
    return display
}

fun HSLDisplay.transferParams(): HSL {
    val hue = HUEParams()
    val sat = HUEParams()
    val luma = HUEParams()
    // An entry whose type matches none of the eight names is ignored. If a colour appears twice,
    // the later entry wins. If a colour is absent, it keeps the HUEParams default.
    list.forEach {
        if (it.type == "red") {
            hue.red = it.hue
            sat.red = it.sat
            luma.red = it.luma
        }

        if (it.type == "orange") {
            hue.orange = it.hue
            sat.orange = it.sat
            luma.orange = it.luma
        }

        if (it.type == "yellow") {
            hue.yellow = it.hue
            sat.yellow = it.sat
            luma.yellow = it.luma
        }

        if (it.type == "green") {
            hue.green = it.hue
            sat.green = it.sat
            luma.green = it.luma
        }

        if (it.type == "aqua") {
            hue.aqua = it.hue
            sat.aqua = it.sat
            luma.aqua = it.luma
        }

        if (it.type == "blue") {
            hue.blue = it.hue
            sat.blue = it.sat
            luma.blue = it.luma
        }

        if (it.type == "purple") {
            hue.purple = it.hue
            sat.purple = it.sat
            luma.purple = it.luma
        }

        if (it.type == "magenta") {
            hue.magenta = it.hue
            sat.magenta = it.sat
            luma.magenta = it.luma
        }
    }

    return HSL(enable, hue, sat, luma)
}
