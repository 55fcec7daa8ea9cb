/*
 * Loads an image on a single background thread. A region decoder reads the image's size and
 * decodes the whole of it, subsampled to about screen size, as a base layer; if the region decoder
 * fails, a plain full decode is used instead. Results return to the main thread through a handler
 * and are kept only if a generation counter hasn't moved since the work started, so setImage,
 * reset and newer detail requests make older results stale. Gestures change scale and vTranslate,
 * with each step clamped by fitToBounds. Once a gesture ends, requestDetail decodes the visible
 * source rectangle at a finer sample size, and onDraw draws it over the base layer.
 */
package com.valtetix.remotebank.sdk.ui.widget.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtetix.remotebank.sdk.ui.widget.subscaleview.decoder.DecoderFactory;
import com.valtetix.remotebank.sdk.ui.widget.subscaleview.decoder.ImageDecoder;
import com.valtetix.remotebank.sdk.ui.widget.subscaleview.decoder.ImageRegionDecoder;
import com.valtetix.remotebank.sdk.ui.widget.subscaleview.decoder.SkiaImageDecoder;
import com.valtetix.remotebank.sdk.ui.widget.subscaleview.decoder.SkiaImageRegionDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a large image without holding it whole in memory: a base layer subsampled to the screen,
 * and, once zoomed in past that layer's detail, the visible part decoded again at the sample size
 * the zoom needs. Pinch, quick scale (double tap and drag), double tap and drag move the image.
 * Scale is view pixels per source pixel.
 */
public class SubsamplingScaleImageView extends View {
    public static final String TAG = "SubsamplingScaleImageView";

    /** The whole image fits in the view at the least zoom. */
    public static final int SCALE_TYPE_CENTER_INSIDE = 1;
    /** The image covers the view at the least zoom. */
    public static final int SCALE_TYPE_CENTER_CROP = 2;
    /** The least zoom is minScale when one is set (above 0), else as CENTER_INSIDE. */
    public static final int SCALE_TYPE_CUSTOM = 3;

    /** Double tap zooms keeping the tapped point under the finger. */
    public static final int ZOOM_FOCUS_FIXED = 1;
    /** Double tap zooms bringing the tapped point to the centre. */
    public static final int ZOOM_FOCUS_CENTER = 2;
    /** As ZOOM_FOCUS_CENTER; zooms are shown at once here in every style. */
    public static final int ZOOM_FOCUS_CENTER_IMMEDIATE = 3;

    /**
     * This is the longest side a base layer may have. The load doubles the sample size until the
     * image's longest side divided by the sample fits within it.
     */
    public static final int MAX_BITMAP_SIDE = 4096;
    /**
     * One thread is shared by every instance, so loads, detail decodes and decoder recycling run
     * in submission order. A decoder is therefore recycled only after work queued before the
     * recycle.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public DecoderFactory<ImageRegionDecoder> regionDecoderFactory = SkiaImageRegionDecoder::new;
    public DecoderFactory<ImageDecoder> bitmapDecoderFactory = SkiaImageDecoder::new;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public int minimumScaleType = SCALE_TYPE_CENTER_INSIDE;
    public float minScale;
    public float maxScale = 2f;
    public float doubleTapZoomScale = 1f;
    public int doubleTapZoomStyle = ZOOM_FOCUS_FIXED;
    public boolean zoomEnabled = true;
    public boolean quickScaleEnabled = true;
    public boolean panEnabled = true;

    /** Bumped at every setImage and every detail request, so late results of older work are dropped. */
    public volatile int generation;
    /**
     * sWidth and sHeight are the source size in pixels, and baseSample is the sample the base
     * layer was decoded at. detailRect is in source pixels and was decoded at detailSample.
     */
    public ImageRegionDecoder regionDecoder;
    public int sWidth;
    public int sHeight;
    public Bitmap baseBitmap;
    public int baseSample;
    public Bitmap detailBitmap;
    public Rect detailRect;
    public int detailSample;
    public ImageViewState pendingState;
    public boolean ready;

