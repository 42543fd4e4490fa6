/*
 * Holds the album-manager screen's Mavericks state plus plain mutable fields, and turns each UI
 * call into a coroutine in viewModelScope that hands its arguments and callback to a helper
 * function. Most helpers report back through the callback; a few methods first push a state
 * change, such as the loading marker or the upload-check flag. loadPresetCateLaipai, defined here,
 * runs four requests at once and writes the category list, preset list, user role and statics into
 * the fields before it reports success. The setStateOf wrapper and the setState extension at the
 * end let top-level helpers update state.
 */
package com.peltaria.live.ui.viewmodel

import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.LogUtils
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.airetoucher.api.AiRetoucherStatics
import com.peltaria.airetoucher.api.AlbumCateBean
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.api.SaveCorrectBean
import com.peltaria.airetoucher.api.SavePreSetBean
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.peltaria.airetoucher.enums.AlbumUserRole
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_network.utils.NetRequestWrapper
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
import com.peltaria.live.ui.activity.AlbumManagerActivity
import java.util.concurrent.CancellationException
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Fields below are plain vars, not part of AlbumListState, so changing them does not notify
 * Mavericks subscribers; readers must wait for the loader's callback.
 */
class AlbumManagerViewModel(state: AlbumListState) : MavericksViewModel<AlbumListState>(state) {
    /**
     * Stays null until a statics request has been stored, for example by loadPresetCateLaipai
     * after its category, preset and role results.
     */
    var mStatics: AiRetoucherStatics? = null

    /**
     * setState is protected in MavericksViewModel, so this wrapper exposes it. Here the member
     * setState wins over the extension of the same name, so there is no recursion.
     */
    internal fun setStateOf(reducer: AlbumListState.() -> AlbumListState) = setState(reducer)

    //是否是微信登录的号
    var mWxTag: Boolean = false
    var mCameraRole: ArrayList<CameraRoleBean> = ArrayList() // 无校准角色（如果有多个是无校准角色，这里会有多个相同的）
    var mAllAlbumSetJ: ArrayList<AlbumPreSetBean> = ArrayList() // 精修
    var mAllAlbumSetQ: ArrayList<AlbumPreSetBean> = ArrayList() // 全网
    var mAllAlbumCate: List<AlbumCateBean> = ArrayList() // 分类
    /**
     * loadPresetCateLaipai overwrites this with the fetched role, or with an empty string when
     * that response converts to null.
     */
    var mUserRote = AlbumUserRole.OWNER.id // 默认主人角色

    //图片视图类型
    private val imgViewTypeMap = mutableMapOf<String, Int>()
    fun updateImageViewType(encContentId: String, type: Int) {
        imgViewTypeMap[encContentId] = type
    }

    /**
     * Returns null for any content id that was never passed to updateImageViewType.
     */
    fun getImageViewType(encContentId: String): Int? = imgViewTypeMap[encContentId]

    fun getImageList(
        bean: ImageManagerParams,
        isLoading: Boolean,
        callable: (ImageManagerResp) -> Unit,
    ) {
        // SetImageListLoading is applied only when isLoading is true, and it is applied at once,
        // before the request coroutine starts.
        if (isLoading) setState(SetImageListLoading)
        // Like every method here, the work runs in viewModelScope and is cancelled when the
        // ViewModel is cleared.
        viewModelScope.launch {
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

    fun checkAlbumCanUpload(albumId: String, callable: ((Boolean, String?) -> Unit)? = null) {
        // The flag is set synchronously before the permission check starts; the real outcome comes
        // only through callable.
        setState(CheckAlbumCanUploadTrue)
        viewModelScope.launch {
            checkUploadPermission(albumId, callable)
        }
    }

    fun deleteImages(images: List<String>, callable: () -> Unit) {
        viewModelScope.launch {
            removeImages(images, callable)
        }
    }

    fun addAlbumCate(category_name: String, enc_album_id: String, callable: (Long) -> Unit) {
        viewModelScope.launch {
            // A null id from createAlbumCate reaches the caller as 0L, so 0 means no id was
            // returned.
            createAlbumCate(category_name, enc_album_id) { callable(it ?: 0L) }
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
            // A null size list becomes an empty list, so callers never receive null.
            loadPrinterSize(list) { callable(it ?: emptyList()) }
        }
    }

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
            // The launched coroutine is passed as the scope, so the loader's own coroutines are
            // started from it.
            PresetCateLoader(albumId, this@AlbumManagerViewModel, callable).load(this)
        }
    }

