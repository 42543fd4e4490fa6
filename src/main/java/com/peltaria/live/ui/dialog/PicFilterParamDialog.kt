/*
 * A bottom-sheet dialog that edits an image-list filter: photographer roles, category, the
 * is_replace and is_client_show states, the sort order and a time range. It reads an
 * ImageManagerParams and two option lists from its arguments. Every tap changes that one params
 * object in place and then repaints the views it affects. Role picks are kept apart in mSelectRole
 * as customer id strings and are written back into pho_customer_ids only when the confirm button
 * is tapped. Confirm then passes the params to the callback and dismisses, while reset restores
 * defaults and repaints every section.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.live.R
import com.peltaria.live.bean.CameraRoleBean
import com.peltaria.live.bean.ImageCateBean
import com.peltaria.live.bean.ImageManagerParams
import com.peltaria.live.databinding.DialogFilterParamsBinding
import com.peltaria.live.databinding.ItemCameraCateBinding
import com.peltaria.live.databinding.ItemCameraRoleBinding
import com.drake.brv.utils.grid
import com.drake.brv.utils.setup

class PicFilterParamDialog : BaseDialogFragment(R.layout.dialog_filter_params) {

    override fun isCancellableOnTouchOutside(): Boolean {
        return true
    }

    override fun dialogGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun dialogStartEndMargin(): Int {
        return 0
    }

    private val mBinding by FragmentViewBindingDelegate(DialogFilterParamsBinding::class.java, this)

    /**
     * Invoked only from the confirm handler. If no callback was set, confirm still dismisses and
     * nothing is delivered.
     */
    private var mSelectData: ((ImageManagerParams) -> Unit)? = null

    fun setSelectCallBack(callable: (ImageManagerParams) -> Unit) {
        mSelectData = callable
    }

    /**
     * Falls back to a default ImageManagerParams when no arguments are present. This same instance
     * is changed by every click handler and handed to the callback on confirm.
     */
    private val mImageManagerParams: ImageManagerParams by lazy {
        arguments?.getParcelable(ARGS_KEY_DATA) ?: ImageManagerParams()
    }

    /**
     * May be null. When it is null or empty, the category title and grid are hidden and reset
     * leaves category_id unchanged.
     */
    private val mCateList: ArrayList<ImageCateBean>? by lazy {
        arguments?.getParcelableArrayList(ARGS_KEY_CATE)
    }

    /**
     * The confirm handler treats the first entry as the "all" entry. The count check in
     * onViewCreated also assumes exactly one such extra entry.
     */
    private val mRoleList: ArrayList<CameraRoleBean>? by lazy {
        arguments?.getParcelableArrayList(ARGS_KEY_ROLE)
    }

    /**
     * Holds customer ids as strings in insertion order. An empty list means "all roles", both in
     * the grid highlight and on confirm.
     */
    private val mSelectRole = arrayListOf<String>()

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"
        private const val ARGS_KEY_ROLE = "args_key_role"
        private const val ARGS_KEY_CATE = "args_key_cate"
        // roles must be non-null, but cate may be null, which hides the category section.
        fun newInstance(
            params: ImageManagerParams,
            roles: ArrayList<CameraRoleBean>,
            cate: ArrayList<ImageCateBean>?
        ): PicFilterParamDialog {
            val dialog = PicFilterParamDialog()
            dialog.arguments = Bundle().apply {
                putParcelable(ARGS_KEY_DATA, params)
                putParcelableArrayList(ARGS_KEY_ROLE, roles)
                putParcelableArrayList(ARGS_KEY_CATE, cate)
            }
            return dialog
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.viewTitle.bottomSheetTitle.text = getString(R.string.live_album_filter)
        // Splits the stored comma-joined ids, so "12,15" becomes the entries "12" and "15". An
        // empty string yields one empty entry.
        mImageManagerParams.pho_customer_ids?.split(",")?.forEach {
            mSelectRole.add(it)
        }
        mRoleList?.let {
            // When the selection holds every role except the "all" entry, it collapses to empty,
            // which means "all". For example, with 4 roles (all plus 3) and ids "1,2,3", 3 + 1 ==
            // 4, so the selection is cleared. Only the count is compared, not which ids are
            // present.
            if (mSelectRole.size + 1 == it.size) {
                mSelectRole.clear()
            }
        }
        initView()
    }

    private fun initView() {
        // Four-column role grid. Its highlight depends only on mSelectRole, so any change to that
        // list needs this adapter to be notified.
        mBinding.recycler.grid(4).setup {
            addType<CameraRoleBean>(R.layout.item_camera_role)
            onBind {
                val itemBind = getBinding<ItemCameraRoleBinding>()
                val model = getModel<CameraRoleBean>()
                itemBind.tvName.text = model.name
                // Tapping "all" clears the selection, and any other role toggles its id.
                // notifyDataSetChanged rebinds every item so that the "all" item's highlight
                // follows too.
                itemBind.viewContent.setOnClickListener {
                    if (model.isAll == true) {
                        mSelectRole.clear()
                    } else {
                        // Ids are compared as strings via toString so that they match the strings
                        // parsed from pho_customer_ids.
                        if (mSelectRole.contains(model.customer_id.toString())) {
                            mSelectRole.remove(model.customer_id.toString())
                        } else {
                            mSelectRole.add(model.customer_id.toString())
                        }
                    }
                    notifyDataSetChanged()
                }
                if (mSelectRole.contains(model.customer_id.toString())) {
                    itemBind.viewContent.setBackgroundResource(R.drawable.bg_status_black_select_r30)
                    itemBind.tvName.setTextColor(ColorUtils.getColor(R.color.white))
                } else {
                    itemBind.viewContent.setBackgroundResource(R.drawable.bg_status_black_select_un_r30)
                    itemBind.tvName.setTextColor(ColorUtils.getColor(R.color.text_color))
                }
                // Runs after the id check, so for the "all" item it overrides that result: "all"
                // is highlighted exactly when nothing is selected.
                if (model.isAll == true) {
                    if (mSelectRole.isNotEmpty()) {
                        itemBind.viewContent.setBackgroundResource(R.drawable.bg_status_black_select_un_r30)
                        itemBind.tvName.setTextColor(ColorUtils.getColor(R.color.text_color))
                    } else {
                        itemBind.viewContent.setBackgroundResource(R.drawable.bg_status_black_select_r30)
                        itemBind.tvName.setTextColor(ColorUtils.getColor(R.color.white))
                    }
                }
            }
        }.models = mRoleList

        mBinding.tvCate.isVisible = !mCateList.isNullOrEmpty()
        mBinding.recyclerCate.isVisible = !mCateList.isNullOrEmpty()

        // Single-select category grid. A tap writes category_id straight into the params, with no
        // pending state as roles have, and rebinds so that only the matching id stays highlighted.
        mBinding.recyclerCate.grid(4).setup {
            addType<ImageCateBean>(R.layout.item_camera_cate)
            onBind {
                val itemBind = getBinding<ItemCameraCateBinding>()
                val model = getModel<ImageCateBean>()
                itemBind.tvName.text = model.category_name
                val id = model.id
                if (id == mImageManagerParams.category_id) {
                    itemBind.viewContent.setBackgroundResource(R.drawable.bg_status_black_select)
                    itemBind.tvName.setTextColor(ColorUtils.getColor(R.color.white))
                } else {
                    itemBind.viewContent.setBackgroundResource(R.drawable.bg_status_black_select_un)
                    itemBind.tvName.setTextColor(ColorUtils.getColor(R.color.text_color))
                }
                itemBind.viewContent.setOnClickListener {
                    mImageManagerParams.category_id = model.id
                    notifyDataSetChanged()
                }
            }
        }.models = mCateList

        // null, true and false stand for the all, yes and no choices. Each handler sets the value
        // and then repaints the whole row.
        mBinding.tvFixAll.setOnClickListener {
            mImageManagerParams.is_replace = null
            updateFixStatus(mImageManagerParams)
        }
        mBinding.tvFixYi.setOnClickListener {
            mImageManagerParams.is_replace = true
            updateFixStatus(mImageManagerParams)
        }
        mBinding.tvFixWei.setOnClickListener {
            mImageManagerParams.is_replace = false
            updateFixStatus(mImageManagerParams)
        }

        // Same three-state pattern as above, applied to is_client_show.
        mBinding.tvStatusAll.setOnClickListener {
            mImageManagerParams.is_client_show = null
            updatePublishStatus(mImageManagerParams)
        }
        mBinding.tvStatusYi.setOnClickListener {
            mImageManagerParams.is_client_show = true
            updatePublishStatus(mImageManagerParams)
        }
        mBinding.tvStatusWei.setOnClickListener {
            mImageManagerParams.is_client_show = false
            updatePublishStatus(mImageManagerParams)
        }

        // Tapping a sort row picks that row's default direction: 2 for time and 5 for name.
        mBinding.viewSortTime.setOnClickListener {
            mImageManagerParams.sort = 2
            updateSortUI(mImageManagerParams)
        }
        mBinding.viewSortName.setOnClickListener {
            mImageManagerParams.sort = 5
            updateSortUI(mImageManagerParams)
        }
        // Toggles 2 and 1. Any other value, such as a name sort of 5 or 6, becomes 2. updateSortUI
        // shows this label only while sort is 1 or 2.
        mBinding.tvTimeSort.setOnClickListener {
            if (mImageManagerParams.sort == 2) {
                mImageManagerParams.sort = 1
            } else {
                mImageManagerParams.sort = 2
            }
            updateSortUI(mImageManagerParams)
        }
        mBinding.tvNameSort.setOnClickListener {
            // Toggles 5 and 6. Any other value becomes 5.
            if (mImageManagerParams.sort == 5) {
                mImageManagerParams.sort = 6
            } else {
                mImageManagerParams.sort = 5
            }
            updateSortUI(mImageManagerParams)
        }
        // Both the start and end labels open the same picker. Its callback supplies both times at
        // once and overwrites both.
        mBinding.tvTimeStart.setOnClickListener {
            PicFilterTimeDialog.newInstance().apply {
                setSelectCallBack { start, end ->
                    updateTimeStatus(start, end)
                }
                // Shown on the activity's fragment manager under a fixed tag.
                show(this@PicFilterParamDialog.requireActivity().supportFragmentManager, "PicFilterTimeDialog")
            }
        }
        mBinding.tvTimeEnd.setOnClickListener {
            PicFilterTimeDialog.newInstance().apply {
                setSelectCallBack { start, end ->
                    updateTimeStatus(start, end)
                }
                show(this@PicFilterParamDialog.requireActivity().supportFragmentManager, "PicFilterTimeDialog")
            }
        }
        mBinding.viewTitle.bottomSheetClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        // Reset: sort goes back to 2, the times and both three-state values become null, and the
        // category goes to the first listed category if there is one. Clearing mSelectRole means
        // "all".
        mBinding.tvReset.setOnClickListener {
            mImageManagerParams.apply {
                sort = 2
                start_time = null
                end_time = null
                is_replace = null
                is_client_show = null
                if (mCateList != null && mCateList!!.isNotEmpty()) {
                    category_id = mCateList!![0].id
                }
            }
            mSelectRole.clear()
            // Both grids derive their highlight from state changed above, so they must rebind. The
            // other sections are repainted by updatePageUI.
            mBinding.recycler.adapter?.notifyDataSetChanged()
            mBinding.recyclerCate.adapter?.notifyDataSetChanged()
            updatePageUI()
        }
        // Joins the chosen ids with commas, with no comma before the first. Each branch also sets
        // source: null for "all" and "FILTER_PHOTOGRAPHER" for a specific selection.
        mBinding.tvSure.setOnClickListener {
            var idString = StringBuilder()
            if (mSelectRole.isEmpty()) {
                //全部
                mImageManagerParams.source = null
                // Skips the first entry of mRoleList, the isAll entry, so the ids sent for "all"
                // are the customer_id of every other entry. mRoleList itself stays whole.
                mRoleList?.drop(1)?.let { list ->
                    list.forEach {
                        // For roles [all, 7, 9], this builds "7,9".
                        if (idString.isNotEmpty()) {
                            idString.append(",").append(it.customer_id)
                        } else {
                            idString.append(it.customer_id)
                        }
                    }
                }
            } else {
                mImageManagerParams.source = "FILTER_PHOTOGRAPHER"
                // Ids keep their insertion order, with ids parsed at open first. Tapping 9 and
                // then 7 gives "9,7".
                mSelectRole.forEach {
                    if (idString.isNotEmpty()) {
                        idString.append(",").append(it)
                    } else {
                        idString.append(it)
                    }
                }
            }
            // Always overwrites the field. An empty selection with a null role list stores an
            // empty string.
            mImageManagerParams.pho_customer_ids = idString.toString()
            // The callback runs before dismiss and receives the same params instance this dialog
            // has been changing.
            mSelectData?.invoke(mImageManagerParams)
            dismiss()
        }

        // Paints the initial state after all listeners are attached. This needs onViewCreated to
        // have already filled mSelectRole.
        updatePageUI()

    }

    /**
     * Repaints the four non-grid sections from the params. The role and category grids are
     * refreshed separately through their adapters.
     */
    private fun updatePageUI() {
        updatePublishStatus(mImageManagerParams)
        updateFixStatus(mImageManagerParams)
        updateSortUI(mImageManagerParams)
        updateTimeUI(mImageManagerParams)
    }

    /**
     * Stores both times, shows each formatted as "yyyy-MM-dd HH:mm", and switches both labels from
     * the placeholder color to the normal text color.
     */
    private fun updateTimeStatus(start: Long, end: Long) {
        mImageManagerParams.start_time = start
        mImageManagerParams.end_time = end
        val tvStart = TimeUtils.millis2String(start, "yyyy-MM-dd HH:mm")
        val tvEnd = TimeUtils.millis2String(end, "yyyy-MM-dd HH:mm")
        mBinding.tvTimeStart.text = tvStart
        mBinding.tvTimeEnd.text = tvEnd
        mBinding.tvTimeStart.setTextColor(ColorUtils.getColor(R.color.text_color))
        mBinding.tvTimeEnd.setTextColor(ColorUtils.getColor(R.color.text_color))
    }

    /**
     * Clears all three options and then highlights the one that matches. A nullable Boolean has
     * three states, so exactly one option ends up highlighted.
     */
    private fun updatePublishStatus(data: ImageManagerParams) {
        mBinding.tvStatusAll.setBackgroundResource(R.drawable.bg_status_black_select_un)
        mBinding.tvStatusAll.setTextColor(ColorUtils.getColor(R.color.text_color))
        mBinding.tvStatusYi.setBackgroundResource(R.drawable.bg_status_black_select_un)
        mBinding.tvStatusYi.setTextColor(ColorUtils.getColor(R.color.text_color))
        mBinding.tvStatusWei.setBackgroundResource(R.drawable.bg_status_black_select_un)
        mBinding.tvStatusWei.setTextColor(ColorUtils.getColor(R.color.text_color))
        if (data.is_client_show == null) {
            mBinding.tvStatusAll.setBackgroundResource(R.drawable.bg_status_black_select)
            mBinding.tvStatusAll.setTextColor(ColorUtils.getColor(R.color.white))
        }
        if (data.is_client_show == true) {
            mBinding.tvStatusYi.setBackgroundResource(R.drawable.bg_status_black_select)
            mBinding.tvStatusYi.setTextColor(ColorUtils.getColor(R.color.white))
        }
        if (data.is_client_show == false) {
            mBinding.tvStatusWei.setBackgroundResource(R.drawable.bg_status_black_select)
            mBinding.tvStatusWei.setTextColor(ColorUtils.getColor(R.color.white))
        }
    }

    /**
     * Same three-state repaint as updatePublishStatus, for is_replace.
     */
    private fun updateFixStatus(data: ImageManagerParams) {
        mBinding.tvFixAll.setBackgroundResource(R.drawable.bg_status_black_select_un)
        mBinding.tvFixAll.setTextColor(ColorUtils.getColor(R.color.text_color))
        mBinding.tvFixYi.setBackgroundResource(R.drawable.bg_status_black_select_un)
        mBinding.tvFixYi.setTextColor(ColorUtils.getColor(R.color.text_color))
        mBinding.tvFixWei.setBackgroundResource(R.drawable.bg_status_black_select_un)
        mBinding.tvFixWei.setTextColor(ColorUtils.getColor(R.color.text_color))
        if (data.is_replace == null) {
            mBinding.tvFixAll.setBackgroundResource(R.drawable.bg_status_black_select)
            mBinding.tvFixAll.setTextColor(ColorUtils.getColor(R.color.white))
        }
        if (data.is_replace == true) {
            mBinding.tvFixYi.setBackgroundResource(R.drawable.bg_status_black_select)
            mBinding.tvFixYi.setTextColor(ColorUtils.getColor(R.color.white))
        }
        if (data.is_replace == false) {
            mBinding.tvFixWei.setBackgroundResource(R.drawable.bg_status_black_select)
            mBinding.tvFixWei.setTextColor(ColorUtils.getColor(R.color.white))
        }
    }

    //排序 1：时间正序，2：时间倒序，5：姓名正序，6：姓名倒序
    private fun updateSortUI(data: ImageManagerParams) {
        // Starts from both rows unselected with their icons and labels hidden. A sort value other
        // than 1, 2, 5 or 6 leaves it that way.
        mBinding.ivSortTime.setImageResource(R.drawable.ic_filter_select)
        mBinding.ivSortName.setImageResource(R.drawable.ic_filter_select)
        mBinding.ivSortNameIcon.isVisible = false
        mBinding.ivSortTimeIcon.isVisible = false
        mBinding.tvNameSort.isVisible = false
        mBinding.tvTimeSort.isVisible = false
        //时间排序
        if (data.sort == 1 || data.sort == 2) {
            mBinding.ivSortTimeIcon.isVisible = true
            mBinding.tvTimeSort.isVisible = true
            mBinding.ivSortTime.setImageResource(R.drawable.ic_filter_selected)
            if (data.sort == 1) {
                mBinding.ivSortTimeIcon.setImageResource(R.drawable.ic_time_zx)
                mBinding.tvTimeSort.text = getString(R.string.live_sort_zx)
            }
            if (data.sort == 2) {
                mBinding.ivSortTimeIcon.setImageResource(R.drawable.ic_time_dx)
                mBinding.tvTimeSort.text = getString(R.string.live_sort_dx)
            }
        }

        //姓名排序
        if (data.sort == 5 || data.sort == 6) {
            mBinding.ivSortNameIcon.isVisible = true
            mBinding.tvNameSort.isVisible = true
            mBinding.ivSortName.setImageResource(R.drawable.ic_filter_selected)
            if (data.sort == 5) {
                mBinding.ivSortNameIcon.setImageResource(R.drawable.ic_name_zx)
                mBinding.tvNameSort.text = getString(R.string.live_sort_zx)
            }
            if (data.sort == 6) {
                mBinding.ivSortNameIcon.setImageResource(R.drawable.ic_name_dx)
                mBinding.tvNameSort.text = getString(R.string.live_sort_dx)
            }
        }
    }

    private fun updateTimeUI(data: ImageManagerParams) {
        // Both times are needed to show dates. If only one is set, both labels show the
        // placeholder, while the params still keep the single value.
        if (data.end_time != null && data.start_time != null) {
            updateTimeStatus(data.start_time!!, data.end_time!!)
        } else {
            mBinding.tvTimeStart.setTextColor(ColorUtils.getColor(R.color.text_color_light))
            mBinding.tvTimeEnd.setTextColor(ColorUtils.getColor(R.color.text_color_light))
            mBinding.tvTimeStart.text = getString(R.string.please_select)
            mBinding.tvTimeEnd.text = getString(R.string.please_select)
        }
    }
}
