/*
 * Shows a dialog for giving an album away, either as a limited number of photos (gift_type 1) or
 * as all photos (gift_type 2). The album id and an optional earlier give record arrive through the
 * arguments bundle, and the earlier record disables the option it matches. Clicks on the two
 * options and edits in the number field all write into one request object. The confirm button
 * checks that object, dismisses the dialog and calls givePhoto on the view model. The result is
 * shown as a toast and passed to the callback from setSelectCallBack.
 */
package com.peltaria.live.ui.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import com.airbnb.mvrx.activityViewModel
import com.blankj.utilcode.util.ColorUtils
import com.peltaria.lib_common.ui.base.BaseDialogFragment
import com.peltaria.lib_common.ui.viewbinding.FragmentViewBindingDelegate
import com.peltaria.lib_common.utils.dp2Px
import com.peltaria.lib_common.utils.toast
import com.peltaria.live.R
import com.peltaria.live.bean.AlbumGiveHistoryRes
import com.peltaria.live.databinding.DialogGivePhotoBinding
import com.peltaria.live.ui.viewmodel.AlbumManagerViewModel

/**
 * 赠送相册
 */
class AlbumGivePhotoDialog : BaseDialogFragment(R.layout.dialog_give_photo) {

    private val mBinding: DialogGivePhotoBinding by FragmentViewBindingDelegate(DialogGivePhotoBinding::class.java, this)
    /**
     * Scoped to the host activity, so the give request goes through the same AlbumManagerViewModel
     * instance the activity holds.
     */
    private val mViewModel: AlbumManagerViewModel by activityViewModel()
    /**
     * Receives givePhoto's result; if setSelectCallBack is never called it stays null and the
     * result appears only as a toast.
     */
    private var mSelectData: ((isSuccess: Boolean) -> Unit)? = null