    fun getPresetCateLaipai(albumId: String, callable: (Boolean) -> Unit) {
        viewModelScope.launch {
            // Passing this gives loadPresetCateLaipai a scope tied to viewModelScope, so its outer
            // launch is a child of this coroutine.
            loadPresetCateLaipai(this, albumId, this@AlbumManagerViewModel, callable)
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
            // With no callable the result is dropped. A null result becomes an empty list.
            loadPicRebuildModel(enc_album_id) { callable?.invoke(it ?: emptyList()) }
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
        callable: ((ImagePicDetailItem?) -> Unit)? = null
    ) {
        // query_original defaults to false when the caller omits it.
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
            loadPhotoFrameConfig(encAlbumId)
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
        callable: ((isSuccess: Boolean, errorBean: AlbumPrinterErrorRes?) -> Unit)? = null
    ) {
        viewModelScope.launch {
            submitPrint(bean, callable)
        }
    }
}

/**
 * 请求 “定制型工单” 相册所需参数
 * 1.相册参数分类
 * 2.所有相册
 * 3.用户权限
 * 4.重要参数
 */
fun loadPresetCateLaipai(coroutineScope: CoroutineScope, albumId: String, model: AlbumManagerViewModel, callable: (Boolean) -> Unit) {
    // A failure in any of the four requests reaches the catch below and reports false;
    // cancellation is rethrown. True is reported only after all four results are stored.
    coroutineScope.launch {
        // All four requests are started before the first await, so they run concurrently and the
        // total wait is about that of the slowest.
        try {
            val cateRequest = AiRetoucherApi.queryCate()
            // The added SupervisorJob becomes the parent of this async, in place of the launching
            // coroutine. A failure stays inside the Deferred and is thrown at await.
            val getPresetCate = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                // Throws before any network work if the coroutine was already cancelled.
                coroutineContext.ensureActive()
                // Passes the context's CoroutineExceptionHandler element as the request group; the
                // element is null when the context has none.
                cateRequest.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = cateRequest.request
                // The global interceptor, if one is configured, runs before buildRequest(), so its
                // changes reach the executed call.
                NetConfig.requestInterceptor?.interceptor(request)
                // Records the target Kotlin type on the OkHttp request for the converter to read
                // when it parses the response.
                request.okHttpRequest.setKType(typeOf<List<AlbumCateBean>>())
                // execute() blocks the thread, which is why this async runs on Dispatchers.IO.
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    // The request's converter parses the body into List<AlbumCateBean>, using the
                    // Java form of the same type.
                    response.request.converter()
                        .onConvert<List<AlbumCateBean>>(typeOf<List<AlbumCateBean>>().javaType, response) as List<AlbumCateBean>
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    // Any other converter failure is wrapped together with the response, so
                    // callers only see network-library exceptions.
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            })
            //获取相册列表
            val allSetRequest = AiRetoucherApi.queryAllSet(AiRetoucherType.MT.type, albumId, AlbumManagerActivity.mIsLaiPai)
            val getAllSet = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                coroutineContext.ensureActive()
                allSetRequest.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = allSetRequest.request
                NetConfig.requestInterceptor?.interceptor(request)
                // ArrayList is requested because the result is stored directly into mAllAlbumSetJ,
                // which is declared as ArrayList.
                request.okHttpRequest.setKType(typeOf<ArrayList<AlbumPreSetBean>>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    response.request.converter()
                        .onConvert<ArrayList<AlbumPreSetBean>>(typeOf<ArrayList<AlbumPreSetBean>>().javaType, response) as ArrayList<AlbumPreSetBean>
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            })
            //查询权限
            val userRoleRequest = AiRetoucherApi.queryUserRole(albumId)
            val getUserRole = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                coroutineContext.ensureActive()
                userRoleRequest.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = userRoleRequest.request
                NetConfig.requestInterceptor?.interceptor(request)
                // The nullable type lets the role convert to null without a cast; the null is
                // mapped to an empty string when it is stored.
                request.okHttpRequest.setKType(typeOf<String?>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    response.request.converter()
                        .onConvert<String?>(typeOf<String?>().javaType, response)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            })
            //查询重要参数
            val staticsRequest = AiRetoucherApi.queryAiRetoucherStaticsLaipai(albumId)
            // Same flow as the other three requests; the statics result is cast to a non-null
            // AiRetoucherStatics.
            val getStatics = NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
                coroutineContext.ensureActive()
                staticsRequest.request.setGroup(coroutineContext[CoroutineExceptionHandler])
                val request = staticsRequest.request
                NetConfig.requestInterceptor?.interceptor(request)
                request.okHttpRequest.setKType(typeOf<AiRetoucherStatics>())
                val response = request.okHttpClient.newCall(request.buildRequest()).execute()
                try {
                    response.request.converter()
                        .onConvert<AiRetoucherStatics>(typeOf<AiRetoucherStatics>().javaType, response) as AiRetoucherStatics
                } catch (e: CancellationException) {
                    throw e
                } catch (e: NetException) {
                    throw e
                } catch (e: Throwable) {
                    throw ConvertException(response, "An unexpected error occurred in the converter", e)
                }
            })

            // Results are awaited and stored one at a time. If a later await throws, the fields
            // assigned before it keep their new values, yet callable still gets false.
            model.mAllAlbumCate = getPresetCate.await()
            // Only the refined set is filled here; mAllAlbumSetQ is left unchanged.
            model.mAllAlbumSetJ = getAllSet.await()
            // For example, a null role converts to "", which replaces the OWNER default.
            model.mUserRote = getUserRole.await() ?: ""
            model.mStatics = getStatics.await()
            // Runs on the dispatcher of the scope passed in, not on IO, because each await resumes
            // there.
            callable.invoke(true)
        } catch (e: CancellationException) {
            // Rethrowing lets cancellation of the caller's scope end this coroutine without
            // calling callable.
            throw e
        } catch (e: Exception) {
            // Cancellation is rethrown above, so only request failures end here and report false.
            callable.invoke(false)
            // The failure is logged after callable has already received false.
            LogUtils.e("getPresetCate", e)
        }
    }
}

/**
 * internal keeps the extension within this module. Top-level helpers call it with the ViewModel as
 * receiver and reach the protected setState through setStateOf.
 */
internal fun AlbumManagerViewModel.setState(reducer: AlbumListState.() -> AlbumListState) = setStateOf(reducer)
