/*
 * Turns capture records (CameraObject) into list display data and upload requests. Three functions
 * bucket captures into half-hour slots by integer-dividing captureTime by 1,800,000 ms. One builds
 * header rows, one maps each slot's first id to all of its ids, and one marks slot leaders in
 * place through isGroupTop. The other helpers map a Status to display text and a color, copy
 * fields into a diff payload, build UploadParams for album or snapshot uploads, and rebuild a
 * CameraObject from an upload record.
 */
package com.peltaria.live.data

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_common.data.repo.UploadParams
import com.peltaria.lib_network.model.Album
import com.peltaria.live.R
import com.peltaria.live.bean.AlbumConfig
import com.peltaria.live.bean.CameraObject
import com.peltaria.live.bean.SnapshotLiveConfig
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.live.bean.Status
import com.peltaria.live.ui.fragment.LiveFragment

/**
 * Headers come out newest slot first. For example, a captureTime of 5,400,000 ms falls in slot
 * 5,400,000 / 1,800,000 = 3, so cateId is 3 × 1,800,000 = 5,400,000, and the title and name are
 * formatted from that slot start.
 */
fun groupByTimeInterval(dataList: List<CameraObject>): List<LiveListCateBean> {
    val groupedData = mutableListOf<LiveListCateBean>()
    // Slots are visited newest first, so the first add for each day succeeds. This makes isFirst
    // true only on the latest slot of each calendar day.
    val firstDays=hashSetOf<String>()
    // Sorting ascending keeps each slot's items in time order, so last() in a group is its latest
    // capture and becomes groupId.
    val sortedList = dataList.sortedBy { it.captureTime }
    // 按半小时分组
    val groups = sortedList.groupBy { item ->
        val time = item.captureTime
        val intervalMillis = (1000 * 60 * 30).toLong() // 30分钟间隔
        (time / intervalMillis)
    }
    // groupBy keeps keys in first-seen order, which here is ascending, so reversed() puts the
    // newest slot at the front.
    groups.entries.map {entry ->
        Pair(entry.key*(1000 * 60 * 30),entry.value)
    }.reversed().forEach { pair->
        val  day=  TimeUtils.millis2String(pair.first, "yyyy-MM-dd")
        val first = firstDays.add(day)
        val title  = TimeUtils.millis2String(pair.first,"MM月dd日" )
        val name =  TimeUtils.millis2String(pair.first,"HH:mm" )
        groupedData.add(LiveListCateBean(pair.first, title, name, false,first,pair.second.size,pair.second.last().id))
    }

    return groupedData
}

/**
 * The input is not sorted here, so slots and ids keep the input order. Each pair keys a slot by
 * the id of its first item in that order.
 */
fun groupByTimeCamera(dataList: List<CameraObject>): List<Pair<String,List<String>>> {
    // 按半小时分组
    val groups = dataList.groupBy { item ->
        val time = item.captureTime
        val intervalMillis = (1000 * 60 * 30).toLong() // 30分钟间隔
        (time / intervalMillis)
    }
    return groups.entries.map {entry ->
        Pair(entry.value.first().id, entry.value.map { item -> item.id })
    }
}
/**
 * 为了更简洁的展示 对object打上标签 根据日期标签进行分组
 * 规则：处于同一个半小时区间内的认为是同一组，位置靠前的为组中的第一个
 */
fun groupByTimeCameraObject(dataList: List<CameraObject>) {
    // 半小时的毫秒数
    val halfHourMillis = 30 * 60 * 1000L
    // 记录已出现过的时间区间
    val lastTimeSegmentSet = HashSet<Long>()
    // The list is changed in place. Only the first object of each slot in list order gets
    // isGroupTop true; later objects in the same slot get false.
    dataList.forEach {
        // Objects without a positive captureTime never lead a group and do not claim a slot.
        if (it.captureTime>0){
            val isAdd = lastTimeSegmentSet.add(it.captureTime/halfHourMillis)
            it.isGroupTop = isAdd
        } else {
            it.isGroupTop = false
        }
    }
}

/**
 * 获取图片状态文本以及文本颜色
 * note:针对CameraObject
 */
fun getObjectStatusInfo(status: Status): Pair<String, Int> {
    // Color precedence is INFO_READING first, then any status for which isFailed() holds,
    // otherwise the default color.
    val textColorId = when {
        status == Status.INFO_READING -> R.color.color_7b
        status.isFailed() -> R.color.color_fd4443
        else -> R.color.color_0077cc
    }
    // Several statuses share one string: both read failures, NOT_UPLOAD with WAITING_FOR_UPLOAD,
    // and SCALING with UPLOADING.
    val textId = when (status) {
        Status.INFO_READING -> R.string.item_status_info_loading
        Status.INFO_READ_FAILED -> R.string.item_status_info_load_failed
        Status.WAITING_FOR_READ -> R.string.item_status_info_camera_wait
        Status.OBJECT_READING -> R.string.item_status_info_camera_loading
        Status.OBJECT_READ_FAILED -> R.string.item_status_info_load_failed
        Status.NOT_UPLOAD -> R.string.item_status_not_upload
        Status.WAITING_FOR_UPLOAD -> R.string.item_status_not_upload
        Status.SYNC_SERVER_STATUS -> R.string.item_status_sync_server
        Status.SCALING -> R.string.item_status_uploading
        Status.UPLOADING -> R.string.item_status_uploading
        Status.UPLOADED -> R.string.item_status_uploaded
        Status.UPLOAD_FAILED_NET -> R.string.item_status_upload_failed
        Status.DUPLICATE_CHECK_FAILED -> R.string.item_status_checking_failed
        Status.EDITING_PICTURE -> R.string.item_status_retouching
        Status.SELECTING_PICTURES -> R.string.item_status_selecting_pictures
        else -> -1
    }
    // A status not listed maps to -1 and yields empty text, but it still gets a color.
    val text = if (textId > -1) StringUtils.getString(textId) else ""
    val textColor = ColorUtils.getColor(textColorId)
    return Pair(text, textColor)
}

