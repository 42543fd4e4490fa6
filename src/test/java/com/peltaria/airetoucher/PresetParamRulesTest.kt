/*
 * Checks two preset rules through the real classes. An HSL value converts to the eight-colour
 * panel display and back unchanged, and panel values map onto the 0..100 seek bar and back. A
 * PresetConfigViewModel, driven only by its public calls, stores each skin preference's slider
 * value and shows it again when that preference is picked anew. The view model updates its state
 * asynchronously, so the second test polls the state with await before each next step.
 */
package com.peltaria.airetoucher

import com.airbnb.mvrx.withState
import com.peltaria.airetoucher.bean.BaseArgs
import com.peltaria.airetoucher.bean.HSL
import com.peltaria.airetoucher.bean.HUEParams
import com.peltaria.airetoucher.bean.transferDisplay
import com.peltaria.airetoucher.bean.transferParams
import com.peltaria.airetoucher.enums.PresetSkinPrefer
import com.peltaria.airetoucher.ui.PresetConfigFragment
import com.peltaria.airetoucher.ui.dialog.restoreProgress
import com.peltaria.airetoucher.ui.dialog.transferProgress
import com.peltaria.airetoucher.viewmodel.PresetConfigState
import com.peltaria.airetoucher.viewmodel.PresetConfigViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The preset parameter rules: HSL panel values and the skin slider. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PresetParamRulesTest {

    @Test
    fun hslValuesKeepTheirChannelThroughThePanel() {
        // Each channel and slot gets a distinct value, so a swapped channel or slot would break
        // the round-trip equality below.
        val hsl = HSL(false, HUEParams(1, 2, 3, 4, 5, 6, 7, 8), HUEParams(-1, -2, -3, -4, -5, -6, -7, -8), HUEParams(10, 20, 30, 40, 50, 60, 70, 80))
        val display = hsl.transferDisplay()
        assertEquals(listOf("red", "orange", "yellow", "green", "aqua", "blue", "purple", "magenta"), display.list.map { it.type })
        assertEquals(hsl, display.transferParams())
        // A panel value goes on the 0..100 seek bar and comes back the same.
        assertEquals(listOf(0, 50, 75, 100), listOf(-100, 0, 50, 100).map { it.restoreProgress() })
        assertEquals(listOf(-100, 0, 50, 100), listOf(0, 50, 75, 100).map { it.transferProgress() })
    }

    /**
     * Polls the state every 10 ms for up to 5 s and then asserts once more, so a timeout shows up
     * as an assertEquals failure carrying the last value read.
     */
    private fun <T> await(vm: PresetConfigViewModel, read: (PresetConfigState) -> T, expected: T) {
        val end = System.currentTimeMillis() + 5_000
        while (withState(vm, read) != expected && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals(expected, withState(vm, read))
    }

    @Test
    fun aSkinSliderValueIsStoredWhereTheSliderReadsItBack() {
        // Mavericks has to be initialized with the application before any view model is
        // constructed.
        com.airbnb.mvrx.Mavericks.initialize(RuntimeEnvironment.getApplication())
        val vm = PresetConfigViewModel(PresetConfigState(BaseArgs("album", "")))
        vm.selectTab(PresetConfigFragment.Tab.SKIN)
        for ((prefer, value) in listOf(PresetSkinPrefer.ZYMP to 30, PresetSkinPrefer.ZYMB to 40, PresetSkinPrefer.QCXC to 50, PresetSkinPrefer.ZDYF to 60)) {
            vm.updatePresetSkinPrefer(prefer)
            // Waiting until selectSkin equals the new preference keeps changeOptionValue from
            // landing on the previous item.
            await(vm, { it.selectSkin }, prefer)
            vm.changeOptionValue(value)
            await(vm, { it.sliderDefaultValue }, value)
        }
        // Coming back to a preference shows the value set for it, not another item's.
        vm.updatePresetSkinPrefer(PresetSkinPrefer.ZYMB)
        // 40 is the value set while ZYMB was selected, so the slider must not still show ZDYF's
        // 60.
        await(vm, { it.sliderDefaultValue }, 40)
        // The value set under ZDYF stays in the skin state after switching away from it.
        await(vm, { it.skin.tone.even.strength }, 60)
    }
}
