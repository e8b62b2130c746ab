/*
 * An ImageView that takes the width it is offered and sets its height from the drawable's aspect
 * ratio. When sizeListener is set, it reports each new positive width to that listener.
 */
package com.melnelor.silt;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class LazyLoadedImageView extends ImageView {
    private ResultCallback sizeListener;

    public LazyLoadedImageView(Context context) {
        super(context);
    }

    public LazyLoadedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LazyLoadedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();

        if (drawable != null) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Height is the width times the intrinsic height over the intrinsic width, rounded up:
            // a 400x200 drawable at width 300 gives ceil(150.0) = 150.
            int height = (int)Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            // Without a drawable, the usual ImageView measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && w != oldw && sizeListener != null) {
            sizeListener.onResult(w);
        }
    }
}
