/*
 * Builds GET requests for a cloud album API's category list and collection detail endpoints,
 * returning each as a NetRequestWrapper typed with the expected result. Each method fills {{name}}
 * placeholders in a path with template, using a map whose keys match the placeholder names, then
 * passes the caller's tag and group to the request.
 */
package com.peltaria.lib_network.api

import com.peltaria.lib_network.model.AlbumCategory
import com.peltaria.lib_network.model.CollectionCategoryResp
import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.lib_network.utils.template
import com.peltaria.lib_network.utils.wrapperRequest
import com.drake.net.Net

/**
 * 用于处理网络请求相关内容
 */
object Api {
    /**
     * 获取相册分类
     */
    fun getAlbumCategories(
        encAlbumId: String,
        filterHided: Boolean = false,
        group: Any? = null,
        tag: Any? = null
    ): NetRequestWrapper<List<AlbumCategory>> {
        val path =
            "/cloudapi/album_live/album_category/list?enc_album_id={{encAlbumId}}&is_show_hide={{isShowHide}}&is_app_show=false"
        // isShowHide is the inverse of filterHided, so the default false sends "true".
        val params: Map<String, String> = mapOf(
            "encAlbumId" to encAlbumId,
            "isShowHide" to (!filterHided).toString(),
        )
        // The request stays unsent here; the wrapper only carries its result type.
        return wrapperRequest(Net.get(path.template(params), tag = tag) {
            this.group = group
        })
    }

    /**
     * 获取分类
     */
    fun getCollectionCategories(
        collection_uid: String,
        group: Any? = null,
        tag: Any? = null
    ): NetRequestWrapper<CollectionCategoryResp> {
        val path: String =
            "/cloudapi/gallery/collection/get_detail?collection_uid={{collection_uid}}"
        val params: Map<String, String> = mapOf(
            "collection_uid" to collection_uid
        )
        return Net.get(path.template(params), tag = tag) {
            this.group = group
        }.let {
            wrapperRequest(it)
        }
    }

}
