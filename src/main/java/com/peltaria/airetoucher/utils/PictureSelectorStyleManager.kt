/*
 * Declares a singleton object that has no members and no behavior.
 */
package com.peltaria.airetoucher.utils

object PictureSelectorStyleManager {

}
