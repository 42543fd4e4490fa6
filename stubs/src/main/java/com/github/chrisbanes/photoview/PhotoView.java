// Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView 2.x, not served here; the served
// artifact of that name has another package). The callers use it only as an ImageView in layouts, so
// it shows its image like AppCompatImageView does, and reports the shown image's rect to a matrix
// change listener whenever its layout or drawable changes.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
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

    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    private OnMatrixChangedListener matrixChangeListener;

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
        notifyMatrixChanged();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        notifyMatrixChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        notifyMatrixChanged();
    }

    private void notifyMatrixChanged() {
        Drawable d = getDrawable();
        if (matrixChangeListener == null || d == null) return;
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        matrixChangeListener.onMatrixChanged(rect);
    }
}
