/*
 * Looks up a stored image record by id and, if one exists, opens a dialog with its album id, name
 * and QR code address; otherwise it shows a toast.
 */
package com.peltaria.live.ui.widget

import androidx.fragment.app.FragmentActivity
import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.ui.dialog.SnapshotAlbumCodeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 展示相册二维码
 * @param encImgId 相册图片id，从数据库通过id获取相册id和相册二维码地址
 */
internal suspend fun showAlbumScanCode(activity: FragmentActivity,view: SnapshotLiveUploadListView, encImgId: String) {
    // The database read runs on the IO dispatcher, and execution then returns to the caller's
    // context before the dialog is shown.
    val record = withContext(Dispatchers.IO) {
        AppDatabase.getDatabase(view.context.applicationContext).snapshotImageRecordDao().getRecordById(encImgId)
    }
    if (record == null) {
        toast("相册信息获取失败")
        return
    }
    SnapshotAlbumCodeDialog.newInstance(
        record.encAlbumId,
        record.albumName,
        record.albumQrcodeRrl
    ).show(activity.supportFragmentManager, "SnapshotAlbumCodeDialog")
}
