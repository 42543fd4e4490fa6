/*
 * A CountDownTimer whose finish and tick events are forwarded to optional lambdas.
 */
package com.peltaria.lib_common.utils

import android.os.CountDownTimer

/**
 * The interval comes first here, the reverse of CountDownTimer's own argument order; a null
 * callback is just skipped.
 */
class BaseCountDownTimer(
    countDownInterval: Long,
    millisInFuture: Long,
    private val onTimerFinished: (() -> Unit)?,
    private val onTimerTicked: ((millisUntilFinished: Long) -> Unit)? = null
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        onTimerFinished?.invoke()
    }

    override fun onTick(millisUntilFinished: Long) {
        onTimerTicked?.invoke(millisUntilFinished)
    }

}
