/*
 * Full bind for a history photo item: it takes the holder's ItemHistoryObjectBinding and its
 * HistoryObjectWrapper model, then copies the thumbnail, selected state, imported flag and file
 * name onto the views. PhotoItemPayload updates only the selection and the thumbnail, so a field
 * added here may also need a payload key there.
 */
package com.peltaria.live.ui.fragment

import android.view.View
import com.blankj.utilcode.util.ResourceUtils
import com.peltaria.lib_ui.widget.imageview.ImageLoader
import com.peltaria.lib_ui.widget.imageview.strategy.DiskCacheStrategyEnum
import com.peltaria.live.R
import com.peltaria.live.databinding.ItemHistoryObjectBinding
import com.peltaria.live.ui.viewmodel.HistoryViewModel
import com.drake.brv.BindingAdapter

internal object PhotoItemBinder : Function1<BindingAdapter.BindingViewHolder, Unit> {
  /**
   * getBinding and getModel assume the holder was built from the ItemHistoryObjectBinding layout
   * and holds a HistoryObjectWrapper; any other type fails the cast.
   */
  override fun invoke(onBind: BindingAdapter.BindingViewHolder) {
// 1、通过 viewBinding 属性绑定 item
    val mBinding = onBind.getBinding<ItemHistoryObjectBinding>()

// 2、通过 model 属性在 UI 层绑定数据
    val objectWrapper = onBind.getModel<HistoryViewModel.HistoryObjectWrapper>()

// 数据
    ImageLoader.get()
        .loadImage(
            mBinding.ivThumb,
            objectWrapper.thumbUri,
            ResourceUtils.getDrawable(R.drawable.ic_info_reading),
            DiskCacheStrategyEnum.ALL
        )
    // Set on every bind because a recycled holder keeps the previous item's checked state.
    mBinding.cbSelectedStatus.isChecked = objectWrapper.isSelected

// UI
    mBinding.tvImported.visibility = if (objectWrapper.hasImported) View.VISIBLE else View.GONE
    mBinding.tvObjectName.text = objectWrapper.fileName
  }
}
