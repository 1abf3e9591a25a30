package unnamed;

import android.graphics.Bitmap;

public final class BitmapResource implements rb0, tv {
    public final Bitmap h;
    public final n8 i;

    public BitmapResource(n8 bitmapPool, Bitmap value) {
        uw0.f(value, "Bitmap must not be null");
        h = value;
        uw0.f(bitmapPool, "BitmapPool must not be null");
        i = bitmapPool;
    }

    public static BitmapResource e(n8 bitmapPool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            return new BitmapResource(bitmapPool, bitmap);
        }
    }

    @Override
    public final Object get() {
        return h;
    }

    @Override
    public final void a() {
        h.prepareToDraw();
    }

    @Override
    public final int b() {
        return go0.c(h);
    }

    @Override
    public final Class<Bitmap> c() {
        return Bitmap.class;
    }

    @Override
    public final void d() {
        i.e(h);
    }
}
