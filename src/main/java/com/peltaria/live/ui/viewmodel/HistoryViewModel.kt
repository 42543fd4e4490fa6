/*
 * Turns camera capture lists into the state of a grouped history grid. Each object is wrapped and
 * placed in a category keyed by day, half-hour slot and storage id, and each category records
 * where its children start in the flat list and how many there are. Every action (object
 * selection, category choice, imported filter) ends by passing the flat list through
 * updateShowedList, which refreshes per-object flags and cuts the visible list. Category positions
 * stay valid only while the flat list keeps the order in which it was built.
 */
package com.peltaria.live.ui.viewmodel

import com.blankj.utilcode.util.TimeUtils
import com.peltaria.lib_common.ui.MavericksEventViewModel
import com.peltaria.lib_common.utils.getDayOfMonthSuffix
import com.peltaria.lib_common.utils.isCN
import com.peltaria.live.bean.CameraObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HistoryViewModel(state: HistoryState) : MavericksEventViewModel<HistoryState, Unit>(state) {
    /**
     * Fixed to the US locale so month abbreviations stay English whatever the device locale is.
     */
    private val dateFormatAtUs = SimpleDateFormat("MMM d", Locale.US)

    fun updateHistoryList(list: List<CameraObject>) =
        setState {
            val showedCategoriesList = categoryList.toMutableList()
            val objectWrappersList = allHistoryList.toMutableList()
            val hadAddedObjectSize: Int
            val previewList: List<CameraObject>

            // Only the newly appended objects are processed when the list has grown; otherwise rebuild from scratch
            if (allHistoryList.isEmpty() || list.size <= allHistoryList.size) {
                // A list that shrinks or keeps its size, such as a reload, discards every wrapper
                // and category and starts again from index 0.
                hadAddedObjectSize = 0
                objectWrappersList.clear()
                showedCategoriesList.clear()
                previewList = list
            } else {
                // With 10 wrapped objects and a new list of 12, the offset is 10 and only items 10
                // and 11 are processed, which assumes the first 10 are unchanged and in the same
                // order.
                hadAddedObjectSize = objectWrappersList.size
                previewList = list.subList(hadAddedObjectSize, list.size)
            }

            val countMap = mutableMapOf<Int, Int>()

            var index = 0
            // Starts at the last existing category so an appended object can join it; this is -1
            // when there are no categories yet.
            var categoryIndex = showedCategoriesList.lastIndex
            for (preview in previewList) {
                // Objects are grouped by date, half-hour slot and storage id
                val halfTime = TimeUtils.millis2String(preview.captureTime, "HH:mm").split(":")
                // Minutes are rounded down to the half hour: 14:47 becomes "14:30" and 09:05
                // becomes "09:00".
                val halfMinute = if (halfTime[1].toInt() < 30) "00" else "30"
                val date = getFormattedDate(preview.captureTime)
                val halfTag = "${halfTime[0]}:$halfMinute"
                // The full date is part of the tag so the same slot on different days stays apart,
                // and a missing storage id leaves an empty last segment.
                val categoryTag =
                    "${TimeUtils.millis2String(preview.captureTime, "yyyy-MM-dd")}|$halfTag|${preview.ptpObject?.storageId ?: ""}"

                objectWrappersList.add(
                    HistoryObjectWrapper(
                        preview.id,
                        preview.fileName,
                        preview.thumbnailFilePath,
                        categoryTag
                    )
                )

                // Only the most recent category is compared, so objects sharing a tag are grouped
                // only when they arrive next to each other; a tag that comes back later opens a
                // new category.
                val categoryObject = if (showedCategoriesList.isNotEmpty()) showedCategoriesList[categoryIndex] else null
                if (categoryObject?.tag != categoryTag) {
                    // The date header is shown only when the date differs from the previous
                    // category's title, so one header appears per day; the first child position is
                    // absolute, for example 12 for the third object appended at offset 10.
                    showedCategoriesList.add(Category(categoryTag, date, halfTag, categoryObject?.title != date, hadAddedObjectSize + index))
                    categoryIndex++
                    countMap[categoryIndex] = 1
                } else {
                    countMap[categoryIndex] = (countMap[categoryIndex] ?: 0) + 1
                }

                index++
            }

            // Counts are added on top of existing childCounts, so objects appended to the last
            // existing category extend its range instead of resetting it.
            countMap.keys.forEach {
                if (it != -1) {
                    showedCategoriesList[it] = showedCategoriesList[it].run { copy(childCounts = childCounts + countMap[it]!!) }
                }
            }

            // A selection survives an append, but after a rebuild every new category is unselected
            // and the full list is shown.
            val selectedCategory = showedCategoriesList.firstOrNull { category -> category.isSelected }

            val resultPair = updateShowedList(isFilterImported,
                selectedCategory, objectWrappersList, importedIdMap)
            copy(categoryList = showedCategoriesList,
                allHistoryList = resultPair.first,
                showedList = resultPair.second
            )
        }

    fun updateImportedList(list: List<CameraObject>) =
        setState {
            val importedIdMap = this.importedIdMap.run {
                toMutableMap().also { map ->
                    list.forEach {
                        // Every incoming object must have a file name; entries are only added
                        // here, never removed.
                        map[it.fileName!!] = true
                    }
                }
            }
            val resultPair =
                updateShowedList(isFilterImported, selectedCategory,allHistoryList, importedIdMap)
            copy(
                allHistoryList = resultPair.first,
                showedList = resultPair.second,
                importedIdMap = importedIdMap
            )
        }

    fun updateShowedList(
        filterImported: Boolean = false,
        selectedCategory: Category? = null,
        historyList: List<HistoryObjectWrapper>,
        importedIdMap: Map<String, Boolean>,
    ): Pair<List<HistoryObjectWrapper>, List<HistoryObjectWrapper>> {
        val allList = historyList.map {
            val isImported = importedIdMap[it.fileName] == true
            // An object is hidden only when the filter is on and it has been imported, and a
            // hidden object also loses its selection.
            val isShow = !(filterImported && isImported)
            val isSelected = isShow && it.isSelected
            // The same instance is kept when no flag changes, and a copy is made only when one
            // does.
            if (it.hasImported != isImported || it.isShow != isShow || it.isSelected != isSelected) {
                it.copy(isSelected = isSelected, isShow = isShow, hasImported = isImported)
            } else it
        }
        val showedList = if (selectedCategory != null){
            // The category's range is cut from the flat list before hidden objects are removed,
            // for example positions 5 to 7 for a start of 5 and a count of 3.
            allList.subList(selectedCategory.firstChildPosition, selectedCategory.firstChildPosition + selectedCategory.childCounts).filter { it.isShow }
        } else {
            allList.filter { it.isShow }
        }

        return Pair(allList, showedList)
    }

    fun selectObject(id: String) =
        setState {
            val list = allHistoryList.map {
                if (it.id == id) it.copy(isSelected = !it.isSelected) else it
            }
            val resultPair =
                updateShowedList(isFilterImported, selectedCategory, list, importedIdMap)
            copy(allHistoryList = resultPair.first, showedList = resultPair.second)
        }

    fun selectAll() =
        setState {
            val list = allHistoryList.map {
                // Marks every visible object in the whole list, not only those in the selected
                // category.
                if (it.isShow) it.copy(isSelected = true) else it
            }
            val resultPair =
                updateShowedList(isFilterImported, selectedCategory, list, importedIdMap)
            copy(allHistoryList = resultPair.first, showedList = resultPair.second)
        }

    fun cancelAll() =
        setState {
            val list = allHistoryList.map {
                // Also clears objects that are currently hidden.
                it.copy(isSelected = false)
            }
            val resultPair =
                updateShowedList(isFilterImported, selectedCategory, list, importedIdMap)
            copy(allHistoryList = resultPair.first, showedList = resultPair.second)
        }

    fun selectCategory(categoryTag: String?) =
        setState {
            var selected: Category? = null
            val list = categoryList.map {
                // The currently selected category is always deselected, so passing its own tag
                // again, or null, leaves nothing selected and the full list is shown.
                if (it.isSelected) {
                    it.copy(isSelected = false)
                } else if (it.tag == categoryTag) {
                    selected = it
                    it.copy(isSelected = true)
                } else it
            }

            val resultPair =
                updateShowedList(isFilterImported, selected, allHistoryList, importedIdMap)
            copy(
                categoryList = list,
                allHistoryList = resultPair.first,
                showedList = resultPair.second
            )
        }

    fun filterImported() =
        setState {
            // Each call flips the filter, so two calls return to the starting state.
            val filter = !isFilterImported
            val resultPair =
                updateShowedList(filter, selectedCategory, allHistoryList, importedIdMap)
            copy(
                isFilterImported = filter,
                allHistoryList = resultPair.first,
                showedList = resultPair.second
            )
        }

    internal fun getFormattedDate(timestamp: Long): String {
        if (isCN()) {
            return TimeUtils.millis2String(timestamp, "MM月dd日")
        }
        val calendar = Calendar.getInstance(Locale.US).apply { timeInMillis = timestamp}
        // The day-of-month suffix is taken from a US-locale calendar set to the same timestamp.
        return TimeUtils.millis2String(timestamp, dateFormatAtUs) + getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * tag is the grouping key, title is the formatted date and name is the half-hour label;
     * firstChildPosition and childCounts give the category's range in allHistoryList.
     */
    data class Category(
        val tag: String,
        val title: String,
        val name: String,
        val showTitle: Boolean = false,
        val firstChildPosition: Int = 0,
        val childCounts: Int = 0,
        val isSelected: Boolean = false,
        val thumbUri: String? = null
    )

    /**
     * The flags are recalculated by updateShowedList and are not meant to be set only here, except
     * for isSelected, which is toggled directly.
     */
    data class HistoryObjectWrapper(
        val id: String,
        val fileName: String?,
        val thumbUri: String?,
        val categoryTag: String = "",
        val isSelected: Boolean = false,
        val isShow: Boolean = false,
        val hasImported: Boolean = false
    )
}
