/*
 * Seeds the history view model's imported list from a live ListWrapper: given the current
 * HistoryState, it passes on only the entries whose file name is non-empty, and only while no
 * imported ids are recorded.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.live.ui.viewmodel.HistoryState
import com.peltaria.live.ui.viewmodel.LiveViewModel

/** 描述：用文件名不为空的照片更新已导入列表 */
internal class ImportedObjectFilter(
    private val listWrapper: LiveViewModel.ListWrapper,
    private val fragment: HistoryListFragment
) : Function1<HistoryState, Unit> {
  /**
   * A non-empty importedIdMap or an empty allList makes the call do nothing, and entries whose
   * fileName is null or empty are left out of collect.
   */
  override fun invoke(historyState: HistoryState) {
// 1、仅在已导入记录为空且列表不为空时处理
    if (historyState.importedIdMap.isEmpty() && listWrapper.allList.isNotEmpty()) {
// 2、过滤出文件名不为空的照片
      val collect = listWrapper.allList.filter { it.fileName?.isNotEmpty() == true }
// 3、更新viewModel中的已导入列表
      fragment.historyViewModel.updateImportedList(collect)
    }
  }
}
