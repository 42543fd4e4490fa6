// Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView 2.x, not served here; the served
// artifact of that name has another package). The callers use it only as an ImageView in layouts, so
// it shows its image like AppCompatImageView does.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
