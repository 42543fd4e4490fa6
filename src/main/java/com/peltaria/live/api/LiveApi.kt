/*
 * Builds the HTTP requests for live-album screens: listing, grouping, publishing, deleting and
 * retouching photos, printing, income reports, gifts and shooting sessions. Each function takes
 * its arguments and either fills them into a query string or packs them into a JSON body. It then
 * hands that to Net.get or Net.post and ends with wrapperRequest, which yields a NetRequestWrapper
 * typed to the result the caller expects. Nothing is stored between calls, and the optional tag is
 * passed through to Net unchanged. switchSnapshotSession and switchFaceMode share one endpoint
 * through switchSession and differ only in snap_type, while heartbeatSnapshotSession posts a
 * snap_type to a separate heartbeat endpoint.
 */
package com.peltaria.live.api

import com.peltaria.lib_network.utils.NetRequestWrapper
import com.peltaria.lib_network.utils.template
import com.peltaria.lib_network.utils.wrapperRequest
import com.peltaria.live.bean.AlbumGiveHistoryRes
import com.peltaria.live.bean.AlbumPrinterReq
import com.peltaria.live.bean.AlbumRevenueSummary
import com.peltaria.live.bean.CameraRoleBean
import com.peltaria.live.bean.ImageCateBean
import com.peltaria.live.bean.ImageManagerParams
import com.peltaria.live.bean.ImageManagerResp
import com.peltaria.live.bean.ImagePicDetailItem
import com.peltaria.live.bean.ImageRebuildModelItem
import com.peltaria.live.bean.ImageRebuildModelReq
import com.peltaria.live.bean.PhotoFrameConfig
import com.peltaria.live.bean.PhotoPrinterStatus
import com.peltaria.live.bean.PhotographerIncome
import com.peltaria.live.ui.viewmodel.LiveViewModel
import com.drake.net.Net
import com.peltaria.lib_network.model.AlbumTopicBean
import kotlinx.serialization.Serializable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless singleton with no fields, so any call can be made from anywhere without setup or
 * ordering between calls.
 */
object LiveApi {


    //获取合集分享直链
    fun queryCollectionShare(enc_collection_uid: String, tag: Any? = null): NetRequestWrapper<LiveViewModel.CollectionShareBean> {
        // The collection uid is substituted into the {{enc_collection_uid}} placeholder by
        // template, and the reply is typed as LiveViewModel.CollectionShareBean.
        return Net.get("/cloudapi/gallery/collection/get_share_direct_link?collection_uid={{enc_collection_uid}}&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN".template("enc_collection_uid" to enc_collection_uid), tag) {}.wrapperRequest()
    }

    /**
     * Only the parameters that are set reach the server. For example, enc_album_id "a", sort 1 and
     * category_id 5 with every other field null yield the suffix
     * "&enc_album_id=a&sort=1&category_id=5".
     */
    fun getImageList(params: ImageManagerParams, tag: Any? = null): NetRequestWrapper<ImageManagerResp> {
        val sb = StringBuilder()

        // The suffix starts with '&' because it is appended directly after the fixed
        // countryCode=CN parameter on the request line below.
        sb.append("&enc_album_id=${params.enc_album_id}&sort=${params.sort}")

        // Each optional filter is appended only when non-null, so a null field leaves its key out
        // of the URL entirely.
        params.pho_customer_ids?.let { sb.append("&pho_customer_ids=$it") }
        params.is_client_show?.let { sb.append("&is_client_show=$it") }
        params.is_replace?.let { sb.append("&is_replace=$it") }
        params.start_time?.let { sb.append("&start_time=$it") }
        params.end_time?.let { sb.append("&end_time=$it") }
        params.category_id?.let { sb.append("&category_id=$it") }
        params.source?.let { sb.append("&source=$it") }
        params.photo_source?.let { sb.append("&photo_source=$it") }

        // sb is concatenated onto the end of the fixed query, which is why every appended piece
        // carries its own leading '&'.
        return Net.get("/cloudapi/album_live/album_content/list_images_for_app?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN$sb", tag) {}.wrapperRequest()
    }


    /**
     * is_show_hide is fixed to true, and the album id fills the {{album_id}} placeholder.
     */
    fun queryImageCate(album_id: String, tag: Any? = null): NetRequestWrapper<List<ImageCateBean>> {
        return Net.get(
            "/cloudapi/album_live/album_category/list?enc_album_id={{album_id}}&is_show_hide=true&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN".template(
                "album_id" to album_id
            ), tag
        ) {}.wrapperRequest()
    }


