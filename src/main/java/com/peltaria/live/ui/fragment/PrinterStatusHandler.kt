/*
 * Decides how to print the selected photos from the list of PhotoPrinterStatus entries it
 * receives. If no entry has flg_enable_printer, it shows a paused-service alert and stops.
 * Otherwise it fetches printer sizes for the ids. With exactly one size it prints in that size;
 * with any other count it first shows SelectPrinterSizeDialog. In both paths the same three-way
 * check runs. If fewer entries are printable than there are ids, the user is asked to print only
 * the printable photos. If printList is smaller than selectList, the user is asked to reprint.
 * Otherwise it prints at once, and every accepted path ends in fragment.requestPrint.
 */
package com.peltaria.live.ui.fragment

import com.peltaria.lib_common.ui.base.BaseAlertDialog
import com.peltaria.live.bean.ImageManagerListBean
import com.peltaria.live.bean.PhotoPrinterStatus
import com.peltaria.live.ui.dialog.SelectPrinterSizeDialog

class PrinterStatusHandler(
    private val fragment: AlbumListFragment,
    private val ids: ArrayList<Long>,
    private val selectList: ArrayList<ImageManagerListBean>,
    private val printList: List<ImageManagerListBean>
) : (List<PhotoPrinterStatus>) -> Unit {

    override fun invoke(flag: List<PhotoPrinterStatus>) {
        // Both filtered lists are computed once and reused by the two size branches and by every
        // dialog callback.
        val flgEnablePrinterList = flag.filter { it.flg_enable_printer }

        val flgCanPrintList = flag.filter { it.flg_can_print }

        // When no status enables the printer, only this alert appears and no size request is made;
        // an empty status list also lands here.
        if (flgEnablePrinterList.isEmpty()) {
            // 当前打印服务已暂停，请及时查看客户端状态
            BaseAlertDialog.newInstance()
                .setTitle("提示")
                .setMessage("当前打印服务已暂停，请及时查看客户端状态")
                .setPositive("我知道了") {}
                .show(
                    fragment.requireActivity().supportFragmentManager,
                    "tips_dialog"
                )
        } else {
            //获取打印尺寸
            fragment.mViewModel.getPrinterSize(ids) { sizeList ->
                if (sizeList.size == 1) {
                    //若可打印尺寸为1种，若可打印量小于已选照片数量，提示"因客户端未关联部分点位，有3张照片无法打印，是否继续打印余下3张照片
                    if (flgCanPrintList.size < ids.size) {
                        // Example: 5 ids and 3 printable statuses give a message of 2 unprintable
                        // and 3 remaining photos. The list keeps only the selected items whose
                        // uidpk matches a printable content_uid.
                        val pidList = flgCanPrintList.map { it.content_uid }
                        val list: ArrayList<ImageManagerListBean> = ArrayList(
                            selectList.filter { pidList.contains(it.uidpk) })
                        BaseAlertDialog.newInstance()
                            .setTitle("打印提示")
                            .setMessage(
                                "因客户端未关联部分点位，有${ids.size - flgCanPrintList.size}张照片无法打印，是否继续打印余下${flgCanPrintList.size}张照片?"
                            )
                            .setPositive("确定") { fragment.requestPrint(list, sizeList) }
                            .setNegative("取消") {}
                            .show(
                                fragment.requireActivity().supportFragmentManager,
                                "tips_dialog"
                            )
                    } else if (printList.size < selectList.size) {
                        // 已选照片中存在照片已发起过打印，是否需要继续打印
                        BaseAlertDialog.newInstance()
                            .setTitle("打印提示")
                            .setMessage("已选照片中存在照片已发起过打印，是否需要继续打印")
                            .setPositive("确定") { fragment.requestPrint(selectList, sizeList) }
                            .setNegative("取消") {}
                            .show(
                                fragment.requireActivity().supportFragmentManager,
                                "tips_dialog"
                            )

                    } else {
                        // Reached only when every id is printable and printList is not smaller
                        // than selectList, so no confirmation is shown.
                        fragment.requestPrint(selectList, sizeList)
                    }
                } else {
                    // Any size count other than one, including an empty sizeList, takes this
                    // branch. The list the user picks replaces sizeList in requestPrint.
                    val sizeDialog = SelectPrinterSizeDialog.newInstance(sizeList)
                    //若可打印尺寸不止1种，先选择尺寸；若可打印量小于已选照片数量，提示"因客户端未关联部分点位，有3张照片无法打印，是否继续打印余下3张照片?
                    sizeDialog.setSelectCallBack { list ->
                        if (flgCanPrintList.size < ids.size) {
                            val pidList = flgCanPrintList.map { it.content_uid }
                            val realList: ArrayList<ImageManagerListBean> =
                                ArrayList(
                                    selectList.filter {
                                        pidList.contains(it.uidpk)
                                    }
                                )
                            // This alert is shown from the size dialog's activity, and
                            // requireActivity throws IllegalStateException if that dialog is no
                            // longer attached when the callback runs.
                            BaseAlertDialog.newInstance()
                                .setTitle("打印提示")
                                .setMessage("因客户端未关联部分点位，有${ids.size - flgCanPrintList.size}张照片无法打印，是否继续打印余下${flgCanPrintList.size}张照片?")
                                .setPositive("确定") { fragment.requestPrint(realList, list) }
                                .setNegative("取消") {}
                                .show(
                                    sizeDialog.requireActivity().supportFragmentManager,
                                    "tips_dialog"
                                )
                        } else if (printList.size < selectList.size) {
                            // 已选照片中存在照片已发起过打印，是否需要继续打印
                            BaseAlertDialog.newInstance()
                                .setTitle("打印提示")
                                .setMessage("已选照片中存在照片已发起过打印，是否需要继续打印")
                                .setPositive("确定") { fragment.requestPrint(selectList, list) }
                                .setNegative("取消") {}
                                .show(
                                    sizeDialog.requireActivity().supportFragmentManager,
                                    "tips_dialog"
                                )
                        } else {
                            fragment.requestPrint(selectList, list)
                        }
                    }
                    // The size dialog is shown through the fragment's childFragmentManager, while
                    // the alerts use the activity's supportFragmentManager.
                    sizeDialog.show(
                        fragment.childFragmentManager,
                        "SelectPrinterSizeDialog"
                    )
                }
            }
        }
    }
}
