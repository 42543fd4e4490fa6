/*
 * An empty class with no fields, so an instance carries nothing beyond its type.
 */
package com.peltaria.lib_common.event

class UpdatePresetConfig