    //删除相册
    fun deleteAlbum(album_id: String, tag: Any? = null): NetRequestWrapper<Boolean> {
        // A single album id is sent through the enc_album_ids parameter as a GET, and the reply is
        // read as a Boolean.
        return Net.get("/cloudapi/album_live/album/retrieve_album?enc_album_ids={{album_id}}&is_show_hide=true&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN".template("album_id" to album_id), tag) {}.wrapperRequest()
    }


    //设置置顶
    fun picSetTop(enc_album_content_id: String, tag: Any? = null): NetRequestWrapper<String> {
        // is_pinned is always sent as true, so this call can only pin content.
        return Net.get("/cloudapi/album_live/album_content/pin_album_content?enc_album_content_id={{enc_album_content_id}}&is_pinned=true&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN".template("enc_album_content_id" to enc_album_content_id), tag) {}.wrapperRequest()


    }


    //准备拍摄获取角色
    fun queryCameraRole(enc_album_id: String, tag: Any? = null): NetRequestWrapper<List<CameraRoleBean>> {
        return Net.get("/cloudapi/album_live/album_pho_role/get_pho_role_detail_list_for_app?enc_album_id={{enc_album_id}}&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN".template("enc_album_id" to enc_album_id), tag) {}.wrapperRequest()
    }

    fun queryAlbumValid(enc_album_id: String, tag: Any? = null): NetRequestWrapper<Boolean> {
        return Net.get("/cloudapi/album_live/album/album_valid?enc_album_id={{enc_album_id}}&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN".template("enc_album_id" to enc_album_id), tag) {}.wrapperRequest()
    }

    fun checkAlbumCanUpload(enc_album_id: String, tag: Any? = null): NetRequestWrapper<String> {
        return Net.get("/cloudapi/album_live/album/check_can_upload?enc_album_id={{enc_album_id}}".template("enc_album_id" to enc_album_id), tag) {}.wrapperRequest()
    }


    //删除图片
    fun deleteImages(imgList: List<String>, tag: Any? = null): NetRequestWrapper<String> {
        // The ids are copied one by one into a bare JSON array that forms the whole body; an empty
        // list posts [].
        val jsonArray = JSONArray()
        imgList.forEach { jsonArray.put(it) }

        return Net.post("/cloudapi/album_live/album_content/del_album_content?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN", tag) {
            json(jsonArray)
        }.wrapperRequest()
    }

    // 根据ID删除图片
    fun deleteImagesById(imgList: List<String>, tag: Any? = null): NetRequestWrapper<String> {
        // The body has the same bare-array shape as deleteImages, but it targets the by-imageIds
        // endpoint.
        val jsonArray = JSONArray()
        imgList.forEach { jsonArray.put(it) }

        return Net.post("/cloudapi/album_live/album_content/del_album_content_by_imageIds?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN", tag) {
            json(jsonArray)
        }.wrapperRequest()
    }

    //新建分组
    fun addCate(category_name: String, enc_album_id: String, tag: Any? = null): NetRequestWrapper<Long> {

        // The body is a flat object with just the new group name and the album id.
        val jsonObject = JSONObject()
        jsonObject.put("category_name", category_name)
        jsonObject.put("enc_album_id", enc_album_id)

        return Net.post("/cloudapi/album_live/album_category/save?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN", tag) {
            json(jsonObject)
        }.wrapperRequest()

    }


    //移动到目标分组
    fun moveCate(category_id: Long, content_list: List<String>, enc_album_id: String, tag: Any? = null): NetRequestWrapper<Long> {
        // One category_id and album id apply to every id in content_list, which is nested as a
        // JSON array under that key.
        val jsonObject = JSONObject()
        jsonObject.put("category_id", category_id)
        jsonObject.put("enc_album_id", enc_album_id)
        val jsonArray = JSONArray()
        content_list.forEach { jsonArray.put(it) }
        jsonObject.put("content_list", jsonArray)

        return Net.post("/cloudapi/album_live/album_category/change_content_group?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN", tag) {
            json(jsonObject)
        }.wrapperRequest()


    }


