/*
 * Copy-based helpers for lists and sets: each builds a new collection from a mutable copy, or
 * returns the receiver when nothing matches, and none changes the receiver. The select functions
 * find a target by predicate or position and pass it to selectByTarget.
 */
package com.peltaria.lib_common.utils

import com.peltaria.lib_common.data.bean.Selectable

fun <T> List<T>.upsert(value: T, finder: (T) -> Boolean): List<T> {
  val position = indexOfFirst(finder)
  return if (position >= 0) copy(position, value) else insert(value)
}

fun <T> List<T>.copy(index: Int, value: T): List<T> {
  return toMutableList().apply { set(index, value) }
}

fun <T> List<T>.copy(finder: (T) -> Boolean, transformer: (T) -> T): List<T> {
  val position = indexOfFirst(finder)
  return if (position >= 0) copy(position, transformer.invoke(this[position])) else this
}

/**
 * Only the first match is removed, while the Set overload removes every match.
 */
fun <T> List<T>.delete(filter: (T) -> Boolean): List<T> {
  val copy = toMutableList()
  val position = copy.indexOfFirst(filter)
  if (position >= 0) {
    copy.removeAt(position)
  }
  return copy
}

fun <T> Set<T>.delete(filter: (T) -> Boolean): Set<T> {
  return toMutableSet().apply { removeIf(filter) }
}

fun <T> Set<T>.delete(value: T): Set<T> {
  return toMutableSet().apply { remove(value) }
}

fun <T> List<T>.insert(value: T): List<T> {
  return toMutableList().apply { add(value) }
}

fun <T> Set<T>.insert(value: T): Set<T> {
  return toMutableSet().apply { add(value) }
}

/**
 * Bounds are clamped and end is inclusive. On 5 elements the defaults give 0..4, and an empty list
 * gives 0..-1, an empty result.
 */
fun <T> List<T>.slice(startIndex: Int = 0, endIndex: Int = size): List<T> {
  val start = if (startIndex < 0) 0 else startIndex
  val end = if (endIndex > size - 1) size - 1 else endIndex
  return slice(IntRange(start, end))
}

fun <T: Selectable<T>> List<T>.select(supportDeselect: Boolean = false, finder: (T) -> Boolean): List<T> {
  var selected: T? = null
  for (item in this) {
    if (finder.invoke(item)) {
      selected = item
      break
    }
  }
  if (selected == null) {
    return this
  }
  return selectByTarget(selected, supportDeselect)
}

fun <T: Selectable<T>> List<T>.select(position: Int, supportDeselect: Boolean = false): List<T> {
  val selected = this[position]
  return selectByTarget(selected, supportDeselect)
}

/**
 * Items are compared to target with equals. A selected non-target is deselected, and an unselected
 * target is selected. A selected target stays selected unless supportDeselect is true, in which
 * case it is cleared.
 */
fun <T: Selectable<T>> List<T>.selectByTarget(target: T, supportDeselect: Boolean = false): List<T> {
  val newItems = ArrayList<T>(size)
  for (item in this) {
    val data = if (item.selected) {
      if (supportDeselect || item != target) item.select(false) else item
    } else {
      if (item == target) item.select(true) else item
    }
    newItems.add(data)
  }
  return newItems
}
