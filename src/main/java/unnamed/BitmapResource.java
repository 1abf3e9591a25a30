/*
 * Wraps a Bitmap together with the BitmapPool it goes back to, so Glide can size, prepare and
 * release it as a resource. obtain turns a null bitmap into a null resource, while the constructor
 * rejects nulls outright; recycle hands the bitmap to the pool, after which this holder no longer
 * owns it.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

public final class BitmapResource implements Resource<Bitmap>, Initializable {
    public final Bitmap bitmap;
    public final BitmapPool bitmapPool;

    public BitmapResource(BitmapPool bitmapPool, Bitmap value) {
        // Preconditions.checkNotNull throws NullPointerException with the given message.
        Preconditions.checkNotNull(value, "Bitmap must not be null");
        this.bitmap = value;
        Preconditions.checkNotNull(bitmapPool, "BitmapPool must not be null");
        this.bitmapPool = bitmapPool;
    }

    public static BitmapResource obtain(BitmapPool bitmapPool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            return new BitmapResource(bitmapPool, bitmap);
        }
    }

    @Override
    public final Bitmap get() {
        return bitmap;
    }

    @Override
    public final void initialize() {
        bitmap.prepareToDraw();
    }

    @Override
    public final int getSize() {
        return Util.getBitmapByteSize(bitmap);
    }

    @Override
    public final Class<Bitmap> getResourceClass() {
        return Bitmap.class;
    }

    @Override
    public final void recycle() {
        bitmapPool.put(bitmap);
    }
}