    //检测图片打印状态
    fun checkPrintStatus(content_list: List<Long>, tag: Any? = null): NetRequestWrapper<List<PhotoPrinterStatus>> {
        // The content ids are sent as numbers in a bare JSON array, and the reply is one
        // PhotoPrinterStatus per entry of the returned list.
        val jsonArray = JSONArray()
        content_list.forEach { jsonArray.put(it) }

        return Net.post("/cloudapi/album_live/position_printer/get_content_printer_status", tag) {
            json(jsonArray)
        }.wrapperRequest()

    }

    //获取打印尺寸和格式列表
    fun getPrinterSize(content_list: List<Long>, tag: Any? = null): NetRequestWrapper<List<String>> {
        // The body has the same bare numeric-array shape as checkPrintStatus; the reply is a list
        // of strings.
        val jsonBody = JSONArray()
        content_list.forEach { jsonBody.put(it) }
        return Net.post("/cloudapi/album_live/position_printer/get_print_size", tag) {
            json(jsonBody)
        }.wrapperRequest()

    }


    //设置公开和私密
    fun public(enc_album_id: String, enc_content_id: String, client_show: Boolean, tag: Any? = null): NetRequestWrapper<Long> {

        // Only one content item is changed per call; client_show is written as a JSON boolean.
        val jsonObject = JSONObject()
        jsonObject.put("enc_album_id", enc_album_id)
        jsonObject.put("enc_content_id", enc_content_id)
        jsonObject.put("client_show", client_show)

        return Net.post("/cloudapi/album_live/album_content/update_client_show?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN", tag) {
            json(jsonObject)
        }.wrapperRequest()
    }

    //批量设置公开和私密
    fun batchPublic(enc_album_id: String, image_id_list: List<String>, client_show: Boolean, tag: Any? = null): NetRequestWrapper<Long> {

        // The same client_show value is applied to every id in image_id_list.
        val jsonArray = JSONArray()
        image_id_list.forEach { jsonArray.put(it) }
        val jsonObject = JSONObject()
        jsonObject.put("enc_album_id", enc_album_id)
        jsonObject.put("image_id_list", jsonArray)
        jsonObject.put("client_show", client_show)

        return Net.post("/cloudapi/album_live/album_content/batch_toggle_publish?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN", tag) {
            json(jsonObject)
        }.wrapperRequest()
    }

    //修图模板应用list列表
    fun picRebuildModel(enc_album_id: String, tag: Any? = null): NetRequestWrapper<List<ImageRebuildModelItem>> {
        return Net.get("/cloudapi/album_live/album_correct/re_correct/get_correct_method_list?enc_album_id={{enc_album_id}}&businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN".template("enc_album_id" to enc_album_id), tag) {}.wrapperRequest()
    }

    //修图模板应用
    fun rebuildPreset(bean: ImageRebuildModelReq, tag: Any? = null): NetRequestWrapper<String> {
        // The endpoint is chosen by clear_correct: only true selects clear_correct/submit, while
        // false or null both go to re_correct/submit.
        return Net.post(
            if (bean.clear_correct == true) "/cloudapi/album_live/album_correct/clear_correct/submit?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN" else "/cloudapi/album_live/album_correct/re_correct/submit?businessLine=YX_SAAS&platform=PWA&languageCode=cn&countryCode=CN",
            tag
        ) {
            // Unlike the other functions, the body is assembled inside the request block, which
            // runs when Net builds the request.
            val jsonObject = JSONObject()
            //image_list
            val jsonArray = JSONArray()
            bean.image_list.forEach { jsonArray.put(it) }
            jsonObject.put("enc_album_id", bean.enc_album_id)
            jsonObject.put("image_list", jsonArray)

            // clear_correct is written whenever it is non-null, so false is sent explicitly to the
            // re_correct endpoint and null is omitted.
            bean.clear_correct?.let { jsonObject.put("clear_correct", it) }

            // correct_method and topic_code are likewise added only when non-null, leaving absent
            // keys out of the body.
            bean.correct_method?.let {
                jsonObject.put("correct_method", it)
            }

            bean.topic_code?.let {
                jsonObject.put("topic_code", it)
            }

            json(jsonObject)

        }.wrapperRequest()
    }


