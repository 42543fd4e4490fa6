/*
 * Removes one image, matched by id, from the view model's image list and writes the result back
 * through setState. When the removed image was selected, the first remaining image becomes the
 * selected one; otherwise the selection is left as it was.
 */
package com.peltaria.airetoucher.viewmodel

import com.peltaria.airetoucher.bean.PresetImage
import com.peltaria.lib_common.utils.select

internal class DeleteImageUpdate(
    private val image: PresetImage,
    private val model: PresetConfigViewModel
) : (PresetConfigState) -> Unit
{
    override fun invoke(state: PresetConfigState)
    {
        if (image.selected)
        {
            val removedImageList = state.imageList.toMutableList().apply {
                // The image must be in the list: indexOfFirst returns -1 otherwise, and
                // removeAt(-1) throws.
                removeAt(indexOfFirst {
                    it.id == image.id
                })
            }

            // The first remaining image becomes the selected one
            val targetId =
                if (removedImageList.isNotEmpty())
                {
                    // Example: deleting the selected A from [A, B, C] leaves [B, C] and selects B.
                    removedImageList.first().id
                }
                else
                {
                    null
                }

            model.setState {
                copy(imageList = removedImageList.select {
                    it.id == targetId
                })
            }
        }
        else
        {
            model.setState {
                copy(imageList = imageList.toMutableList().apply {
                    removeAt(indexOfFirst {
                        it.id == image.id
                    })
                })
            }
        }
    }
}
