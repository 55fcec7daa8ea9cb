package cn.com.drabevia.idCard.ocr.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Turns the card frame on the scan screen the way the user is asked to turn the card: directions
 * 1 and 3 turn it about the vertical axis (to the right), 2 and 4 about the horizontal one (down).
 * The 2018 card's frame swings back and forth; the 2003 card's turns once.
 */
public class AnimationUtils {
    private static final AnimationUtils INSTANCE = new AnimationUtils();
    private static final long DURATION = 1000;
    private ObjectAnimator animator;
    private View view;
    private float degrees;

    public static AnimationUtils getInstance() {
        return INSTANCE;
    }

    /** The angle the frame was last turned to. */
    public float getDegrees() {
        return degrees;
    }

    /** Starts a new scan: no turn yet. */
    public void animationPrepare() {
        animationClosed();
        degrees = 0;
    }

    public void startRotation(View view, float from, float to, boolean isNew, int direction) {
        rotate(view, from, to, isNew, direction);
    }

    /** Turns the frame back from to to from. */
    public void endRotation(View view, float from, float to, boolean isNew, int direction) {
        rotate(view, to, from, false, direction);
    }

    private void rotate(View view, float from, float to, boolean repeat, int direction) {
        cancel();
        this.view = view;
        String property = direction == 2 || direction == 4 ? "rotationX" : "rotationY";
        degrees = to;
        animator = ObjectAnimator.ofFloat(view, property, from, to);
        animator.setDuration(DURATION);
        if (repeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator.start();
    }

    /** Stops the turn where the frame stands. */
    public void animationStop() {
        cancel();
    }

    /** Stops the turn and sets the frame straight. */
    public void animationClosed() {
        cancel();
        if (view != null) {
            view.setRotationX(0);
            view.setRotationY(0);
        }
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
