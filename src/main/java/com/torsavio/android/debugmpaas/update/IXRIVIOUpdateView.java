/*
 * Shows a full-screen update overlay by adding views straight onto the activity window's decor
 * view: a white backing, a title, a rounded progress bar, a percentage label, a centred row of
 * five images and a small text label. addsubview is the only way to build it, and it runs the add
 * steps in a fixed order so that later views stack above the white backing. Progress flows from
 * setProgressNum to IXRIVIOProgressView.setProcessing. The animator there moves the bar's pixel
 * fill and redraws it. Each draw turns the fill back into a percentage, and the listener writes
 * that percentage into progressTipView. The context must be an Activity, because every add step
 * casts it to one.
 */
package com.torsavio.android.debugmpaas.update;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarator.inmotion.R;

/**
 * The outer view draws nothing itself; it covers the window and keeps the bar and label references
 * that setProgressNum and the bar's listener need.
 */
public class IXRIVIOUpdateView extends View{

    private Context context;
    private IXRIVIOProgressView progressView;
    private TextView progressTipView;

    /**
     * Last accepted percentage after clamping, starting at 0; setProgressNum uses it to keep the
     * bar from moving backwards.
     */
    private int currentProgress;

    /**
     * Private, so instances only come from addsubview, which also attaches the child views.
     */
    private IXRIVIOUpdateView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Full-size white view added before the other children so it hides the activity content
     * beneath the overlay.
     */
    private void addBackView() {
        View view = new View(this.context);
        view.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup mContentView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
        mContentView.addView(view, layoutParams);
    }

    private void addTipView() {
        ViewGroup mContentView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
        TextView view = new TextView(context);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setText(R.string.UpdateTips_Updating);
        view.setTextColor(Color.BLACK);
        view.setTextSize(20);
        view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Text block 100 px tall; all offsets in this class are raw pixels, not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        // Starts the title at the vertical middle, e.g. 960 px on a 1920 px tall screen.
        layoutParams.topMargin = getScreenHeight()/2;
        mContentView.addView(view, layoutParams);
    }

    private void addProgress() {
        ViewGroup mContentView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
        IXRIVIOProgressView progressView = new IXRIVIOProgressView(context);
        // Both fields must be set before setUpAll, because the paints copy lineWidth and lineColor
        // when they are built.
        progressView.lineColor = R.color.blue;
        progressView.lineWidth = 10;
        progressView.setUpAll();
        // WRAP_CONTENT gives the bar an AT_MOST width, which its onMeasure takes in full, so the
        // bar spans the parent minus both 120 px margins, e.g. 1080 - 240 = 840 px; the fixed 12
        // px height arrives as EXACTLY.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 12);
        layoutParams.leftMargin = 120;
        layoutParams.rightMargin = 120;
        // Places the bar 70 px above the middle, between the percentage label and the title.
        layoutParams.topMargin = getScreenHeight()/2 - 70;
        progressView.setLayoutParams(layoutParams);
        mContentView.addView(progressView, layoutParams);
        // Runs on every bar draw; progressTipView is assigned in addProgressTipView, which
        // addsubview calls right after this step.
        progressView.setProgressListener(new IXRIVIOProgressView.IXRIVIOProgressListener() {
            @Override
            public void progressCallback(int progress) {
                // Clamps rounding overshoot into 0..100 before building the label text.
                int minProgress = Math.min(100, Math.max(0, progress));
                String tipStr = String.valueOf(minProgress) + "% " + getResources().getString(R.string.UpdateTips_Updating_Completed);
                progressTipView.setText(tipStr);

            }
        });
        // Kept so setProgressNum can drive the bar later.
        this.progressView = progressView;
    }

    private void addProgressTipView() {
        ViewGroup mContentView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
        TextView view = new TextView(context);
        // Assigned first so the bar's listener finds the label as soon as it is attached.
        this.progressTipView = view;
        view.setTypeface(Typeface.DEFAULT);
        String tipStr ="0% " + getResources().getString(R.string.UpdateTips_Updating_Completed);
        view.setText(tipStr);
        view.setTextColor(Color.BLACK);
        view.setTextSize(20);
        view.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        // Sits 210 px above the middle, above the bar.
        layoutParams.topMargin = getScreenHeight()/2 - 210;
        mContentView.addView(view, layoutParams);
    }

    private  void addbankView(){
        ViewGroup mContentView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
        TextView view = new TextView(context);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setText("示例机构");
        view.setTextColor(Color.BLACK);
        view.setTextSize(12);
        view.setGravity(Gravity.TOP | Gravity.LEFT);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        // Offset from the image row's top: on a 1920 px screen, 960 - 471 + 25.2 = 514.2,
        // truncated to 514, which is 51 px above the row's 565.
        layoutParams.topMargin = (int) (getScreenHeight()/2 - 471 + (420 - 394.8));
        // Aligns the label's left edge with the first image of the centred row.
        layoutParams.leftMargin = getInmotionViewX(100);
        mContentView.addView(view, layoutParams);
    }

