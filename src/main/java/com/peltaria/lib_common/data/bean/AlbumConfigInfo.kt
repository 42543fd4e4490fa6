package com.peltaria.lib_common.data.bean

import com.blankj.utilcode.util.TimeUtils
import kotlinx.serialization.Serializable

/**
 * 专辑配置信息
 * @property enc_album_id String 加密后的专辑id
 * @property album_name String 专辑名称
 * @property enc_broadcast_id String 直播ID
 * @property cover_image_id String 封面image id
 * @property orientation Int //直播画面方向
 * @property image_count Int //专辑图片总数
 * @property correct_image_count Int //校对图片数
 * @property retrieve_remained_days String? //剩余有效期天
 * @property used_capacity Int // 专辑已使用容量
 * @property total_capacity Int 专辑允许使用的总容量
 * @property begin_time Long //专辑开始时间，毫秒时间戳
 * @property end_time Long //专辑结束时间，毫秒时间戳
 * @property create_time Long 专辑创建时间，毫秒时间戳
 * @property country String? 专辑地点（国家）
 * @property address String? 专辑地点（详细地址）
 * @property activity_name String? 活动名称
 * @property album_operate_permission String? 专辑操作权限
 * @property album_role String?专辑相关角色， 可能为空
 * @property manager_name String? 专辑管理者名称
 * @property correct_method String? 专辑校对方式
 * @property share_flag AlbumShareTag 专辑权限，参考枚举AlbumShareTag
 */
@Serializable
data class AlbumConfigInfo(
    val enc_album_id: String, //加密后的专辑id
    val album_name: String, //专辑名称
    val enc_broadcast_id: String, //直播ID
    val cover_image_id: String, //封面image id
    //直播画面方向
    val orientation: Int,
    val image_count: Int = 0,  //专辑图片总数
    val correct_image_count: Int = 0,  //校对图片数
    val retrieve_remained_days: String? = null,  //剩余有效期天
    val used_capacity: Int = 0, //已使用容量
    val total_capacity: Int = 0, //允许使用的总容量
    val begin_time: Long, //专辑开始时间，毫秒时间戳
    val end_time: Long, //专辑结束时间，毫秒时间戳
    val create_time: Long = TimeUtils.getNowMills(),
    val country: String? = null, // 专辑地点（国家）
    val address: String? = null, //专辑地点（详细地址）
    val activity_name: String? = null, //活动名称
    val album_operate_permission: String? = null, //专辑操作权限
    val album_role: String? = null,  //专辑相关角色
    val manager_name: String? = null, //专辑管理者名称
    val correct_method: String? = null, //专辑校对方式
    val share_flag: AlbumShareTag, //专辑权限，参考枚举AlbumShareTag
) : java.io.Serializable