    companion object {
        private const val ARGS_KEY_DATA = "args_key_data"

        //bean 为已有的赠送记录，不为空时对应的赠送方式置灰
        fun newInstance(
            albumId: String,
            bean:AlbumGiveHistoryRes.GiveHistoryBean? = null,
        ): AlbumGivePhotoDialog {
            val fragment = AlbumGivePhotoDialog()
            val bundle = Bundle()
            // mAlbumId reads this back lazily and falls back to an empty string when arguments are
            // missing.
            bundle.putString(ARGS_KEY_DATA, albumId)
            bean?.let {
                // Stored only when given; otherwise mGiveHistoryBean reads null and both options
                // stay selectable.
                bundle.putParcelable("args_key_bean", it)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mAlbumId by lazy { arguments?.getString(ARGS_KEY_DATA) ?: "" }
    private val mGiveHistoryBean by lazy { arguments?.getParcelable<AlbumGiveHistoryRes.GiveHistoryBean>("args_key_bean") }
    fun setSelectCallBack(callable: (isSuccess: Boolean) -> Unit) {
        mSelectData = callable
    }

    /**
     * Filled in by the option click handlers; gift_type stays null until an option is clicked,
     * which confirm checks.
     */
    private var mGiveRequestBean = AlbumGiveHistoryRes.GiveRequestBean()

    private fun updateUi(){
        mGiveHistoryBean?.let {
            if(it.gift_type==1){//赠送多少图直接置灰。同时输入框默认是输入的多少图，并置灰(样式是已赠+数量，例：已赠2)
                mBinding.viewFree.isEnabled = false
                mBinding.tvFree.setTextColor(ColorUtils.getColor(R.color.color_222222_40))
                mBinding.ivFree.setImageResource(R.drawable.ic_give_invild)
                mBinding.etNumber.isEnabled =false
                mBinding.viewInput.setBackgroundResource(R.drawable.bg_give_input_disable)
                mBinding.etNumber.setText("已赠"+it.gift_photo_count)
                mBinding.etNumber.setTextColor(ColorUtils.getColor(R.color.color_0077cc))
            }
            if(it.gift_type==2){//赠送全部置灰
                mBinding.viewAll.isEnabled =false
                mBinding.tvAll.setTextColor(ColorUtils.getColor(R.color.color_222222_40))
                mBinding.ivAll.setImageResource(R.drawable.ic_give_invild)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mGiveRequestBean.enc_album_id = mAlbumId
        updateUi()
        mBinding.etNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(et: Editable?) {
                // Clears the count first, so text that does not parse or is out of range leaves it
                // null, e.g. "abc" or "1500" give null while "12" gives 12. With no option or with
                // "all" chosen, typing only toggles the error text and never sets the count.
                if (mGiveRequestBean.gift_type == 1) mGiveRequestBean.gift_photo_count = null
                et?.let {
                    it.toString().toIntOrNull()?.let { number ->
                        if (number < 0 || number > 1000) {
                            mBinding.tvEtError.visibility = View.VISIBLE
                        } else {
                            mBinding.tvEtError.visibility = View.INVISIBLE
                            if (mGiveRequestBean.gift_type == 1) mGiveRequestBean.gift_photo_count =
                                number
                        }
                    }
                }
            }

        })
        mBinding.viewFree.setOnClickListener {
            // Clears earlier error hints and icons so only the option just chosen shows as
            // selected.
            resetStatus()
            mGiveRequestBean.gift_type = 1
            // Reuses any number already typed, so switching back from "all" keeps a valid count;
            // an empty or out-of-range field gives null.
            mGiveRequestBean.gift_photo_count =
                mBinding.etNumber.text.toString().toIntOrNull()?.takeIf { it in 0..1000 }
            mBinding.ivFree.setImageResource(R.drawable.ic_give_selected)
            mBinding.etNumber.isEnabled =true
            mBinding.viewInput.setBackgroundResource(R.drawable.bg_give_input)
        }
        mBinding.viewAll.setOnClickListener {
            resetStatus()
            mGiveRequestBean.gift_type = 2
            // Giving all photos needs no count, so a count left over from the limited option is
            // dropped.
            mGiveRequestBean.gift_photo_count = null
            mBinding.ivAll.setImageResource(R.drawable.ic_give_selected)
            mBinding.etNumber.isEnabled =false
            mBinding.viewInput.setBackgroundResource(R.drawable.bg_give_input_disable)
        }
        mBinding.tvSure.setOnClickListener {
            if (mGiveRequestBean.gift_type == null) {
                mBinding.tvTypeError.visibility = View.VISIBLE
                // An option disabled by the earlier record keeps its disabled icon; only options
                // that can still be chosen get the error icon.
                if(mGiveHistoryBean?.gift_type != 1){
                    mBinding.ivFree.setImageResource(R.drawable.ic_give_error)
                }
                if(mGiveHistoryBean?.gift_type != 2){
                    mBinding.ivAll.setImageResource(R.drawable.ic_give_error)
                }
                return@setOnClickListener
            }
            // A limited give cannot be sent without a count in range.
            if (mGiveRequestBean.gift_type == 1 && mGiveRequestBean.gift_photo_count == null) {
                mBinding.tvEtError.visibility = View.VISIBLE
                return@setOnClickListener
            }
            // The dialog closes before the request returns, so the result is reported only through
            // the toast and mSelectData.
            dismissAllowingStateLoss()
            mViewModel.givePhoto(mGiveRequestBean) {
                if (it) {
                    toast("赠送成功")
                } else {
                    toast("已被赠送")
                }
                mSelectData?.invoke(it)
            }
        }
        mBinding.tvCancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Skips any option disabled by the earlier record so its disabled icon is not replaced.
     */
    private fun resetStatus() {
        mBinding.tvTypeError.visibility = View.INVISIBLE
        mBinding.tvEtError.visibility = View.INVISIBLE
        if(mGiveHistoryBean?.gift_type != 1){
            mBinding.ivFree.setImageResource(R.drawable.ic_give_select)
        }
        if(mGiveHistoryBean?.gift_type != 2){
            mBinding.ivAll.setImageResource(R.drawable.ic_give_select)
        }
    }

    override fun dialogStartEndMargin() = dp2Px(40f)

    override fun dialogGravity() = Gravity.CENTER

    /**
     * Only the cancel or confirm buttons close the dialog; touches outside it are ignored.
     */
    override fun isCancellableOnTouchOutside() = false
}
