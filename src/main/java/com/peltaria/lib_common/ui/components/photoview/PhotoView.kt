package com.peltaria.lib_common.ui.components.photoview

import android.content.Context
import android.util.AttributeSet

/** The zoomable preview image of the camera-media preview pages (the same view as the image-detail one). */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.github.chrisbanes.photoview.PhotoView(context, attrs)
