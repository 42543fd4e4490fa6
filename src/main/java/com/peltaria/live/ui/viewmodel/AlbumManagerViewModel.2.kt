package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksViewModel
import com.peltaria.airetoucher.api.AiRetoucherStatics
import com.peltaria.airetoucher.api.AlbumCateBean
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.api.SaveCorrectBean
import com.peltaria.airetoucher.api.SavePreSetBean
import com.peltaria.airetoucher.enums.AlbumUserRole
import com.peltaria.live.bean.AlbumGiveHistoryRes
import com.peltaria.live.bean.AlbumPrinterErrorRes
import com.peltaria.live.bean.AlbumPrinterReq
import com.peltaria.live.bean.CameraRoleBean
import com.peltaria.live.bean.ImageCateBean
import com.peltaria.live.bean.ImageManagerParams
import com.peltaria.live.bean.ImageManagerResp
import com.peltaria.live.bean.ImagePicDetailItem
import com.peltaria.live.bean.ImageRebuildModelItem
import com.peltaria.live.bean.ImageRebuildModelReq
import com.peltaria.live.bean.PhotoPrinterStatus
import kotlinx.coroutines.launch

/**
 * Every call launches on viewModelScope and reports through its callback instead of state, so a
 * callback never fires once that scope is cancelled.
 */
class AlbumManagerViewModel(state: AlbumListState) : MavericksViewModel<AlbumListState>(state) {
    /**
     * Null until assigned.
     */
    var mStatics: AiRetoucherStatics? = null

    //是否是微信登录的号
    var mWxTag: Boolean = false
    var mCameraRole: ArrayList<CameraRoleBean> = ArrayList() // 无校准角色（如果有多个是无校准角色，这里会有多个相同的）
    var mAllAlbumSetJ: ArrayList<AlbumPreSetBean> = ArrayList() // 精修
    var mAllAlbumSetQ: ArrayList<AlbumPreSetBean> = ArrayList() // 全网
    var mAllAlbumCate: List<AlbumCateBean> = ArrayList() // 分类
    /**
     * Holds an AlbumUserRole id, starting as OWNER until something assigns another.
     */
    var mUserRote = AlbumUserRole.OWNER.id // 默认主人角色

    //图片视图类型
    private val imgViewTypeMap = mutableMapOf<String, Int>()
    fun updateImageViewType(encContentId: String, type: Int) {
        imgViewTypeMap[encContentId] = type
    }

    /**
     * Null for any id never passed to updateImageViewType.
     */
    fun getImageViewType(encContentId: String): Int? = imgViewTypeMap[encContentId]

    fun getImageList(
        bean: ImageManagerParams,
        isLoading: Boolean,
        callable: (ImageManagerResp) -> Unit,
    ) {
        // copy() with no arguments changes no field, so the state passed on equals the current
        // one; this runs only when isLoading is true.
        if (isLoading) setState { copy() }
        viewModelScope.launch {
            // The loader receives the ViewModel itself as well as the callback, whereas calls such
            // as removeImages get only the callback.
            loadImageList(bean, callable, this@AlbumManagerViewModel)
        }
    }

    fun queryCorrectStatus(idList: List<String>) {
        viewModelScope.launch {
            loadCorrectStatus(idList)
        }
    }

    fun queryImageCate(albumId: String, callable: ((List<ImageCateBean>) -> Unit)? = null) {
        viewModelScope.launch {
            loadImageCate(albumId, this@AlbumManagerViewModel, callable)
        }
    }

    fun deleteAlbum(albumId: String, callable: (() -> Unit)? = null) {
        viewModelScope.launch {
            removeAlbum(albumId, callable)
        }
    }

    fun queryCameraRole(albumId: String, callable: ((Boolean) -> Unit)? = null) {
        viewModelScope.launch {
            loadCameraRole(albumId, this@AlbumManagerViewModel, callable)
        }
    }

    fun checkAlbumCanUpload(albumId: String, callable: ((Boolean, String) -> Unit)? = null) {
        // Unlike getImageList, this unchanged state pass runs on every call before the upload
        // check starts.
        setState { copy() }
        viewModelScope.launch {
            checkUploadPermission(albumId, callable, this@AlbumManagerViewModel)
        }
    }

    fun deleteImages(images: List<String>, callable: () -> Unit) {
        viewModelScope.launch {
            removeImages(images, callable)
        }
    }

    fun addAlbumCate(category_name: String, enc_album_id: String, callable: (Long) -> Unit) {
        viewModelScope.launch {
            createAlbumCate(category_name, enc_album_id, callable)
        }
    }

    fun moveCate(category_id: Long, content_list: List<String>, enc_album_id: String, callable: () -> Unit) {
        viewModelScope.launch {
            moveCategory(category_id, content_list, enc_album_id, callable)
        }
    }

