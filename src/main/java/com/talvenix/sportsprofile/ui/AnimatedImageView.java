/*
 * A view that either shows one animated drawable decoded with ImageDecoder or steps through a list
 * of drawable names, one frame per tick. All instances share a static list of registered views and
 * a single FrameTicker. The ticker runs on a static Handler made by the first constructed view and
 * reposts itself every 1000 ms, calling run() on each registered view. run() shows the next name
 * and registers the view while it is attached. stop() resets the index and unregisters, and every
 * change of source and every attach or detach calls it first. List frames load through Glide
 * unless useGlide is false.
 */
package com.talvenix.sportsprofile.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.util.ArrayList;
import java.util.List;

public class AnimatedImageView extends AppCompatImageView implements Runnable {
    /**
     * Views get one run() per tick while registered here; only run() adds to the list and only
     * stop() removes from it.
     */
    public final static ArrayList<Runnable> activeViews = new ArrayList<>();
    public final static FrameTicker frameTicker = new FrameTicker();
    /**
     * Created lazily by the first constructor on that thread's looper and never replaced
     * afterwards.
     */
    public static Handler frameHandler;
    public List<String> imageNames;
    /**
     * Never wraps back; run() reduces it modulo the list size, so index 5 over three names shows
     * the third name.
     */
    public int imageIndex = 0;
    public boolean useGlide = true;

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the first construction starts the ticker; this immediate run() ticks the (empty)
        // list and schedules the next tick in 1000 ms.
        if (frameHandler == null) {
            frameHandler = new Handler();
            frameTicker.run();
        }
    }

    private void setImageResourceWithGlide(int resourceId) {
        RequestBuilder<Drawable> request = Glide.with(getContext().getApplicationContext()).load(resourceId);
        // Each frame is shown as a still image even if the resource is a GIF.
        request.set(GifOptions.DISABLE_ANIMATION, Boolean.TRUE);
        Drawable current = getDrawable();
        // The previous frame stays visible as the placeholder while the next one loads.
        if(current != null) {
            request.placeholder(current);
        } else {
            request.placeholder((Drawable) null);
        }
        request.into(this);
    }

    private void setImages(List<String> imageNames) {
        // stop() resets the index to 0, so the new list starts at its first name, and run() shows
        // it at once.
        stop();
        this.imageNames = imageNames;
        run();
    }

    private void setWebpAnimation(String imageName) {
        stop();
        // Clearing the list keeps later attaches and ticks from replacing the decoded animation.
        imageNames = null;
        try {
            Drawable imageDrawable;
            Resources res = getResources();
            Context context = getContext().getApplicationContext();
            String packageName = context.getPackageName();
            int drawableResId = context.getResources().getIdentifier(imageName, "drawable", packageName);
            // getIdentifier returns 0 for an unknown name, so a gray placeholder is shown instead.
            if (drawableResId == 0) {
                setImageDrawable(res.getDrawable(android.R.color.darker_gray, null));
                return;
            }
            ImageDecoder.Source source = ImageDecoder.createSource(res, drawableResId);
            // A decoding error, or a failed cast for a drawable that is not animated, is only
            // logged; a still image stays set.
            imageDrawable = ImageDecoder.decodeDrawable(source);
            setImageDrawable(imageDrawable);
            ((AnimatedImageDrawable) imageDrawable).start();
        } catch (Exception e) {
            Log.e("AnimatedImageDrawable", "exception with " + imageName);
            e.printStackTrace();
        }
    }

    public final void stop() {
        // The current image is left in place; only the stepping stops.
        imageIndex = 0;
        activeViews.remove(this);
    }

    public final void setImageSource(String imageName, List<String> imageNames) {
        setScaleX(1.0f);
        // A null or empty name selects list mode; otherwise the list argument is ignored.
        if (TextUtils.isEmpty(imageName)) {
            setImages(imageNames);
        } else {
            setWebpAnimation(imageName);
        }
    }

    @Override
    public final void onAttachedToWindow() {
        // A re-attached view restarts from the first name; after super the view counts as
        // attached, so run() registers it with the ticker.
        stop();
        super.onAttachedToWindow();
        if (imageNames != null && !imageNames.isEmpty()) {
            // запускаем показ картинок из списка
            run();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        // Unregistering stops the ticker from updating a view that has left the window.
        stop();
        super.onDetachedFromWindow();
    }

    /**
     * Each call shows one frame, advances the index and, while attached to a window, joins the
     * ticker. An empty list shows nothing.
     */
    @Override
    public final void run() {
        if(imageNames != null && !imageNames.isEmpty()) {
            String imageName = imageNames.get(imageIndex % imageNames.size());
            Context context = getContext().getApplicationContext();
            String packageName = context.getPackageName();
            int drawableResId = context.getResources().getIdentifier(imageName, "drawable", packageName);
            // An unknown name yields 0, and the gray color resource is shown in its place.
            if (drawableResId == 0)
                drawableResId = android.R.color.darker_gray;
            if(useGlide) {
                setImageResourceWithGlide(drawableResId);
            } else {
                super.setImageResource(drawableResId);
            }
            imageIndex++;
            // добавляем в список этот элемент (если его там ещё нет)
            if (isAttachedToWindow() && !activeViews.contains(this)) {
                activeViews.add(this);
            }
        }
    }

    @Override
    public void setImageResource(final int resId) {
        // A direct resource cancels list mode, so later ticks will not overwrite it.
        stop();
        imageNames = null;
        if(useGlide) {
            setImageResourceWithGlide(resId);
        } else {
            super.setImageResource(resId);
        }
    }

    private static final class FrameTicker implements Runnable {
        @Override
        public final void run() {
            // The size is read once; views added during this pass wait for the next tick.
            int size = activeViews.size();
            for (int i = 0; i < size; i++) {
                activeViews.get(i).run();
            }
            // Reposting makes the ticker run once per second; nothing in this class removes the
            // callback.
            frameHandler.postDelayed(frameTicker, 1000);
        }
    }
}
