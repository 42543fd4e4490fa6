/*
 * Holds the AI retouching configuration for one album and feeds results into Mavericks state. Each
 * public call first applies a reducer that sets a loading or enabled flag, then launches a
 * coroutine in viewModelScope that does the request work. The request helpers write their results
 * into the mutable m-fields rather than into state. updateAiParams reads those fields, so it must
 * run after they are loaded. It then publishes a display title built from the matched preset and
 * category.
 */
package com.peltaria.airetoucher.viewmodel

import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.Utils
import com.peltaria.airetoucher.R
import com.peltaria.airetoucher.api.AiParamsBean
import com.peltaria.airetoucher.api.AiRetoucherStatics
import com.peltaria.airetoucher.api.AlbumBindSet
import com.peltaria.airetoucher.api.AlbumCateBean
import com.peltaria.airetoucher.api.AlbumPreSetBean
import com.peltaria.airetoucher.api.SaveCorrectBean
import com.peltaria.airetoucher.api.SavePreSetBean
import com.peltaria.airetoucher.enums.AiRetoucherType
import com.peltaria.airetoucher.enums.AlbumUserRole
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import com.peltaria.airetoucher.api.AiRetoucherApi
import com.peltaria.lib_network.utils.NetDeferred
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.CoroutineScope

class AiRetoucherConfigViewModel(
    initialState: AiRetoucherState
) : MavericksViewModel<AiRetoucherState>(initialState) {

    var mAlbumId: String = ""
    /**
     * Replaced as a whole by initAllDataRequest with the full preset list; updateAiParams searches
     * it by topicCode.
     */
    var mStatics: AiRetoucherStatics? = null
    var mAllAlbumSet: ArrayList<AlbumPreSetBean> = arrayListOf()
    var mAllAlbumCate: List<AlbumCateBean> = arrayListOf()
    /**
     * The album's bound preset; null when the response carries none, in which case updateAiParams
     * matches no preset.
     */
    var mAlbumBindSet: AlbumBindSet? = null
    /**
     * Rebuilt from scratch on every updateAiParams call, so values from an earlier binding never
     * linger.
     */
    var mAiParamsBean: AiParamsBean = AiParamsBean()
    /**
     * Starts as the owner id, but after a data load it holds the server role, or an empty string
     * when none is returned.
     */
    var mUserRote: String = AlbumUserRole.OWNER.id
    var mWxTag: Boolean = false

    // Helper files of this model (same package) reach the protected Mavericks state calls here.
    internal fun setStateOf(reducer: AiRetoucherState.() -> AiRetoucherState) = setState(reducer)
    internal fun withStateOf(action: (AiRetoucherState) -> Unit) = withState(action)

    fun queryAiRetoucherStatics(albumId: String = "") {
        // The album id is stored before loading starts, so other calls can read it while the
        // request is still running.
        mAlbumId = albumId
        setState(QueryStaticsStartState)
        viewModelScope.launch {
            loadAiRetoucherStatics(albumId, this@AiRetoucherConfigViewModel)
        }
    }

    // **** 更新修图总配置 *****
    fun updateCorrectType(bean: SaveCorrectBean) {
        setState(CorrectTypeEnabledState)
        viewModelScope.launch {
            saveCorrectType(bean, this@AiRetoucherConfigViewModel)
        }
    }

    // **** 更新预设配置 ****
    fun updatePresetType(bean: SavePreSetBean) {
        setState(PresetTypeEnabledState)
        viewModelScope.launch {
            requestPresetTypeUpdate(this@AiRetoucherConfigViewModel, bean)
        }
    }

    // 初始化所有配置数据
    fun initAllData(albumId: String = "", method: String) {
        // The loading flag set here is cleared only through the InitAllDataDone or
        // InitAllDataReset reducers that initAllDataRequest applies.
        setState { copy(showLoading = true) }
        viewModelScope.launch {
            initAllDataRequest(method, albumId, this@AiRetoucherConfigViewModel)
        }
    }

    /**
     * 更新AiParams
     */
    internal fun updateAiParams() {
        // Finds the preset whose topicCode equals the bound set's; with no bound set or no match,
        // the new bean stays empty.
        val albumPreSet = mAllAlbumSet.firstOrNull {
            it.topicCode == mAlbumBindSet?.topicCode
        }
        mAiParamsBean = AiParamsBean()
        if (albumPreSet != null) {
            mAiParamsBean.topicName = albumPreSet.topicName
            mAiParamsBean.topicCode = albumPreSet.topicCode
            mAiParamsBean.categoryCode = albumPreSet.categoryCode ?: ""
            // A preset with a blank category takes the localized "my preset" label instead of a
            // looked-up category name.
            if (!albumPreSet.categoryCode.isNullOrBlank()) {
                val albumCate = mAllAlbumCate.firstOrNull {
                    it.categoryCode == albumPreSet.categoryCode
                }
                mAiParamsBean.categoryName = albumCate?.categoryName ?: ""
            }else{
                mAiParamsBean.categoryName = Utils.getApp().getString(R.string.my_preset)
            }

        }
        withState { state ->
            var aiParamsTitle = Utils.getApp().getString(R.string.please_select)
            // Example: with PFC type, category "Portrait" and topic "Soft", the title is
            // "Portrait-Soft"; for other types it is just "Soft". If the topic code is blank, the
            // localized "please select" text is used.
            if (mAiParamsBean.topicCode.isNotBlank()) {
                aiParamsTitle = ""
                if (state.aiRetoucherType == AiRetoucherType.PFC) {
                    aiParamsTitle = "${mAiParamsBean.categoryName}-"
                }
                aiParamsTitle += mAiParamsBean.topicName
            }
            // The finished title is handed to AiParamsDescState wrapped in a reference holder.
            setState(AiParamsDescState(kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = aiParamsTitle }))
        }
    }
}


