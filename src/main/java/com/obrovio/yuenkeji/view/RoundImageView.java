/*
 * Draws its image clipped to a circle or a rounded rectangle by painting with a BitmapShader
 * instead of the default ImageView drawing. onDraw turns the current drawable into a bitmap and
 * scales it center-crop style to cover the target shape. It then draws either a circle on the
 * view's shorter side or a rounded rect over the whole view. setType and setBorderRadius redraw
 * only when the value actually changes. Any type other than TYPE_CIRCLE draws the rounded rect.
 */
package com.obrovio.yuenkeji.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆形 / 圆角图片：type 0 画成圆形（默认），type 1 画成圆角矩形，圆角半径由 setBorderRadius 设置（dp）
 */
public class RoundImageView extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int type = TYPE_CIRCLE;
    /**
     * Stored in pixels. It defaults to 10dp, converted at construction.
     */
    private int borderRadius;//圆角半径，px

    /**
     * The paint, matrix and rect are reused across draws, but a new shader is built on each
     * onDraw.
     */
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        borderRadius = dp2px(10);
    }

    /**
     * 设置显示类型：0 圆形，1 圆角
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    /**
     * 设置圆角半径（dp）
     */
    public void setBorderRadius(int borderRadius) {
        // The value is converted before comparing, so two dp values that map to the same px do not
        // trigger a redraw.
        int px = dp2px(borderRadius);
        if (this.borderRadius != px) {
            this.borderRadius = px;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = drawableToBitmap(getDrawable());
        int width = getWidth();
        int height = getHeight();
        // With no bitmap, or before layout has given the view a size, it falls back to normal
        // ImageView drawing.
        if (bitmap == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        // CLAMP repeats the edge pixels wherever the scaled image would fall short of the shape.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (type == TYPE_CIRCLE) {
            int size = Math.min(width, height);
            float radius = size / 2f;
            // 图片缩放到铺满正方形，居中
            float scale = size * 1.0f / Math.min(bitmap.getWidth(), bitmap.getHeight());
            // Example for a 200x100 view and a 400x300 bitmap. Size is 100 and scale is 100/300,
            // so the bitmap becomes about 133x100 and shifts about 33 px right. That fully covers
            // the radius-50 circle at (100,50).
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f,
                    (height - bitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        } else {
            // 图片缩放到铺满控件，居中
            float scale = Math.max(width * 1.0f / bitmap.getWidth(), height * 1.0f / bitmap.getHeight());
            // Example for a 200x100 view and a 400x300 bitmap. max(0.5, 0.333) is 0.5, giving a
            // 200x150 image shifted 25 px up. The whole view is covered and the overflow is
            // cropped evenly top and bottom.
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f,
                    (height - bitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            rect.set(0, 0, width, height);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        }
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Bitmap drawables return their own bitmap. Any other drawable is rendered into a new
        // ARGB_8888 bitmap on every draw.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size take the view's size instead. If that is still zero,
        // null tells onDraw to fall back.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private int dp2px(int dp) {
        // The int cast truncates, whereas DensityUtils.dp2px rounds. At density 1.5, 10dp is 15 in
        // both, but 3dp gives 4 here and 5 there.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
