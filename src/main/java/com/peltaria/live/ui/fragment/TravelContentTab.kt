/*
 * Defines three tab choices: all, purchased and video.
 */
package com.peltaria.live.ui.fragment

enum class TravelContentTab {
    ALL,
    PURCHASED,
    VIDEO
}