    fun checkPrinter(content_list: List<Long>, callable: (List<PhotoPrinterStatus>) -> Unit) {
        viewModelScope.launch {
            loadPrinterStatus(content_list, callable)
        }
    }

    fun getPrinterSize(list: List<Long>, callable: (List<String>) -> Unit) {
        viewModelScope.launch {
            loadPrinterSize(list, callable)
        }
    }

    /**
     * Single-content form of batchPublic, taking the same client_show flag.
     */
    fun public_(enc_album_id: String, enc_content_id: String, client_show: Boolean, callable: (Boolean) -> Unit) {
        viewModelScope.launch {
            publicPhoto(enc_album_id, enc_content_id, client_show, callable)
        }
    }

    /**
     * 批量发布
     */
    fun batchPublic(enc_album_id: String, image_id_list: List<String>, client_show: Boolean, callable: (Boolean) -> Unit) {
        viewModelScope.launch {
            batchPublicPhotos(enc_album_id, image_id_list, client_show, callable)
        }
    }


    fun getPresetCate(albumId: String, callable: (Boolean) -> Unit) {
        viewModelScope.launch {
            loadPresetCate(albumId, this@AlbumManagerViewModel, callable)
        }
    }

    fun getPresetCateLaipai(albumId: String, callable: (Boolean) -> Unit) {
        viewModelScope.launch {
            loadPresetCateLaipai(albumId, this@AlbumManagerViewModel, callable)
        }
    }


    fun updateCorrectType(bean: SaveCorrectBean, presetBean: SavePreSetBean, callable: (Boolean) -> Unit) {
        viewModelScope.launch {
            saveCorrectType(bean, presetBean, callable)
        }
    }

    fun setPicTop(enc_album_content_id: String, callable: ((Boolean) -> Unit)? = null) {
        viewModelScope.launch {
            savePicTop(enc_album_content_id, callable)
        }
    }

    /**
     * 查询重建模型
     */
    fun picRebuildModel(enc_album_id: String, callable: ((List<ImageRebuildModelItem>) -> Unit)? = null) {
        viewModelScope.launch {
            loadRebuildModel(enc_album_id, callable)
        }
    }

    /**
     * 重建
     * @param bean ImageRebuildModelReq
     * @param callable Function1<Boolean, Unit>?
     */
    fun rebuildPreset(bean: ImageRebuildModelReq, callable: ((Boolean) -> Unit)? = null) {
        viewModelScope.launch {
            rebuildPresetModel(bean, callable)
        }
    }

    /**
     * 查询图片详情
     * @param enc_album_id String
     * @param enc_content_id String
     * @param query_original Boolean
     * @param callable Function1<ImagePicDetailItem, Unit>?
     */
    fun getImagePicDetail(
        enc_album_id: String, enc_content_id: String, query_original: Boolean = false,
        callable: ((ImagePicDetailItem) -> Unit)? = null
    ) {
        viewModelScope.launch {
            loadImagePicDetail(enc_album_id, enc_content_id, query_original, callable)
        }
    }

    /**
     * 获取相框配置
     * @param encAlbumId String
     */
    fun getPhotoFrameConfig(encAlbumId: String) {
        viewModelScope.launch {
            loadPhotoFrameConfig(encAlbumId, this@AlbumManagerViewModel)
        }
    }

    /**
     * 获取赠送记录
     * @param encAlbumId String
     */
    fun getGiveHistory(encAlbumId: String) {
        viewModelScope.launch {
            loadGiveHistory(encAlbumId, this@AlbumManagerViewModel)
        }
    }

    /**
     * 赠送
     * @param bean GiveRequestBean
     * @param callable Function1<Boolean, Unit>?
     */
    fun givePhoto(
        bean: AlbumGiveHistoryRes.GiveRequestBean,
        callable: ((Boolean) -> Unit)? = null
    ) {
        viewModelScope.launch {
            sendPhoto(bean, callable)
        }
    }

    /**
     * 查询备注
     * @param encAlbumId String
     */
    fun getAlbumRemark(encAlbumId: String, callable: ((String) -> Unit)? = null) {
        viewModelScope.launch {
            loadAlbumRemark(encAlbumId, callable)
        }
    }

    /**
     * 请求打印
     * @param bean AlbumPrinterReq
     * @param callable Function2<Boolean, AlbumPrinterErrorRes, Unit>?
     */
    fun requestPrint(
        bean: AlbumPrinterReq,
        callable: ((isSuccess: Boolean, errorBean: AlbumPrinterErrorRes) -> Unit)? = null
    ) {
        viewModelScope.launch {
            submitPrint(bean, callable)
        }
    }
}