    //图片详情
    fun getImagePicDetail(enc_album_id: String, enc_content_id: String, query_original: Boolean, tag: Any? = null): NetRequestWrapper<ImagePicDetailItem> {

        // query_original is passed as its text "true" or "false" because every template pair shown
        // here takes string values.
        return Net.get(
            "/cloudapi/album_live/album_content/get_detail_info_for_app?enc_album_id={{enc_album_id}}&enc_content_id={{enc_content_id}}&query_original={{query_original}}"
                .template(
                    "enc_album_id" to enc_album_id,
                    "enc_content_id" to enc_content_id,
                    "query_original" to query_original.toString()
                ), tag
        ) {}.wrapperRequest()
    }


    //相册合计
    fun getAlbumRevenueSummary(encAlbumId: String, tag: Any? = null): NetRequestWrapper<AlbumRevenueSummary> {
        // These report and configuration lookups take only the album id through template and add
        // no extra query parameters.
        return Net.get(
            "/cloudapi/album_live/lai_pai/report/get_app_album_income?enc_album_id={{enc_album_id}}"
                .template("enc_album_id" to encAlbumId),
            tag
        ) {}.wrapperRequest()
    }

    //获取摄影师相册收益列表
    fun getPhotographerIncomeList(encAlbumId: String, tag: Any? = null): NetRequestWrapper<List<PhotographerIncome>> {
        return Net.get(
            "/cloudapi/album_live/lai_pai/report/get_album_photographer_income?enc_album_id={{enc_album_id}}"
                .template("enc_album_id" to encAlbumId),
            tag
        ) {}.wrapperRequest()
    }

    //获取相片相框信息
    fun getPhotoFrameInfo(encAlbumId: String, tag: Any? = null): NetRequestWrapper<PhotoFrameConfig> {
        return Net.get(
            "/cloudapi/album_live/lai_pai/album/position/get_album_frame_info?enc_album_id={{enc_album_id}}"
                .template("enc_album_id" to encAlbumId),
            tag
        ) {}.wrapperRequest()
    }

    //获取赠送历史记录
    fun getGiveHistory(encAlbumId: String, tag: Any? = null): NetRequestWrapper<AlbumGiveHistoryRes> {
        return Net.get(
            "/cloudapi/album_live/gift_photo/gift_history?enc_album_id={{enc_album_id}}"
                .template("enc_album_id" to encAlbumId),
            tag
        ) {}.wrapperRequest()
    }

    //获取相册备注
    fun getAlbumRemark(encAlbumId: String, tag: Any? = null): NetRequestWrapper<String> {
        return Net.get(
            "/cloudapi/album_live/album/get_album_remark?enc_album_id={{enc_album_id}}"
                .template("enc_album_id" to encAlbumId),
            tag
        ) {}.wrapperRequest()
    }



    //赠送相片
    fun givePhoto(bean: AlbumGiveHistoryRes.GiveRequestBean, tag: Any? = null): NetRequestWrapper<Long> {
        // The four fields of the request bean are copied as they are into a flat JSON object.
        val jsonObject = JSONObject()
        jsonObject.put("gift_photo_count", bean.gift_photo_count)
        jsonObject.put("gift_source", bean.gift_source)
        jsonObject.put("gift_type", bean.gift_type)
        jsonObject.put("enc_album_id", bean.enc_album_id)

        return Net.post("/cloudapi/album_live/gift_photo/photo_gift", tag) {
            json(jsonObject)
        }.wrapperRequest()
    }

    //申请打印
    fun requestPrint(bean: AlbumPrinterReq, tag: Any? = null): NetRequestWrapper<Any> {

        // Each print entry is converted field by field into its own JSON object before being added
        // to the array.
        val jsonObject = JSONObject()
        jsonObject.put("enc_album_id", bean.enc_album_id)
        val jsonArray = JSONArray()
        bean.content_list?.forEach {
            val item = JSONObject()
            item.put("force_request_print", it.force_request_print)
            item.put("content_name", it.content_name)
            item.put("content_uid", it.content_uid)
            item.put("framed_flag", it.framed_flag)
            jsonArray.put(item)
        }
        // The array is attached even when bean.content_list is null, so the body then carries an
        // empty content_list. print_size is joined with commas, so listOf("a", "b") becomes "a,b";
        // a null list puts null, which org.json treats as removing the key.
        jsonObject.put("content_list", jsonArray)

        // 打印尺寸以逗号拼接
        jsonObject.put("print_size", bean.print_size?.joinToString(","))

        return Net.post("/cloudapi/album_live/position_printer/request_print", tag) {
            json(jsonObject)
        }.wrapperRequest()
    }







