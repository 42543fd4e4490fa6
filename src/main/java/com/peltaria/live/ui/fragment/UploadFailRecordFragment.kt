package com.peltaria.live.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_common.database.UploadFailedRecord
import com.peltaria.lib_common.ui.BaseFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.toast
import com.peltaria.lib_common.utils.updateFailMessages
import com.peltaria.lib_network.model.Album
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.lib_network.model.AlbumType
import com.peltaria.lib_ui.utils.WidgetUtils
import com.peltaria.lib_ui.widget.dialog.MiniLoadingDialog
import com.peltaria.live.R
import com.peltaria.live.databinding.FragmentUploadRecordBinding
import com.peltaria.live.databinding.ItemUploadRecordFailBinding
import com.peltaria.live.ui.activity.LiveActivity
import com.peltaria.live.ui.viewmodel.UploadRecordState
import com.peltaria.live.ui.viewmodel.UploadRecordViewModel
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import kotlinx.coroutines.launch

class UploadFailRecordFragment : BaseFragment(R.layout.fragment_upload_record) {
    private val mBinding by FragmentViewBindingDelegate(FragmentUploadRecordBinding::class.java, this)
    private val mViewModel: UploadRecordViewModel by activityViewModel()
    private lateinit var mLoadingDialog: MiniLoadingDialog
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog must exist before handleState() runs, because the state callback calls show()
        // and dismiss() on this lateinit field.
        mLoadingDialog = WidgetUtils.getMiniLoadingDialog(
            requireContext(),
            getString(R.string.common_loading)
        )
        getData()
        handleState()
    }

    private fun handleState() {
        // uniqueOnly() shows or dismisses the dialog only when showLoading changes, not on every
        // state emission.
        mViewModel.onEach(
            UploadRecordState::showLoading,
            uniqueOnly()
        ) { showLoading ->
            if (showLoading) {
                mLoadingDialog.show()
            } else {
                mLoadingDialog.dismiss()
            }
        }
        mBinding.ivBack.setOnClickListener {
            requireActivity().finish()
        }
        ClickUtils.expandClickArea(mBinding.ivBack, 20)
        mBinding.tvClear.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                val uploadFailedRecordDao =
                    AppDatabase.getDatabase(Utils.getApp()).uploadFailedRecordDao()
                uploadFailedRecordDao.clearAll()
                // The list is reloaded after clearing so it shows empty, then the failure messages
                // are refreshed.
                getData()
                //更新失败
                updateFailMessages()
            }
        }
    }

    private fun getData() {
        mViewModel.getRecords {
            // The adapter and its handlers are set up again on every reload, with the loaded
            // records as models.
            mBinding.recycler.linear().setup {
                addType<UploadFailedRecord> { R.layout.item_upload_record_fail }
                onBind {
                    val getBinding = getBinding<ItemUploadRecordFailBinding>()
                    getModel<UploadFailedRecord>().apply {
                        getBinding.tvTime.text =
                            TimeUtils.millis2String(recordTime, "yyyy年MM月dd日 HH:mm:ss")
                        getBinding.tvTitle.text =
                            "您的照片${uploadParams.fileName}" + "在《${uploadParams.albumName}》中上传失败"
                        if (readed) {
                            getBinding.tvTime.setTextColor(ColorUtils.getColor(R.color.color_222222_40))
                            getBinding.tvTitle.setTextColor(ColorUtils.getColor(R.color.color_222222_40))
                        } else {
                            getBinding.tvTitle.setTextColor(ColorUtils.getColor(R.color.color_222222))
                            getBinding.tvTime.setTextColor(ColorUtils.getColor(R.color.color_7b))
                        }
                    }
                    Glide.with(context).load(getModel<UploadFailedRecord>().uploadParams.originalFilePath)
                        .into(getBinding.ivIcon)
                }

                onClick(R.id.item) {
                    getModel<UploadFailedRecord>().apply {
                        // Readed records ignore taps, so the album check and navigation run at
                        // most once per record.
                        if (readed) return@onClick
                        // A null encAlbumId is passed on as an empty string.
                        mViewModel.getAlbumValid(this.uploadParams.encAlbumId ?: "") { isValid ->
                            if (isValid) {
                                // The record holds only the album name and id, so the album is
                                // built here with a fixed live type and travel sub-type.
                                val album = Album()
                                album.albumName = uploadParams.albumName
                                album.encAlbumId = uploadParams.encAlbumId ?: ""
                                album.albumType = AlbumType.LIVE_ALBUM
                                album.subLiveType = AlbumLiveType.TRAVEL
                                LiveActivity.start(album, true)
                                // This activity is closed after the live page starts, so going
                                // back does not return to this list.
                                requireActivity().finish()
                            } else {
                                "相册已删除".toast()
                            }
                            // The record is marked readed whether or not the album still exists,
                            // so a deleted album's record is dimmed too and is not checked again.
                            this.readed = true
                            viewLifecycleOwner.lifecycleScope.launch {
                                val uploadFailedRecordDao =
                                    AppDatabase.getDatabase(Utils.getApp()).uploadFailedRecordDao()
                                // this@apply is the tapped record itself, saved with readed set;
                                // the reload that follows redraws it in the dimmed colours.
                                uploadFailedRecordDao.update(this@apply)
                                getData()
                                //更新失败
                                updateFailMessages()
                            }
                        }
                    }
                }
            }.models = it
        }
    }
}
