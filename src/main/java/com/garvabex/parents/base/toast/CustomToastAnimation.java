/*
 * Builds 300 ms alpha fades for a view, one from transparent to opaque for showing and the reverse
 * for hiding. Neither set is started here.
 */
package com.garvabex.parents.base.toast;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class CustomToastAnimation {
    /**
     * Callers decide when to start these sets; CustomPopupToastManager waits a hide set's duration
     * plus 50 ms before dismissing.
     */
    public static final long ANIM_DURATION = 300;

    //from visible 0 to 1
    public static AnimatorSet show(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        animatorSet.setDuration(ANIM_DURATION);
        return animatorSet;
    }

    public static AnimatorSet hide(View view) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        animatorSet.setDuration(ANIM_DURATION);
        return animatorSet;
    }
}
