/*
 * Display step for Universal Image Loader. It replaces each loaded bitmap with a new square bitmap
 * whose side is the shorter edge of the source, filled with a circle cut from the centre of the
 * source. The source bitmap itself is neither changed nor recycled here.
 */
package com.obrovio.yuenkeji.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader 的显示器：把图片裁成圆形（取中间的正方形）后显示
 */
public class CircleDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageBitmap(toCircle(bitmap));
    }

    private static Bitmap toCircle(Bitmap source) {
        // Example: a 200x120 source gives size 120, so the output is 120x120 and the circle's
        // radius is 60.
        int size = Math.min(source.getWidth(), source.getHeight());
        // ARGB_8888 has an alpha channel, so pixels outside the drawn circle stay transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // 居中裁剪
        Matrix matrix = new Matrix();
        // Shifts the source by half of its extra length so that its centre lands on the output's
        // centre. For 200x120 the shift is (-(200-120)/2, 0) = (-40, 0). The circle lies fully
        // inside the shifted source, so the CLAMP edges are never sampled.
        matrix.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return output;
    }
}