    private void addInmotionView() {
        ViewGroup mContentView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
        // Left edge of the first image, chosen so the whole row is centred.
        int viewX = getInmotionViewX(100);
        for (String imageName: getMyImages()) {
            ImageView imageView = new ImageView(context);
            int resourceId = getResources().getIdentifier(imageName, "drawable", ((Activity)context).getPackageName());
            int oldWidth = getImageWidth(resourceId);
            int oldHeight = getImageHeight(resourceId);
            // Scales each image to a height of 100 px while keeping its aspect ratio, e.g. 300x150
            // becomes 200x100.
            int newWidth = oldWidth * 100 / oldHeight;
            imageView.setImageResource(resourceId);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(newWidth, 100);
            layoutParams.topMargin = (int) (getScreenHeight()/2 - 420 + (420 - 394.8));
            layoutParams.leftMargin = viewX;

            mContentView.addView(imageView, layoutParams);
            // The next image starts at this one's right edge, so the images sit side by side with
            // no gap.
            viewX = layoutParams.leftMargin + newWidth;
            // The second and fourth images bob up and down in opposite directions
            if (imageName == "inmotion_2" || imageName == "inmotion_4") {
                // A negative y delta moves the view up and a positive one moves it down; with
                // REVERSE and INFINITE, each 600 ms leg plays back the other way.
                float dis = -50;
                if (imageName == "inmotion_4") {
                    dis = 50;
                }
                               Animation translateAnimation = new TranslateAnimation(0, 0,0,dis);
                               translateAnimation.setDuration(600);
                translateAnimation.setRepeatCount(Animation.INFINITE);
                translateAnimation.setRepeatMode(Animation.REVERSE);
                imageView.setAnimation(translateAnimation);
            }


        }
    }

    /**
     * The outer view is added first; the white backing and then the remaining children go above
     * it. The returned instance is the handle for setProgressNum.
     */
    public static IXRIVIOUpdateView addsubview(Context context) {
        IXRIVIOUpdateView view = new IXRIVIOUpdateView(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup mContentView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
        mContentView.addView(view, layoutParams);
        view.addBackView();
        view.addTipView();
        view.addProgress();
        view.addProgressTipView();
        view.addInmotionView();
        view.addbankView();
        return view;
    }

    /**
     * Drawable names are resolved with getIdentifier, and their order sets the left-to-right order
     * of the row.
     */
    private String[] getMyImages() {
        String[] images = {
                "inmotion_1",
                "inmotion_2",
                "inmotion_3",
                "inmotion_4",
                "inmotion_5"
        };
        return images;
    }

    /**
     * Sums every image's width after scaling it to viewHeight and returns half the leftover screen
     * width, e.g. (1080 - 800) / 2 = 140; the result is negative when the row is wider than the
     * screen.
     */
    private int getInmotionViewX( int viewHeight) {
            String[] imageNames = getMyImages();
            int totalWidth = 0;
            for(String imageName : imageNames) {
                int resourceId = getResources().getIdentifier(imageName, "drawable", ((Activity)context).getPackageName());
                int width = getImageWidth(resourceId);
                int height = getImageHeight(resourceId);
                int w = width * viewHeight / height;
                totalWidth += w;
            }
            int viewX = (getScreenWidth() - totalWidth) / 2;
            return viewX;
        }


    private int getScreenHeight() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }
    /**
     * Rescales x against a 375-unit reference width, e.g. x = 540 on a 1080 px screen gives 540 *
     * 375 / 1080 = 187.
     */
    private int sizeScreen(int x) {
            return x * 375 / getScreenWidth();
        }

