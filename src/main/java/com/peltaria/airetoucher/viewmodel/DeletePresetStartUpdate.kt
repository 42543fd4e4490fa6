package com.peltaria.airetoucher.viewmodel

private object DeletePresetStartUpdate : (PresetConfigState) -> PresetConfigState
{
    override fun invoke(state: PresetConfigState): PresetConfigState
    {
        // Shows loading while a preset deletion is running.
        return state.copy(isLoading = true)
    }
}
