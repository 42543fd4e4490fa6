/*
 * Keeps a process-wide list of image uploads, runs them on a five-thread pool whose waiting tasks
 * are ordered by priority, and publishes the list through a StateFlow after changes. enqueue wraps
 * the params in ImageUploadData and replaces a matching entry that is not uploading. addTask
 * records the entry in allTask and taskMap, then hands an ImageUploadTask to the pool. Each task
 * uploads synchronously: its progress listener flips the entry to UPLOADING, and the task then
 * marks it COMPLETED or FAILED, saving some failures to the database. Cancelling only sets a flag
 * and removes the task from the queue, so a running upload finishes but its outcome is dropped.
 */
package com.peltaria.live.data

import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.peltaria.lib_common.data.repo.UploadParams
import com.peltaria.lib_common.data.repo.UploadRepository
import com.peltaria.lib_common.database.AppDatabase
import com.peltaria.lib_common.database.UploadFailedRecord
import com.peltaria.lib_common.event.LogEventParamsEvent
import com.peltaria.lib_common.utils.updateFailMessages
import com.peltaria.lib_network.api.UploadResult
import com.peltaria.lib_network.exception.UploadException
import com.peltaria.lib_network.model.AlbumLiveType
import com.peltaria.live.ui.activity.LiveActivity
import com.drake.net.component.Progress
import com.drake.net.interfaces.ProgressListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ImagerUploadImager {

    private val TAG = "ImagerUploadImager"
    /**
     * Every entry observers can see, in insertion order. Tasks find their entry here by id, so an
     * entry removed from this list no longer gets status updates.
     */
    private val allTask = CopyOnWriteArrayList<ImageUploadData>()

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Tasks that arrive while all five threads are busy wait here, and the smallest priority value
     * is taken first. A task started directly on a new thread never passes through this queue.
     */
    private val uploadQueue = PriorityBlockingQueue<Runnable>()

    private val executor = ThreadPoolExecutor(
        5, 5, 60L, TimeUnit.SECONDS, uploadQueue
    )

    /**
     * Maps an upload id to its runnable so it can be cancelled and pulled from the queue. Entries
     * are removed on cancel or replace, but not when a task finishes.
     */
    private val taskMap = mutableMapOf<String, ImageUploadTask>()

    /**
     * list is the live allTask object, not a copy, so readers see later changes to it. timestamp
     * makes a new result differ from the current one unless it is made in the same millisecond;
     * otherwise StateFlow would skip the equal value.
     */
    data class ImageUploadListResult(
        val list: List<ImageUploadData> = emptyList(),
        val uploadId: String = "",
        val timestamp: Long = System.currentTimeMillis()
    ) {
        val uploadDataList: List<ImageUploadData> get() = list
    }

    private val _taskStateFlow = MutableStateFlow(ImageUploadListResult())
    val taskStateFlow = _taskStateFlow.asStateFlow()

    enum class UploadStatus{
        PENDING,UPLOADING,FAILED,COMPLETED
    }

    /**
     * Status, exception and result are changed in place by worker and listener threads after the
     * entry is published.
     */
    data class ImageUploadData(
        val id : String,
        val uploadParams: UploadParams,
        val priority: Long = 0,
        var uploadStatus : UploadStatus = UploadStatus.PENDING,
        var uploadException : UploadException? = null,
        var uploadResult : UploadResult? = null
    ) {
        val isUploadStatusFailed: Boolean get() = uploadStatus == UploadStatus.FAILED
        val isUploadStatusSuccessful: Boolean get() = uploadStatus == UploadStatus.COMPLETED
    }

    /**
     * 这里根据 id 或 UUID 进行是否重复入队判断
     */
    fun enqueue(uploadParams: UploadParams, priority: Long) {
        // A priority of 0 stays 0. Any other value only acts as a switch, and the capture time is
        // used instead: enqueue(p, 5) with captureTime 1700 gives 1700. Smaller values leave the
        // queue first.
        val data = ImageUploadData(
            uploadParams.id,
            uploadParams,
            if (priority == 0L) {
                0L
            }else uploadParams.captureTime
        )

        // 1. 检查任务列表，是否有相同任务（通过 uuid 或 id）
        val existTask = allTask.find { isSameUpload(it, uploadParams) }

        // A match still in UPLOADING is left alone and the new request is dropped. Status only
        // turns UPLOADING on the first progress callback, so a task already on a thread but not
        // yet reporting progress can still be replaced.
        if (existTask != null) {
            // 2. 判断状态，非上传中的任务才能重新入队
            if (existTask.uploadStatus != UploadStatus.UPLOADING) {
                allTask.remove(existTask)
                val item = taskMap[existTask.id]
                // Cancel first, so that if a thread already took this runnable, run returns
                // without uploading.
                item?.also {
                    it.cancel()
                    uploadQueue.remove(it)
                }
                taskMap.remove(existTask.id)
                // 3. 移除后重新添加
                addTask(data)
            }
        }else{
            addTask(data)
        }
    }
    private fun addTask(task: ImageUploadData){
        allTask.add(task)
        val task = ImageUploadTask(task)
        taskMap[task.item.id] = task
        Log.d(TAG,"ENQUEUE----->"+task.item.id)
        _taskStateFlow.value = ImageUploadListResult(list = allTask, task.item.id,System.currentTimeMillis())
        // execute is called from an IO coroutine, so the caller never blocks on the executor.
        scope.launch {
            executor.execute(task)
        }
    }

     fun getWaitUploadTask(albumId : String): List<ImageUploadData> {
        // The comparison uses declaration order, so PENDING, UPLOADING and FAILED pass and
        // COMPLETED does not. Uploading entries are cancelled too: their upload runs on, but its
        // result is discarded and the removed entry is not updated.
        val inactiveTasks = allTask.filter  {
            // 只收集未完成的任务
            it.uploadParams.encAlbumId == albumId && it.uploadStatus < UploadStatus.COMPLETED
        }
        inactiveTasks.forEach {
            val item = taskMap[it.id]
            item?.also {
                it.cancel()// 取消未执行的任务，标记为不执行
                uploadQueue.remove(it)
            }
            taskMap.remove(it.id)
            Log.d(TAG,"取消任务："+it.id)
        }
        // Returns the removed entries so the caller can resubmit them. Each keeps its last status.
        allTask.removeAll(inactiveTasks.toSet())
        Log.d(TAG,"getWaitUploadTask----->"+inactiveTasks.size)
        return inactiveTasks
    }

    /**
    * 清除专辑对应的任务
    * @param albumId 专辑ID
    * @param goonUpload 是否继续上传
    */
     fun clearAlbumTask(albumId: String,goonUpload : Boolean = false){
        // With goonUpload, only finished entries are dropped, and pending and failed ones stay.
        // Without it, every entry of the album is cancelled and removed. No new state is emitted
        // here.
        val inactiveTasks = if (goonUpload)
            allTask.filter  {
                // 只收集已完成的任务
                it.uploadParams.encAlbumId == albumId && it.uploadStatus == UploadStatus.COMPLETED
            }
        else
            allTask.filter  {
                // 收集该专辑的全部任务
                it.uploadParams.encAlbumId == albumId
            }
        inactiveTasks.forEach {
            val item = taskMap[it.id]
            item?.also {
                it.cancel()// 取消未执行的任务，标记为不执行
                uploadQueue.remove(it)
            }
            taskMap.remove(it.id)
        }
        allTask.removeAll(inactiveTasks.toSet())
    }

    /**
     * 清除图片上传数据
     */
    fun clearData(){
        UploadRepository.cancel()
        // Pending and running tasks are marked cancelled and the queue is drained; the executor
        // keeps accepting new tasks.
        taskMap.values.forEach { it.cancel() }
        uploadQueue.clear()
        taskMap.clear()
        // No state is emitted, but the last published result holds this same list object, so its
        // contents now appear empty to observers.
        allTask.clear()
    }


    /**
     * 初始化失败记录
     */
    fun initFailRecord(){
        scope.launch{
            val dao = AppDatabase.getDatabase(Utils.getApp()).uploadFailedRecordDao()
            val failedRecord = dao.getAllRecord()
            if (failedRecord.isEmpty()) return@launch

            // Restored records become FAILED entries prioritised by capture time. They are only
            // listed and not submitted to the executor until enqueue is called for them.
            val data = failedRecord.map { record ->
                ImageUploadData(
                    record.uploadParams.id,
                    record.uploadParams,
                    record.uploadParams.captureTime,
                    UploadStatus.FAILED
                )
            }
            // Skips records that match an existing entry by isSameUpload, so a repeated call adds
            // nothing.
            val uniqueData = data.filter { taskData ->
                allTask.find { isSameUpload(it, taskData.uploadParams) } == null
            }
            if (uniqueData.isNotEmpty()){
                allTask.addAll(uniqueData)
                _taskStateFlow.value = ImageUploadListResult(list = allTask, uploadId = uniqueData[0].id, System.currentTimeMillis())
            }
        }
    }

    /**
     * 判断当前任务是否相同
     */
    private fun isSameUpload(data: ImageUploadData, uploadParams: UploadParams): Boolean {
        val itemUuid = data.uploadParams.uuid
        val taskUuid = uploadParams.uuid
        // Any cross match counts. An entry with id A and uuid U matches params whose id is U, or
        // whose uuid is A or U.
        return data.id == uploadParams.id || data.id == taskUuid || itemUuid == uploadParams.id || itemUuid == taskUuid
    }



    /**
     * compareTo lets the PriorityBlockingQueue hand out waiting tasks in ascending item.priority.
     */
    class ImageUploadTask(var item: ImageUploadData) : Runnable, Comparable<ImageUploadTask> {

        @Volatile
        private var isCancelled = false

        fun cancel(){
            isCancelled = true
        }

        override fun compareTo(other: ImageUploadTask): Int {
            return item.priority.compareTo(other.item.priority)
        }
        override fun run() {
            // Looked up before the cancel check. If the entry was removed, data is null and the
            // status writes below are skipped, while the flow is still republished.
            val data = allTask.find { it.id == item.id }
            if (isCancelled) {
                Log.d(TAG,"CANCELLED----->"+item.id)
                return // 不执行，直接返回
            }
            try {
                // Blocks this pool thread until the upload returns or throws UploadException. Each
                // value passed to the block is posted as a LogEventParamsEvent after a 50 ms
                // pause.
                val uploadResult =  UploadRepository.uploadBySync(item.uploadParams, uploadListener =  UploadProgressListener(item)){
                    Thread.sleep(50L)
                    EventBus.getDefault().post(LogEventParamsEvent(it))
                }
                // Cancelled during the upload, so the finished result is discarded without
                // touching the entry or the flow.
                if (isCancelled){
                    Log.d(TAG,"CANCELLED_AFTER_UPLOAD----->"+item.id)
                    return
                }
                Log.d(TAG,"COMPLETED----->"+item.id)
                data?.also {
                    it.uploadStatus = UploadStatus.COMPLETED
                    it.uploadResult = uploadResult
                }
                _taskStateFlow.value = ImageUploadListResult(list = allTask, uploadId = item.id,System.currentTimeMillis())
            } catch (e: UploadException) {
                // A cancelled task's failure is ignored entirely: no status change, no emission,
                // no record.
                if (!isCancelled){
                    Log.d(TAG,"Fail----->"+item.id+"---e:"+e)
                    data?.also {
                        it.uploadStatus = UploadStatus.FAILED
                        it.uploadException = e
                    }
                    _taskStateFlow.value = ImageUploadListResult(list = allTask, uploadId = item.id,System.currentTimeMillis())

                    try {
                        // Only TRAVEL uploads are recorded, and only when LiveActivity is not on
                        // top. The record id adds a millisecond stamp, so repeated failures of one
                        // upload become separate rows, each followed by a notification and a
                        // fail-message refresh.
                        scope.launch {
                            
                            // 有失败记录进入记录列表
                            if(item.uploadParams.subLiveType == AlbumLiveType.TRAVEL
                            && ActivityUtils.getTopActivity() !is LiveActivity
                            ){
                                val record = UploadFailedRecord(
                                    item.id + "_" + System.currentTimeMillis(),
                                    item.uploadParams,
                                    System.currentTimeMillis(),
                                    false,
                                    item.uploadParams.albumName)
                                val dao = AppDatabase.getDatabase(Utils.getApp()).uploadFailedRecordDao()
                                dao.insert(record)
                                UploadNotificationManager.showNotification(record)
                                updateFailMessages()
                            }
                        }
                    } catch (e: Exception) {
                        Log.d(TAG,"Fail-----database---e:"+e)
                    }
                }

            }
        }
    }

    /**
     * The entry is resolved once at construction. Each progress callback marks it UPLOADING and
     * republishes the whole list.
     */
    class UploadProgressListener(var item : ImageUploadData): ProgressListener() {
        val currentTask = allTask.find{
            it.id == item.id }
        override fun onProgress(p: Progress) {
            val currentTask = currentTask
            currentTask?.let {
                it.uploadStatus = UploadStatus.UPLOADING
            }
            _taskStateFlow.value = ImageUploadListResult(list = allTask, uploadId = item.id,System.currentTimeMillis())
            Log.d(TAG,"UPLOADING----->"+item.id)
        }

    }
}