    /**
     * A source point (sx, sy) is drawn at vTranslate + s * scale. Scale is 0 until the image is
     * placed.
     */
    public float scale;
    public final PointF vTranslate = new PointF();
    /**
     * Set once a pinch or quick scale actually zooms during the current touch, and cleared on each
     * down. This keeps the release of a double-tap-and-drag from also running a double-tap zoom.
     */
    public boolean scaledSinceDown;

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinches before the image is placed are ignored. settle is false so no detail is
                // decoded on each step; onTouchEvent requests it when the fingers lift.
                if (!zoomEnabled || !ready) {
                    return false;
                }
                scaledSinceDown = true;
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY(), false);
                return true;
            }
        });
        // The detector reads this flag only here and in setQuickScaleEnabled.
        scaleDetector.setQuickScaleEnabled(quickScaleEnabled);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                // Panning is skipped while a scale gesture runs, so a pinch's moving focus isn't
                // also applied as a drag.
                if (!panEnabled || !ready || scaleDetector.isInProgress()) {
                    return false;
                }
                vTranslate.offset(-distanceX, -distanceY);
                fitToBounds();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(@NonNull MotionEvent e) {
                // Acts on the second tap's release rather than its down, and only if that touch
                // didn't scale, which leaves quick scale to the scale detector.
                if (e.getActionMasked() == MotionEvent.ACTION_UP && !scaledSinceDown && zoomEnabled && ready) {
                    doubleTapZoom(e.getX(), e.getY());
                    return true;
                }
                return false;
            }
        });
    }

    public void setImage(@NonNull ImageSource imageSource) {
        setImage(imageSource, null);
    }

    /**
     * Loads the image off the main thread; the state, if given, is where it opens.
     */
    public void setImage(@NonNull ImageSource imageSource, @Nullable ImageViewState state) {
        reset();
        pendingState = state;
        // reset() has just bumped the counter, so this number belongs to this load alone.
        final int myGeneration = generation;
        // The background task holds the application context, falling back to the view's own
        // context when there is none.
        final Context context = getContext().getApplicationContext() != null ? getContext().getApplicationContext() : getContext();
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ImageRegionDecoder decoder = null;
                Bitmap bitmap;
                int width;
                int height;
                int sample = 1;
                try {
                    try {
                        decoder = regionDecoderFactory.make();
                        android.graphics.Point size = decoder.init(context, imageSource.getUri());
                        width = size.x;
                        height = size.y;
                        // The base layer targets the screen, not the view, since the view may not
                        // be measured yet. Example: an 8000x6000 image on a 1080x1920 screen gives
                        // fit min(0.135, 0.32) = 0.135 and sample 4, a 2000x1500 base; the side
                        // limit leaves the sample at 4.
                        float fit = Math.min((float) metrics.widthPixels / width, (float) metrics.heightPixels / height);
                        sample = sampleFor(fit);
                        while (Math.max(width, height) / sample > MAX_BITMAP_SIDE) {
                            sample *= 2;
                        }
                        bitmap = decoder.decodeRegion(new Rect(0, 0, width, height), sample);
                    } catch (Exception regionFailure) {
                        if (decoder != null) {
                            decoder.recycle();
                            decoder = null;
                        }
                        // The fallback is a whole bitmap at sample 1 with no region decoder.
                        // requestDetail then never decodes for this image, and the sizes are those
                        // of the decoded bitmap.
                        bitmap = bitmapDecoderFactory.make().decode(context, imageSource.getUri());
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                        sample = 1;
                    }
                } catch (Exception e) {
                    // If both decoders fail, nothing is shown and the view stays not ready.
                    Log.e(TAG, "image not loaded: " + e);
                    return;
                }
                final ImageRegionDecoder loadedDecoder = decoder;
                final Bitmap loadedBitmap = bitmap;
                final int loadedWidth = width;
                final int loadedHeight = height;
                final int loadedSample = sample;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A newer setImage or reset has run. The decoder is recycled here since no
                        // field will hold it, and the bitmap is dropped.
                        if (myGeneration != generation) {
                            if (loadedDecoder != null) {
                                loadedDecoder.recycle();
                            }
                            return;
                        }
                        onImageLoaded(loadedDecoder, loadedBitmap, loadedWidth, loadedHeight, loadedSample);
                    }
                });
            }
        });
    }

    public void onImageLoaded(ImageRegionDecoder decoder, Bitmap bitmap, int width, int height, int sample) {
        regionDecoder = decoder;
        baseBitmap = bitmap;
        sWidth = width;
        sHeight = height;
        baseSample = sample;
        placeImage();
        invalidate();
    }

    /**
     * Sets the opening scale and centre once both the image's and the view's sizes are known.
     */
    public void placeImage() {
        // Waits for both the image and a laid-out view. Whichever of onImageLoaded and
        // onSizeChanged comes second does the placing, and the ready flag makes it happen once.
        if (ready || baseBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        ready = true;
        if (pendingState != null) {
            scale = pendingState.getScale();
            PointF center = pendingState.getCenter();
            // Puts the saved source centre at the view centre. With scale 0.5 and centre (4000,
            // 3000) in a 1080x1920 view, vTranslate is (540 - 2000, 960 - 1500) = (-1460, -540)
            // before fitToBounds clamps it.
            vTranslate.set(getWidth() / 2f - center.x * scale, getHeight() / 2f - center.y * scale);
            pendingState = null;
        } else {
            // Opens at the least zoom; fitToBounds then centres any side shorter than the view.
            scale = minScale();
            vTranslate.set(0, 0);
        }
        fitToBounds();
        requestDetail();
    }

    public void reset() {
        // Bumping the counter makes every pending load and detail result stale before the fields
        // they would fill are cleared.
        generation++;
        ready = false;
        if (regionDecoder != null) {
            final ImageRegionDecoder old = regionDecoder;
            // The decoder is recycled on the decoding thread, after any decode already queued with
            // it.
            EXECUTOR.execute(old::recycle);
            regionDecoder = null;
        }
        baseBitmap = null;
        detailBitmap = null;
        detailRect = null;
        sWidth = 0;
        sHeight = 0;
        scale = 0;
        vTranslate.set(0, 0);
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A placed image is re-clamped for the new size and its detail refreshed. Otherwise, the
        // new size may be what placement was waiting for.
        if (ready) {
            fitToBounds();
            requestDetail();
        } else {
            placeImage();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window drops the image and makes its pending work stale; the image must be
        // set again to show.
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scaledSinceDown = false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null && ready) {
            // The parent may intercept only while the image is within 1% of its least zoom and one
            // pointer is down.
            getParent().requestDisallowInterceptTouchEvent(scale > minScale() * 1.01f || event.getPointerCount() > 1);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Detail follows the end of a gesture, since pinch and pan steps don't request it.
            requestDetail();
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ready || baseBitmap == null) {
            return;
        }
        // The base layer is stretched over the whole image's view rectangle, whatever its sample
        // size. The detail bitmap covers just its source rectangle under the same mapping, so the
        // two line up.
        RectF dst = new RectF(vTranslate.x, vTranslate.y, vTranslate.x + sWidth * scale, vTranslate.y + sHeight * scale);
        canvas.drawBitmap(baseBitmap, null, dst, bitmapPaint);
        if (detailBitmap != null && detailRect != null) {
            RectF detailDst = new RectF(vTranslate.x + detailRect.left * scale, vTranslate.y + detailRect.top * scale,
                    vTranslate.x + detailRect.right * scale, vTranslate.y + detailRect.bottom * scale);
            canvas.drawBitmap(detailBitmap, null, detailDst, bitmapPaint);
        }
    }

    public void doubleTapZoom(float x, float y) {
        float min = minScale();
        // The target is doubleTapZoomScale if that is above the least zoom, else twice the least
        // zoom, capped at maxScale. If the view is already at the target or zoomed at all, the tap
        // returns to the least zoom. Example: with least 0.135 and doubleTapZoomScale 1 the target
        // is 1, and a second double tap goes back to 0.135.
        float target = doubleTapZoomScale > min * 1.01f ? doubleTapZoomScale : min * 2f;
        target = Math.min(target, maxScale);
        if (scale >= target * 0.99f || scale > min * 1.01f) {
            target = min;
        }
        if (doubleTapZoomStyle == ZOOM_FOCUS_FIXED) {
            zoomTo(target, x, y, true);
        } else {
            // The tapped source point is moved to the view centre at the new scale, and
            // fitToBounds then clamps both scale and position.
            float sx = (x - vTranslate.x) / scale;
            float sy = (y - vTranslate.y) / scale;
            scale = target;
            vTranslate.set(getWidth() / 2f - sx * scale, getHeight() / 2f - sy * scale);
            fitToBounds();
            invalidate();
            requestDetail();
        }
    }

    /**
     * Zooms to the scale (kept within the limits) keeping the view point still.
     */
    public void zoomTo(float target, float focusX, float focusY, boolean settle) {
        float clamped = Math.max(minScale(), Math.min(maxScale, target));
        // (sx, sy) is the source point under the focus, and the new translation keeps it there.
        // Example: focus x 500, vTranslate.x 100 and scale 0.5 give sx 800; at scale 1,
        // vTranslate.x becomes 500 - 800 = -300.
        float sx = (focusX - vTranslate.x) / scale;
        float sy = (focusY - vTranslate.y) / scale;
        scale = clamped;
        vTranslate.set(focusX - sx * scale, focusY - sy * scale);
        fitToBounds();
        invalidate();
        // Pinch steps pass false and leave detail to the end of the gesture; double taps pass
        // true.
        if (settle) {
            requestDetail();
        }
    }

    /**
     * Keeps the scale within the limits, centres an image smaller than the view and leaves no gap
     * at an edge a larger image could cover.
     */
    public void fitToBounds() {
        if (sWidth == 0 || sHeight == 0) {
            return;
        }
        // The upper bound is never below the least zoom, so a maxScale under minScale() still
        // yields minScale().
        scale = Math.max(minScale(), Math.min(Math.max(maxScale, minScale()), scale));
        vTranslate.x = clampOffset(vTranslate.x, sWidth * scale, getWidth());
        vTranslate.y = clampOffset(vTranslate.y, sHeight * scale, getHeight());
    }

    private float clampOffset(float offset, float length, int size) {
        // Example with a view of 1000: a 600-wide image sits at 200. A 1600-wide one is kept
        // within -600..0, so an offset of 50 becomes 0 and -700 becomes -600.
        if (length <= size) {
            return (size - length) / 2f;
        }
        return Math.max(size - length, Math.min(0, offset));
    }

    public float minScale() {
        // Returns 1 until both the image and the view have a size.
        if (sWidth == 0 || sHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        // These are the ratios of view to source. For a 1080x1920 view and an 8000x6000 image they
        // are 0.135 and 0.32, so inside gives 0.135 and crop gives 0.32.
        float wide = (float) getWidth() / sWidth;
        float high = (float) getHeight() / sHeight;
        if (minimumScaleType == SCALE_TYPE_CENTER_CROP) {
            return Math.max(wide, high);
        }
        // CUSTOM with no minScale above 0 falls through to the inside fit.
        if (minimumScaleType == SCALE_TYPE_CUSTOM && minScale > 0) {
            return minScale;
        }
        return Math.min(wide, high);
    }

    /**
     * The largest power of two sample size that still gives a source pixel no more than one view
     * pixel at this scale.
     */
    public static int sampleFor(float scale) {
        int sample = 1;
        // The scale > 0 guard stops the loop at a scale of 0, which would otherwise double
        // forever. Scale 0.3 gives 2, since 4 x 0.3 passes 1; any scale above 0.5 gives 1.
        while (scale > 0 && sample * 2 * scale <= 1f) {
            sample *= 2;
        }
        return sample;
    }

    /**
     * Decodes the visible part again when the zoom needs more detail than the base layer has.
     */
    public void requestDetail() {
        if (!ready || regionDecoder == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        final int sample = sampleFor(scale);
        // If the base layer was decoded at this sample or finer, it already has enough detail, so
        // any detail layer is dropped. Example: baseSample 4 and scale 0.3 need sample 2, so a
        // detail decode follows.
        if (sample >= baseSample) {
            detailBitmap = null;
            detailRect = null;
            invalidate();
            return;
        }
        // This is the source rectangle under the view, found by inverting the draw mapping and
        // clipped to the image.
        final Rect visible = new Rect(
                (int) Math.max(0, Math.floor(-vTranslate.x / scale)),
                (int) Math.max(0, Math.floor(-vTranslate.y / scale)),
                (int) Math.min(sWidth, Math.ceil((getWidth() - vTranslate.x) / scale)),
                (int) Math.min(sHeight, Math.ceil((getHeight() - vTranslate.y) / scale)));
        // No decode happens when nothing is visible or when the current detail already covers the
        // view at the same sample.
        if (visible.isEmpty() || (detailRect != null && detailSample == sample && detailRect.contains(visible))) {
            return;
        }
        // Taking a new number makes any earlier detail request stale, whether it is still queued,
        // decoding or on its way back.
        final int myGeneration = ++generation;
        final ImageRegionDecoder decoder = regionDecoder;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A queued request checks the counter before decoding, so only the latest of
                // several queued ones does work. It also skips when the decoder reports it is not
                // ready.
                if (myGeneration != generation || !decoder.isReady()) {
                    return;
                }
                final Bitmap bitmap;
                try {
                    bitmap = decoder.decodeRegion(visible, sample);
                } catch (Exception e) {
                    Log.e(TAG, "region not decoded: " + e);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, since a reset or a newer request may
                        // have come during the decode.
                        if (myGeneration == generation) {
                            detailBitmap = bitmap;
                            detailRect = visible;
                            detailSample = sample;
                            invalidate();
                        }
                    }
                });
            }
        });
    }

    public void setMinimumScaleType(int scaleType) {
        minimumScaleType = scaleType;
        // Only a placed image is re-clamped to the new least zoom.
        if (ready) {
            fitToBounds();
            invalidate();
        }
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setQuickScaleEnabled(boolean quickScaleEnabled) {
        this.quickScaleEnabled = quickScaleEnabled;
        // The detector has to be told too, because the field alone is read only at construction.
        scaleDetector.setQuickScaleEnabled(quickScaleEnabled);
    }

    public void setDoubleTapZoomStyle(int doubleTapZoomStyle) {
        this.doubleTapZoomStyle = doubleTapZoomStyle;
    }
}
