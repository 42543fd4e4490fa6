/*
 * Defines a shared top-level constant holding a single comma separator.
 */
package com.peltaria.picturelive.data.repo

val objectIdSplitSeparator = ","