/**
 * Top-level helpers cannot call the protected Mavericks methods, so a call such as vm.setState
 * there resolves to these extensions. Inside the class, the members still take precedence.
 */
internal fun AiRetoucherConfigViewModel.setState(reducer: AiRetoucherState.() -> AiRetoucherState) = setStateOf(reducer)
internal fun AiRetoucherConfigViewModel.withState(action: (AiRetoucherState) -> Unit) = withStateOf(action)

@OptIn(ExperimentalStdlibApi::class)
internal suspend fun CoroutineScope.initAllDataRequest(method: String, albumId: String, vm: AiRetoucherConfigViewModel) {
    // The supervisor is a child of the caller's Job, so cancelling the caller cancels all four
    // requests. A failing request does not cancel its siblings through it, although its await
    // still rethrows.
    val requestJob = SupervisorJob(coroutineContext[Job])
    try {
        // All four requests are started at once, their results are taken in order
        val cateWrapper = AiRetoucherApi.queryCate()
        val cateDeferred = NetDeferred(async(Dispatchers.IO + requestJob) {
            coroutineContext.ensureActive()
            cateWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = cateWrapper.request
            // The global request interceptor, if one is configured, sees the request before it is
            // built and sent.
            NetConfig.requestInterceptor?.interceptor(request)
            // The expected result type is recorded on the request so the converter knows what to
            // produce.
            request.okHttpRequest.setKType(typeOf<List<AlbumCateBean>>())
            // execute() blocks the thread, which is why this runs on Dispatchers.IO.
            val response = request.okHttpClient.newCall(request.buildRequest()).execute()
            try {
                response.request.converter()
                    .onConvert<List<AlbumCateBean>>(typeOf<List<AlbumCateBean>>().javaType, response)
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        })

        val allSetWrapper = AiRetoucherApi.queryAllSet(method, albumId)
        // Follows the same steps as the category request, converting the body to a list of
        // presets.
        val allSetDeferred = NetDeferred(async(Dispatchers.IO + requestJob) {
            coroutineContext.ensureActive()
            allSetWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = allSetWrapper.request
            NetConfig.requestInterceptor?.interceptor(request)
            request.okHttpRequest.setKType(typeOf<ArrayList<AlbumPreSetBean>>())
            val response = request.okHttpClient.newCall(request.buildRequest()).execute()
            try {
                response.request.converter()
                    .onConvert<ArrayList<AlbumPreSetBean>>(typeOf<ArrayList<AlbumPreSetBean>>().javaType, response)
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        })

        val bindSetWrapper = AiRetoucherApi.queryAlbumSet(albumId, method)
        // Same steps again, but typed as nullable, so an empty binding comes back as null instead
        // of failing.
        val bindSetDeferred = NetDeferred(async(Dispatchers.IO + requestJob) {
            coroutineContext.ensureActive()
            bindSetWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = bindSetWrapper.request
            NetConfig.requestInterceptor?.interceptor(request)
            request.okHttpRequest.setKType(typeOf<AlbumBindSet?>())
            val response = request.okHttpClient.newCall(request.buildRequest()).execute()
            try {
                response.request.converter()
                    .onConvert<AlbumBindSet>(typeOf<AlbumBindSet?>().javaType, response)
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        })

        val roleWrapper = AiRetoucherApi.queryUserRole(albumId)
        // Same steps again, converting the body to a nullable role string.
        val roleDeferred = NetDeferred(async(Dispatchers.IO + requestJob) {
            coroutineContext.ensureActive()
            roleWrapper.request.setGroup(coroutineContext[CoroutineExceptionHandler])
            val request = roleWrapper.request
            NetConfig.requestInterceptor?.interceptor(request)
            request.okHttpRequest.setKType(typeOf<String?>())
            val response = request.okHttpClient.newCall(request.buildRequest()).execute()
            try {
                response.request.converter()
                    .onConvert<String>(typeOf<String?>().javaType, response)
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        })

        // Results are awaited in a fixed order, so a failure in any request skips every assignment
        // after it. A null list here throws, which leads to the reset state.
        vm.mAllAlbumCate = cateDeferred.await()!!

        vm.mAllAlbumSet = allSetDeferred.await()!!

        vm.mAlbumBindSet = bindSetDeferred.await()

        vm.mUserRote = roleDeferred.await() ?: ""

        // The done state is set before updateAiParams, which publishes its own state change
        // afterwards.
        vm.setState(InitAllDataDone)

        vm.updateAiParams()
    }
    catch (e: Exception) {
        vm.setState(InitAllDataReset)
    }
    finally {
        // Completing the supervisor lets it finish once its children end. Without this, the
        // launched coroutine would wait on it forever.
        requestJob.complete()
    }
}
