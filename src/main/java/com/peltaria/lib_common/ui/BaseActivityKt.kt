/*
 * Registers back-press callbacks driven by a lambda that returns true to consume the press.
 * Returning false hands the same press back to the dispatcher. One overload ties the callback to a
 * lifecycle owner, and the other keeps it registered until removed.
 */
@file:JvmName("BaseActivityKt")

package com.peltaria.lib_common.ui

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.LifecycleOwner

fun ComponentActivity.addOnBackPressed(
    owner: LifecycleOwner,
    onBackPressed: () -> Boolean
): OnBackPressedCallback =
    backPressedCallback(this, onBackPressed).also {
        onBackPressedDispatcher.addCallback(owner, it)
    }

fun ComponentActivity.addOnBackPressed(onBackPressed: () -> Boolean): OnBackPressedCallback =
    backPressedCallback(this, onBackPressed).also {
        onBackPressedDispatcher.addCallback(it)
    }

private fun backPressedCallback(
    thisBackPressedCallback: ComponentActivity,
    onBackPressed: () -> Boolean
): OnBackPressedCallback =
    object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!onBackPressed()) {
                // Disabling first stops the dispatcher from handing this press back to the same
                // callback. Re-enabling afterwards keeps the callback active for the next press.
                isEnabled = false
                thisBackPressedCallback.onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }
