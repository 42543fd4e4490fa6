/*
 * Shows a bottom-aligned upload dialog for one video and switches it to a failure screen when told
 * to. Callers create it with newInstance, attach callbacks with the chainable setters, and then
 * call updateProgress, updateStatus or showUploadFailed. Progress or a failure that arrives before
 * the view exists is kept in pendingProgress and failureMessage, and onViewCreated applies it.
 * Once uploadFailed is set, later progress and status calls are ignored, and closing the dialog no
 * longer cancels anything. While the view exists and a positive reservation id was given, a
 * coroutine calls the refresh callback once a minute.
 */
package com.peltaria.live.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.live.R
import com.peltaria.live.databinding.DialogVideoUploadProgressBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * 视频上传进度弹窗
 */
class VideoUploadProgressDialog :
    BaseDialogFragment(R.layout.dialog_video_upload_progress) {

    private val mBinding by FragmentViewBindingDelegate(DialogVideoUploadProgressBinding::class.java, this)
    private var cancelUploadCallback: (() -> Unit)? = null
    private var refreshReservationCallback: ((Long) -> Unit)? = null
    private var reservationHeartbeatJob: Job? = null
    private var exitDialogShowing = false
    private var uploadFailed = false
    private var failureMessage: String? = null
    private var pendingProgress: VideoUploadProgress? = null
    private val videoName: String by lazy {
        arguments?.getString(ARG_VIDEO_NAME).orEmpty()
    }
    /**
     * Bundle.getLong returns 0 for a missing key, and formatFileSize shows 0 as --.
     */
    private val videoSize: Long by lazy {
        arguments?.getLong(ARG_VIDEO_SIZE) ?: 0L
    }
    /**
     * A missing key also reads as 0, so an absent, zero or negative id becomes null and no
     * heartbeat runs.
     */
    private val reservationId: Long? by lazy {
        arguments?.getLong(ARG_RESERVATION_ID)?.takeIf { it > 0L }
    }

    override fun dialogGravity(): Int = Gravity.BOTTOM

    override fun dialogStartEndMargin(): Int = 0

    override fun getDimAmount(): Float = 0.55f

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.tvVideoName.text = videoName
        mBinding.tvVideoSize.text = formatFileSize(videoSize)
        // The close icon cancels at once, without the confirmation that back press and outside
        // touches get.
        mBinding.ivClose.setOnClickListener {
            if (uploadFailed) {
                dismissAllowingStateLoss()
            } else {
                cancelUploadAndDismiss()
            }
        }
        when {
            failureMessage.isNullOrBlank() -> {
                applyProgress(pendingProgress ?: VideoUploadProgress())
                startReservationHeartbeat()
            }
            else -> applyUploadFailed(failureMessage.orEmpty())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press and touching outside both go through cancel(). Overriding it sends them to
        // the exit confirmation while the upload runs.
        return object : Dialog(requireContext(), theme) {
            override fun cancel() {
                if (uploadFailed) {
                    dismissAllowingStateLoss()
                    return
                }
                showExitConfirm()
            }
        }.apply {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    /**
     * 设置取消上传回调，关闭弹窗并取消上传时调用
     */
    fun setCancelUploadCallback(callback: (() -> Unit)? = null): VideoUploadProgressDialog {
        cancelUploadCallback = callback
        return this
    }

    fun setRefreshReservationCallback(callback: ((Long) -> Unit)? = null): VideoUploadProgressDialog {
        refreshReservationCallback = callback
        return this
    }

    /**
     * 更新上传进度
     * @param progress 进度百分比（0-100）
     * @param speedBytes 当前速度（字节/秒）
     * @param remainSeconds 预计剩余秒数
     */
    fun updateProgress(progress: Int, speedBytes: Long, remainSeconds: Long) {
        // This keeps late progress events from overwriting the failure screen.
        if (uploadFailed) return
        // Out-of-range values are clamped. For example, 130 becomes 100 and -5 becomes 0.
        pendingProgress = VideoUploadProgress(
            progress = progress.coerceIn(0, 100),
            speedBytes = speedBytes,
            remainSeconds = remainSeconds
        )
        if (isAdded && view != null) {
            applyProgress(pendingProgress ?: return)
        }
    }

    fun updateStatus(status: String) {
        if (uploadFailed) return
        // Unlike progress, a status sent before the view exists is dropped rather than stored.
        if (!isAdded || view == null) return
        mBinding.tvUploadStatus.text = status
    }

    fun showUploadFailed(message: String) {
        // Setting this flag makes every later updateProgress and updateStatus call return early.
        uploadFailed = true
        failureMessage = message
        pendingProgress = VideoUploadProgress()
        if (isAdded && view != null) {
            applyUploadFailed(message)
        }
    }

    private fun startReservationHeartbeat() {
        val reservationId = reservationId ?: return
        // Only one loop runs at a time, and stopReservationHeartbeat clears the reference.
        if (reservationHeartbeatJob != null) return
        // The first refresh comes 60 seconds after start, not at once. Because the loop runs on
        // the fragment's lifecycleScope, it also ends when the fragment is destroyed.
        reservationHeartbeatJob = lifecycleScope.launch {
            while (isActive) {
                delay(60_000L)
                refreshReservationCallback?.invoke(reservationId)
            }
        }
    }

    private fun stopReservationHeartbeat() {
        reservationHeartbeatJob?.cancel()
        reservationHeartbeatJob = null
    }

    private fun showExitConfirm() {
        if (!isAdded) return
        // The flag stops repeated back presses from stacking confirmations, and the dismiss
        // listener resets it.
        if (exitDialogShowing) return
        exitDialogShowing = true
        BaseAlertDialog.newInstance()
            .setMessage("视频正在上传中，关闭弹窗后将取消上传，确定要关闭吗？")
            .setNegative("取消上传") {
                cancelUploadAndDismiss()
            }
            .setPositive("继续上传") {
            }
            .setDismissListener {
                exitDialogShowing = false
            }
            .show(childFragmentManager, "video_upload_exit_confirm_dialog")
    }

    private fun cancelUploadAndDismiss() {
        // The cancel callback runs before dismissal. dismissAllowingStateLoss lets the dismiss
        // also happen after the host has saved its state.
        cancelUploadCallback?.invoke()
        dismissAllowingStateLoss()
    }

    /**
     * This also restores the notice text and visibility that applyUploadFailed changes.
     */
    private fun applyProgress(progress: VideoUploadProgress) {
        mBinding.tvUploadNotice.text = "为了确保上传体验，请勿关闭弹窗，请勿关闭或后台运行APP"
        mBinding.tvUploadError.visibility = View.GONE
        mBinding.viewUploadProgress.visibility = View.VISIBLE
        mBinding.progressUpload.progress = progress.progress
        mBinding.tvProgress.text = "${progress.progress}%"
        // For 1,572,864 bytes/s and 125 seconds, this shows 1.5 MB/s 预计还需2分5秒.
        mBinding.tvUploadSpeed.text = "${formatFileSize(progress.speedBytes)}/s 预计还需${formatRemainTime(progress.remainSeconds)}"
    }

    private fun applyUploadFailed(message: String) {
        // Nothing restarts the heartbeat after a failure, because onViewCreated checks
        // failureMessage first.
        stopReservationHeartbeat()
        mBinding.tvUploadNotice.text = "因上传失败，请关闭弹窗后，重新选择文件上传"
        mBinding.tvUploadError.text = message
        mBinding.tvUploadError.visibility = View.VISIBLE
        mBinding.viewUploadProgress.visibility = View.GONE
        mBinding.progressUpload.progress = 0
        mBinding.tvProgress.text = "0%"
        mBinding.tvUploadStatus.text = "上传失败"
        mBinding.tvUploadSpeed.text = "0 KB/s"
    }

    /**
     * Sizes use 1024-based units with one decimal in the default locale. For example, 1,572,864
     * gives 1.5 MB, 512 gives 512 B, and zero or negative gives --.
     */
    private fun formatFileSize(size: Long): String {
        val kb = 1024.0
        val mb = kb * 1024.0
        val gb = mb * 1024.0
        val value = size.toDouble()
        return when {
            value >= gb -> String.format(Locale.getDefault(), "%.1f GB", value / gb)
            value >= mb -> String.format(Locale.getDefault(), "%.1f MB", value / mb)
            value >= kb -> String.format(Locale.getDefault(), "%.1f KB", value / kb)
            size > 0L -> "$size B"
            else -> "--"
        }
    }

    /**
     * For example, 125 gives 2分5秒, 45 gives 45秒, and zero or negative gives --.
     */
    private fun formatRemainTime(seconds: Long): String {
        if (seconds <= 0L) return "--"
        val minute = seconds / 60
        val second = seconds % 60
        return if (minute > 0) "${minute}分${second}秒" else "${second}秒"
    }

    override fun onDestroyView() {
        // The loop must not outlive the view. Clearing the job lets a recreated view start a new
        // loop.
        stopReservationHeartbeat()
        super.onDestroyView()
    }

    companion object {
        private const val ARG_VIDEO_NAME = "args_video_name"
        private const val ARG_VIDEO_SIZE = "args_video_size"
        private const val ARG_RESERVATION_ID = "args_reservation_id"

        /**
         * The reservation id is stored only when it is non-null, so leaving it out turns off the
         * heartbeat.
         */
        fun newInstance(videoName: String, videoSize: Long, reservationId: Long? = null): VideoUploadProgressDialog {
            return VideoUploadProgressDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_VIDEO_NAME, videoName)
                    putLong(ARG_VIDEO_SIZE, videoSize)
                    if (reservationId != null) {
                        putLong(ARG_RESERVATION_ID, reservationId)
                    }
                }
            }
        }
    }
}
