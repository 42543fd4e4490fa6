/*
 * Mavericks view model that loads collection categories, topics and watermarks in parallel into
 * plain fields and updates state through reducers. Requests go through requestAsync, which
 * executes each one on the IO dispatcher and converts the body to the requested type. Public
 * methods launch in viewModelScope and delegate to same-package helpers, which reach the protected
 * setState through setStateOf.
 */
package com.peltaria.picturelive.ui.viewmodel

import com.airbnb.mvrx.MavericksViewModel
import com.blankj.utilcode.util.LogUtils
import com.peltaria.airetoucher.api.AlbumSettingApi
import com.peltaria.lib_network.utils.NetDeferred
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.picturelive.bean.CollectionCateBean
import com.peltaria.picturelive.bean.CollectionSettingResultSaveBean
import com.peltaria.picturelive.bean.CollectionStaticsBean
import com.peltaria.picturelive.bean.CollectionTopicBean
import com.peltaria.picturelive.bean.CollectionWatermarkBean
import com.peltaria.picturelive.bean.CreateSelectAlbumBean
import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.converter
import com.drake.net.request.setKType
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class SelectAlbumViewModel(state: SelectAlbumState) :
    MavericksViewModel<SelectAlbumState>(state) {


    /**
     * These lists and the count live outside Mavericks state, so assigning them does not notify
     * subscribers; they stay null or 0 until their requests succeed.
     */
    var mWatermarkList: ArrayList<CollectionWatermarkBean>? = null
    var mCollectionNum:Long = 0
    var mTopicList:List<CollectionTopicBean>? = null
    var mCateList:ArrayList<CollectionCateBean>? = null

    fun initAllData() {
        viewModelScope.launch {
            try {

                // All three requests start before the first await, so they run concurrently;
                // awaiting them in order only fixes the order of assignment.
                val task1 = requestAsync<ArrayList<CollectionCateBean>>(AlbumSettingApi.queryCollectionCate())

                val task2 = requestAsync<List<CollectionTopicBean>>(AlbumSettingApi.queryCollectionTopic())

                val task3 = requestAsync<ArrayList<CollectionWatermarkBean>>(AlbumSettingApi.queryCollectionWatermark())

                mCateList = task1.await()
                // Drops hidden general templates: a topic with category_code GENERAL and is_show
                // false is removed, while a hidden topic of any other category is kept.
                mTopicList = task2.await().filter {
                    if (it.category_code == "GENERAL" && !it.is_show)
                        false // 过滤不显示的通用模版
                    else  true
                }
                mWatermarkList = task3.await()

                // If at least one remaining topic is not a system preset, an extra "我的预设" category
                // is appended; a null topic list appends nothing.
                if (mTopicList?.filter {
                    !it.is_system_preset }
                    ?.isNullOrEmpty() == false){
                    mCateList?.add(CollectionCateBean("", "我的预设", true))
                }

                // Reached only when all three awaits succeed; any failure skips this update and is
                // only logged.
                setState(InitializedStateUpdate)
            } catch (e: Exception) {
                LogUtils.e(e.toString())
            }
        }
    }



    fun queryCollectionStatics(callback:(CollectionStaticsBean?) ->Unit) {
        viewModelScope.launch {
            // Inside launch, this is the CoroutineScope, so the call resolves to the scope-based
            // queryCollectionStatics, not back to this method.
            this.queryCollectionStatics(callback)
        }
    }


    fun queryCollectionFree() {
        viewModelScope.launch {
            queryCollectionFreeCoroutine()
        }
    }

    fun queryCollectionNum(){
        viewModelScope.launch {
            try {
                // On failure mCollectionNum keeps its previous value.
                mCollectionNum = requestAsync<Long>(AlbumSettingApi.queryCollectionNum()).await()
            } catch (e: Exception) {
                LogUtils.e(e.toString())
            }
        }
    }

    /**
     * 分类详情（查询选中）
     */
    fun queryCollectionSetting(collectionId: String) {
        viewModelScope.launch {
            queryCollectionSettingCoroutine(this@SelectAlbumViewModel, collectionId)
        }
    }

    // Helper files of this model (same package) reach the protected Mavericks state call here.
    internal fun setStateOf(reducer: SelectAlbumState.() -> SelectAlbumState) = setState(reducer)

    fun selectData() {
    }

    /*
    *创建分类
     */
    fun createCollection(collection: CreateSelectAlbumBean) {

        // Loading is shown synchronously before the launch; the CreateCollectionCreated and
        // CreateCollectionStopped reducers set it back to false.
        setState {
            copy(showLoading = true)
        }
        viewModelScope.launch {
            this@SelectAlbumViewModel.createCollection(collection, this)
        }

    }

    /*
   *保存分类
    */
    fun saveCollection(collection: CollectionSettingResultSaveBean) {
        viewModelScope.launch {
            this.saveCollection(collection)
        }
    }

}

/**
 * Lets same-package helpers update state; inside the class, the inherited member setState takes
 * precedence over this extension.
 */
internal fun SelectAlbumViewModel.setState(reducer: SelectAlbumState.() -> SelectAlbumState) = setStateOf(reducer)

// 在 IO 线程执行请求并转换结果
@OptIn(ExperimentalStdlibApi::class)
private inline fun <reified T> CoroutineScope.requestAsync(requestWrapper: NetRequestWrapper<*>): Deferred<T> =
    NetDeferred(async(Dispatchers.IO + SupervisorJob()) {
        // The async uses its own SupervisorJob, so a failed request does not cancel the launching
        // coroutine and its error surfaces at await; this check aborts before any network work if
        // the coroutine is already cancelled.
        coroutineContext.ensureActive()
        val request = requestWrapper.request
        request.setGroup(coroutineContext[CoroutineExceptionHandler.Key])
        NetConfig.requestInterceptor?.interceptor(request)
        request.okHttpRequest.setKType(typeOf<T>())
        val okHttpRequest = request.buildRequest()
        // execute() blocks, which is why this body runs on Dispatchers.IO.
        val response = request.okHttpClient.newCall(okHttpRequest).execute()
        try {
            response.request.converter()
                .onConvert<T>(typeOf<T>().javaType, response) as T
        } catch (e: Throwable) {
            when (e) {
                is CancellationException -> throw e
                is NetException -> throw e
                else -> throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        }
    })
