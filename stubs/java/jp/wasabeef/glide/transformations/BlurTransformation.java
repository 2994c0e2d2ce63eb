// Stand-in for jp.wasabeef.glide.transformations.BlurTransformation in its Glide 3 form, used by
// MainActivity and LanguageActivity with .bitmapTransform(...); the registries here only serve
// the versions written for Glide 4. Scales the bitmap down by "sampling", then box-blurs it.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {

    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);

        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        if (radius > 0) {
            int[] pixels = new int[width * height];
            int[] temp = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // Each pass blurs the rows and writes them transposed, so two passes cover both axes.
            blurRows(pixels, temp, width, height);
            blurRows(temp, pixels, height, width);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        return bitmap;
    }

    /**
     * A plain box blur: each output pixel is the average of 2*radius+1 neighbours, with the edge
     * pixel repeated past the border, done on rows and then on columns. The library uses a stack
     * blur or RenderScript instead, so results look close but are not pixel-equal.
     */
    private void blurRows(int[] in, int[] out, int width, int height) {
        int div = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int c = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += c >>> 24;
                r += (c >> 16) & 0xff;
                g += (c >> 8) & 0xff;
                b += c & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int add = in[row + Math.min(x + radius + 1, width - 1)];
                int rem = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (rem >>> 24);
                r += ((add >> 16) & 0xff) - ((rem >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((rem >> 8) & 0xff);
                b += (add & 0xff) - (rem & 0xff);
            }
        }
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
