/*
 * Caps the preset name field at maxLength characters, showing a tip toast and cutting off the
 * excess after each edit.
 */
package com.peltaria.airetoucher.ui

import android.text.Editable
import android.text.TextWatcher
import com.peltaria.airetoucher.R

class SavePresetNameWatcher(private val maxLength: Int, private val fragment: PresetConfigFragment) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        val length = s?.length ?: 0
        if (length > maxLength) {
            fragment.toastUtils.show(R.string.retoucher_preset_name_length_limit_tip)
            // Example: with maxLength 10 and 12 characters, indices 10 to 12 are deleted; the
            // callback this edit triggers sees length 10 and stops.
            s?.delete(maxLength, s.length)
        }
    }
}