/**
 * 将CameraObject转换为Payload
 */
fun transformObjectToPayload(model: CameraObject): LiveFragment.ObjectListDiffer.Payload {
    return LiveFragment.ObjectListDiffer.Payload().also {
        it.fileName = model.fileName
        it.isGroupTop = model.isGroupTop
        it.captureTime = model.captureTime
        it.width = model.width
        it.height = model.height
        it.status = model.status
        it.size = model.size
        it.priorityLevel = model.priorityLevel
        it.encImgId = model.encImgId
        // 优先使用缩略图路径，如果没有则使用原始路径
        val thumbPath = model.thumbnailFilePath ?: model.originalFilePath ?: ""
        it.thumbUri = thumbPath
    }
}

/**
 * 将CameraObject转换为UploadParams
 */
fun generateUploadParams(cameraObject: CameraObject,albumConfig: AlbumConfig,album: Album): UploadParams {
    // categoryId stays null when the album has no category. compressSize is -1 when compression is
    // off; otherwise it is the configured max width.
    return UploadParams(
        id = cameraObject.id,
        encAlbumId = albumConfig.encAlbumId,
        categoryId = albumConfig.albumCategory?.id?.toString(),
        encImgId = cameraObject.encImgId,
        fileName = cameraObject.fileName ?: "",
        resolutionType = cameraObject.resolutionType,
        addMethod = albumConfig.getUploadModeForServer(),
        captureTime = cameraObject.captureTime,
        originalFilePath = cameraObject.originalFilePath ?: "",
        compressedFilePath = cameraObject.compressedFilePath,
        compressSize = if (albumConfig.isCompress) albumConfig.getCompressMaxWidth() else -1,
        isRepeated = cameraObject.isRepeated,
        width = cameraObject.width,
        height = cameraObject.height,
        size = cameraObject.size,
        albumType = album.albumType,
        subLiveType =album.subLiveType,
        collection_uid = album.collectionInfo.collection_uid,
        albumName = album.albumName,
        topIc = albumConfig.topIc
    )
}


/**
 * 将快拍CameraObject转换为UploadParams。快拍配置不带相册id，encAlbumId 留空，
 * 上传后由服务端按当前快拍会话归入相册（UploadRepository 走 upload_complete）。
 */
fun generateSnapsUploadParams(cameraObject: CameraObject, albumConfig: SnapshotLiveConfig): UploadParams {
    // subLiveType is always TRAVEL_SNAPSHOT here, while the album variant takes it from the Album.
    // compressSize follows the same -1 rule as the album variant.
    return UploadParams(
        id = cameraObject.id,
        encImgId = cameraObject.encImgId,
        fileName = cameraObject.fileName ?: "",
        resolutionType = cameraObject.resolutionType,
        addMethod = albumConfig.uploadModeForServer,
        captureTime = cameraObject.captureTime,
        originalFilePath = cameraObject.originalFilePath ?: "",
        compressedFilePath = cameraObject.compressedFilePath,
        compressSize = if (albumConfig.isCompress) albumConfig.compressMaxWidth else -1,
        isRepeated = cameraObject.isRepeated,
        width = cameraObject.width,
        height = cameraObject.height,
        size = cameraObject.size,
        subLiveType = AlbumLiveType.TRAVEL_SNAPSHOT,
        topIc = albumConfig.topIc
    )
}


/**
 * 将上传数据转换为CameraObject
 */
fun generateCameraObject(uploadData: ImagerUploadImager.ImageUploadData): CameraObject {
    // Only id, name, time, size and path fields come back. An upload status of FAILED becomes
    // UPLOAD_FAILED_NET, and every other upload status maps back to WAITING_FOR_UPLOAD.
    return CameraObject(
        id = uploadData.uploadParams.id,
        fileName = uploadData.uploadParams.fileName,

        captureTime = uploadData.uploadParams.captureTime,
        width = uploadData.uploadParams.width,
        height = uploadData.uploadParams.height,
        size = uploadData.uploadParams.size,
        originalFilePath = uploadData.uploadParams.originalFilePath,
        thumbnailFilePath = uploadData.uploadParams.originalFilePath, // 缩略图路径
        compressedFilePath = uploadData.uploadParams.compressedFilePath,
        status = if (uploadData.uploadStatus == ImagerUploadImager.UploadStatus.FAILED)
            Status.UPLOAD_FAILED_NET else Status.WAITING_FOR_UPLOAD
    )
}