    /**
     * Decodes the resource and reads the decoded pixel width from the options; getImageHeight
     * decodes the resource separately to get the height.
     */
    private int getImageWidth(int imgResourceId) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            BitmapFactory.decodeResource(getResources(), imgResourceId, opts);
            return opts.outWidth;
        }

    private int getImageHeight(int imgResourceId) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            BitmapFactory.decodeResource(getResources(), imgResourceId, opts);
            return opts.outHeight;
        }

    /**
     * Clamps to 0..100 and drops any value that does not move the bar forward, except 0, which is
     * always accepted: from 40, a call with 30 is ignored, while a call with 0 resets
     * currentProgress and animates the bar back to empty.
     */
    public void setProgressNum(int progress,   Boolean animated) {
        int minProcess = Math.min(100, Math.max(0, progress));
        if (minProcess != 0 && minProcess <= this.currentProgress ) {
            return;
        }
        this.currentProgress = minProcess;
        this.progressView.setProcessing(minProcess, animated);

    }


    /**
     * Rounded horizontal bar: a stroked track, plus a filled rectangle whose right edge is process
     * pixels. Each draw reports the fill as a percentage to the listener.
     */
    public static class IXRIVIOProgressView extends View {
        private float mHeight, mWidth;
        private  float round;
        /**
         * Right x of the fill in pixels, ranging from 0 to mWidth - lineWidth, and driven only by
         * the animator in setProcessing.
         */
        private float process;
        public float lineWidth;
        public int lineColor;
        /**
         * Used only by the text paint, and stays 0 unless set before setUpAll.
         */
        public int textSize;

        private Paint backPaint;
        private Paint fillPaint;
        private Paint textPaint;
        private IXRIVIOProgressListener progressListener;

        public IXRIVIOProgressView(Context context) {
            super(context);
        }

        /**
         * Converts 20 dp to pixels with rounding, e.g. density 3 gives 60.
         */
        private int defaultHeight() {
            final float scale = getContext().getResources().getDisplayMetrics().density;
            return (int) (20 * scale + 0.5f);
        }

        private void initBackPaint() {
            Paint paint = new Paint();
            int color = 0xFFD4D4D4;
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            backPaint = paint;
        }

        private void initFillPaint() {
            Paint paint = new Paint();
            int color = 0xFFEB5000;
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(lineWidth);
            fillPaint = paint;
        }

        private void initTextPaint() {
            Paint paint = new Paint();
            paint.setColor(lineColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(sp(textSize));
            textPaint = paint;
        }

        private int sp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                    getResources().getDisplayMetrics());
        }

        private void drawBackground(Canvas canvas) {
            // Insets the track by half the stroke so the stroke stays inside the bounds: an 840x12
            // bar with a 10 px line gives (5, 5, 835, 7).
            RectF rectF = new RectF(lineWidth/2, lineWidth/2, mWidth - lineWidth/2, mHeight - lineWidth/2);
            canvas.drawRoundRect(rectF, this.round, this.round, backPaint);
        }

        private void drawFillProgress(Canvas canvas) {
            // An empty bar draws no fill, so no rounded stub appears at 0%.
            if (process == 0) {
                return;
            }

            // The fill runs from the left inset to x = process.
            RectF rectF = new RectF(lineWidth/2, lineWidth/2, process, mHeight - lineWidth/2);
            canvas.drawRoundRect(rectF, this.round, this.round, fillPaint);
        }

        private void updateText(Canvas canvas) {
            // Turns the pixel fill back into a percentage. Width 840, lineWidth 10, process 415:
            // 415 * 100 / 830 = 50.
            int progressValue = (int) Math.round(process * 100 / (mWidth - lineWidth));
            // Fires on every redraw, so the label follows each animation frame.
            progressListener.progressCallback(progressValue);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawBackground(canvas);
            drawFillProgress(canvas);
            updateText(canvas);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int modeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
            int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
            int sizeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int sizeHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            // An UNSPECIFIED width collapses the bar to 0; under AT_MOST it takes the full offered
            // size.
            if (modeWidth != View.MeasureSpec.EXACTLY && modeWidth != View.MeasureSpec.AT_MOST) {
                mWidth = 0f;
            } else {
                mWidth = sizeWidth;
            }

            // Only an EXACTLY height is used as given; any other mode falls back to 20 dp.
            if (modeHeight != View.MeasureSpec.AT_MOST && modeHeight != View.MeasureSpec.UNSPECIFIED) {
                mHeight = sizeHeight;
            } else {
                mHeight = defaultHeight();
            }
            // A corner radius of half the height makes both ends semicircles.
            round = mHeight / 2;
            setMeasuredDimension((int) mWidth, (int) mHeight);
        }

        public void setProcessing(int progress, Boolean animated) {
            // Full travel of the fill in pixels, e.g. 840 - 10 = 830.
            float dis = (mWidth - lineWidth) * 100 / 100;
            // Animates from the current fill to the target, e.g. 50% of 830 = 415, so consecutive
            // calls continue from where the bar is.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(Math.max(0, this.process), Math.min(dis, dis * progress / 100));
            if (animated) {
                valueAnimator.setDuration(300);
            } else {
                // A zero duration still goes through the animator, so the update listener sets
                // process and redraws.
                valueAnimator.setDuration(0);
            }
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            // Each frame stores the value and invalidates; the resulting onDraw repaints the fill
            // and refreshes the label.
            valueAnimator.addUpdateListener(animation -> {
                process = (float) animation.getAnimatedValue();
                invalidate();
            });
            valueAnimator.start();
        }

        public  void setProgressListener(IXRIVIOProgressListener listener) {
            this.progressListener = listener;
        }

        /**
         * onDraw uses the paints this builds, so it has to run after lineWidth, lineColor and
         * textSize are set and before the first draw.
         */
        public void setUpAll() {
            initFillPaint();
            initBackPaint();
            initTextPaint();
        }

        public interface IXRIVIOProgressListener {
            void progressCallback(int progress);
        }
    }

    }
