// Stand-in part of the backend replacement (see BackendServer): the album manager's and album
// income's endpoints, computed from the album's photos, gifts and customer orders. Registered after
// Routes, so these answers replace the plainer ones there under the same paths.
package com.peltaria.stubs.backend

import com.peltaria.stubs.backend.BackendState.Album
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class AlbumManagerRoutes(private val server: BackendServer, private val s: BackendState) {

    private val api = "/cloudapi/album_live"

    private fun ok(data: JsonElement) = BackendServer.envelope(BackendServer.CODE_OK, "success", data)

    private fun yuan(cents: Long) = "%d.%02d".format(cents / 100, cents % 100)

    fun register() {
        // One gift per album: the history lists it, and giving again is refused.
        server.route("GET", "$api/gift_photo/gift_history") { c ->
            val a = s.album(c.param("enc_album_id"))
            ok(buildJsonObject {
                put("can_gift", a.gifts.isEmpty())
                putJsonArray("photo_gift_records") {
                    a.gifts.forEach { g ->
                        add(buildJsonObject {
                            put("gift_type", g["gift_type"]?.toString()?.toIntOrNull())
                            put("gift_photo_count", g["gift_photo_count"] as? Int)
                        })
                    }
                }
            })
        }
        server.route("POST", "$api/gift_photo/photo_gift") { c ->
            val a = s.album(c.param("enc_album_id"))
            if (a.gifts.isNotEmpty()) throw ApiError(BackendServer.CODE_BAD_REQUEST, "already given")
            val type = c.required("gift_type").toInt()
            // Type 2 gives every photo of the album, type 1 the number asked for.
            val count = if (type == 2) a.photos.size else c.required("gift_photo_count").toInt()
            if (count <= 0) throw ApiError(BackendServer.CODE_BAD_REQUEST, "nothing to give")
            a.gifts.add(mapOf("gift_photo_count" to count, "gift_source" to c.param("gift_source"), "gift_type" to type, "time" to System.currentTimeMillis()))
            ok(JsonPrimitive(a.gifts.size))
        }
        server.route("GET", "$api/lai_pai/report/get_app_album_income") { c ->
            val a = s.album(c.param("enc_album_id"))
            val paid = a.orders.filter { it.paid }
            ok(buildJsonObject {
                put("order_amount", yuan(paid.sumOf { it.amount }))
                put("order_buy_count", "${paid.sumOf { it.encContentIds.size }}")
                put("order_purchase_count", "${paid.size}")
                put("total_order_person_count", paid.map { it.customerPhone }.distinct().size)
                put("paid_mode", 1)
            })
        }
        server.route("GET", "$api/lai_pai/report/get_album_photographer_income") { c ->
            val a = s.album(c.param("enc_album_id"))
            val time = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
            ok(JsonArray(a.orders.sortedByDescending { it.time }.map { o ->
                buildJsonObject {
                    put("photographer_phone", o.photographerPhone)
                    put("c_customer_phone", o.customerPhone)
                    put("order_amount", yuan(o.amount))
                    put("money_status", if (o.paid) "已到账" else "待结算")
                    put("order_count", "${o.encContentIds.size}")
                    put("order_time", time.format(Date(o.time)))
                    putJsonArray("order_image_list") { o.encContentIds.forEach { add(orderImage(a, it)) } }
                }
            }))
        }
    }

    private fun orderImage(a: Album, encContentId: String) = buildJsonObject {
        val p = a.photos.firstOrNull { it.encContentId == encContentId }
        put("correct_image", JsonNull)
        putJsonObject("original_image") {
            put("enc_image_id", p?.encImageId ?: encContentId)
            putJsonObject("image_info") { put("image_name", p?.name ?: ""); put("orientation", 1); put("file_size", p?.size ?: 0) }
        }
    }
}