    // 过滤出仍然可用的相册
    fun filterAvailableAlbums(enc_album_ids: List<String>, tag: Any? = null): NetRequestWrapper<AvailableAlbumsBean> {
        // The list is wrapped with JSONArray's collection constructor and nested under
        // enc_album_ids; the reply decodes into AvailableAlbumsBean.
        val jsonObject = JSONObject()
        jsonObject.put("enc_album_ids", JSONArray(enc_album_ids))
        return Net.post("/cloudapi/album_live/album/filter_available_album", tag) {
            json(jsonObject)
        }.wrapperRequest()
    }

    // 查询相册要合并到的相册
    fun queryMergeAlbum(enc_album_id: String, tag: Any? = null): NetRequestWrapper<String?> {
        // The result type is nullable, so callers must handle a null data value.
        return Net.get("/cloudapi/album_live/album/query_merge_album?enc_album_id={{enc_album_id}}".template("enc_album_id" to enc_album_id), tag) {}.wrapperRequest()
    }

    // 小票打印模板
    fun getReceiptPrinterTemplate(tag: Any? = null): NetRequestWrapper<ReceiptPrinterTemplateBean> {
        // The call takes no arguments; the reply decodes into ReceiptPrinterTemplateBean.
        return Net.get("/cloudapi/album_live/position_printer/get_receipt_printer_template", tag) {}.wrapperRequest()
    }

    // 抓拍/人脸模式开关（开始或结束一次拍摄会话）
    fun switchSnapshotSession(status: Boolean, tag: Any? = null): NetRequestWrapper<String?> = switchSession("snapshot", status, tag)

    /**
     * Face mode uses the same switch endpoint as the snapshot session and differs only in
     * snap_type "face".
     */
    fun switchFaceMode(status: Boolean, tag: Any? = null): NetRequestWrapper<String?> = switchSession("face", status, tag)

    /**
     * status true or false is sent as a JSON boolean together with the snap_type chosen by the
     * public wrapper.
     */
    private fun switchSession(snap_type: String, status: Boolean, tag: Any?): NetRequestWrapper<String?> {
        val jsonObject = JSONObject()
        jsonObject.put("snap_type", snap_type)
        jsonObject.put("status", status)
        return Net.post("/cloudapi/album_live/lai_pai/snapshot/switch_session", tag) {
            json(jsonObject)
        }.wrapperRequest()
    }

    // 拍摄会话心跳; the id lets the caller cancel a pending beat with Net.cancelId
    fun heartbeatSnapshotSession(id: Any? = null, snapType: String = "snapshot", tag: Any? = null): NetRequestWrapper<String?> {
        // snapType defaults to "snapshot"; passing "face" matches the type that switchFaceMode
        // sends. With id left null, setId receives null.
        val jsonObject = JSONObject()
        jsonObject.put("snap_type", snapType)
        return Net.post("/cloudapi/album_live/lai_pai/snapshot/heartbeat", tag) {
            setId(id)
            json(jsonObject)
        }.wrapperRequest()
    }

    // 人脸模式可用的修图预设
    fun queryFaceModeRetouchPresetList(position_id: Long?, tag: Any? = null): NetRequestWrapper<ArrayList<AlbumTopicBean>> {
        // position_id is sent through Net's param rather than template, making this the only query
        // value here set that way; a null id is passed through as null.
        return Net.get("/cloudapi/album_live/lai_pai/face/list_retouch_topic", tag) {
            param("position_id", position_id?.toString())
        }.wrapperRequest()
    }

    // 更新人脸模式当前的修图预设
    fun updateCurrentFaceModeRetouchPreset(topic_code: String, tag: Any? = null): NetRequestWrapper<String?> {
        // Only topic_code is sent, so the preset applies to whatever face-mode session the server
        // associates with the caller.
        val jsonObject = JSONObject()
        jsonObject.put("topic_code", topic_code)
        return Net.post("/cloudapi/album_live/lai_pai/face/update_retouch_preset", tag) {
            json(jsonObject)
        }.wrapperRequest()
    }

    /**
     * The empty-list default lets kotlinx.serialization decode a reply without enc_album_ids as no
     * available albums.
     */
    @Serializable
    data class AvailableAlbumsBean(val enc_album_ids: List<String> = emptyList())

    /**
     * The field decodes to false when the reply omits flg_auto_print.
     */
    @Serializable
    data class ReceiptPrinterTemplateBean(val flg_auto_print: Boolean = false)
}
