/*
 * On a list item click, puts the clicked ShootMode and the fragment's album into a JSON object and
 * opens the "PresetModification" page through RnRouter, passing that JSON as a string extra.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.ui.rn.RnRouter
import com.peltaria.lib_network.api.ShootMode
import com.drake.brv.BindingAdapter
import org.json.JSONObject

class ShootModeClickHandler(private val fragment: AlbumConfigDialogFragment) :
    (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        // The cast throws ClassCastException if the row's model is not a ShootMode.
        val model = holder.model as ShootMode

        val obj = JSONObject()
        obj.put("edit", fragment.mAlbum.liveInfo.permission.shootModeEditFlag)
        obj.put("mode_name", model.template_name)

        // The album id is only sent for modes flagged as in use
        if (model.flag_use) {
            obj.put("encAlbumId", fragment.mAlbum.encAlbumId)
        }

        obj.put("mode_id", model.mode_id)
        obj.put("fromNative", true)

        RnRouter.routeToRnPage(RnRouter.RNRouterModel("PresetModification", extraBundle = obj.toString()))
    }
}
