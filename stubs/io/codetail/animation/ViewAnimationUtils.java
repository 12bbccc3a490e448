package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

/**
 * Stand-in for the circular-reveal backport, which no registry serves: on the Android versions
 * this app runs on, the platform's own circular reveal does the work.
 */
public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
