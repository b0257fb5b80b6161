/*
 * Displays a non-negative integer as a row of one-digit wheels, each a disabled, cyclic WheelView
 * over 0–9. setValue records the old and new values, and updateDigits adds or removes wheels at
 * the left and sets each digit. The end listener fires at one of three points: right away when not
 * animated, after 500 ms when the wheels roll, or after a scale bounce otherwise. A layout-change
 * listener later fills in the newly added leftmost wheels, using the extraDigits and animate
 * fields left by the last update.
 */
package com.zalveren.call.component.view.wheelview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.zalveren.call.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class NumView extends LinearLayout {
    //region Params
    private int value;
    private int previousValue;
    private boolean animate;
    private int extraDigits;
    /**
     * Kept in the same order as the child views. Index 0 is the most significant digit.
     */
    private List<WheelView> digitViews = new ArrayList<>();
    private LayoutParams digitLayoutParams;

    private OnAnimatorEndListener animatorListener;
    private Context context;
    //endregion

    //region Init
    public NumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // -1 marks "no value yet". updateDigits and findFirstChangedDigit treat it as the first
        // setting.
        value = -1;

        digitLayoutParams = new LayoutParams(DeviceUtils.dpToPx(16.0F), LayoutParams.WRAP_CONTENT);
        setOrientation(HORIZONTAL);

        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> refreshDigits(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
    }
    //endregion

    //region Update
    private void refreshDigits(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        int childNo = getChildCount();
        int numberPositions = String.valueOf(value).length();

        // Runs only after new leading wheels were added and every digit has a child view. It sets
        // the digits updateDigits skipped. For example, 95→105 leaves extraDigits 1, and here
        // wheel 0 gets 1.
        if (extraDigits > 0 && extraDigits <= numberPositions && childNo == numberPositions) {
            for (int i = 0; i < extraDigits; i++) {
                if (i < numberPositions) {
                    ((WheelView) getChildAt(i)).setDigit(Integer.valueOf(String.valueOf(value).substring(i, i+1)), animate, false);
                }
            }
        }
    }

    /**
     * Does not check for negative input. A negative num is stored, but updateDigits then changes
     * no wheel.
     */
    public void setValue(int num, boolean animate) {
        previousValue = value;
        value = num;
        if (!animate) {
            this.animate = false;
            setVisibility(VISIBLE);
            updateDigits(value, previousValue, false);
            notifyAnimatorEnd();
        } else {
            if (getVisibility() == VISIBLE) {
                // While visible, wheels roll only when the value rose by more than 9. For example,
                // 5→20 rolls, while 5→8 plays the bounce instead. From hidden, any value above 9
                // rolls.
                this.animate = value - previousValue > 9;
            } else {
                setVisibility(VISIBLE);
                this.animate = value > 9;
            }
            updateDigits(value, previousValue, this.animate);

            if (this.animate) {
                // This fixed delay stands in for the length of the wheel roll.
                postDelayed(this::notifyAnimatorEnd, 500);
            } else {
                playBounceAnimation();
            }
        }
    }

    private void notifyAnimatorEnd() {
        if (animatorListener != null) animatorListener.onAnimatorEnd();
    }

    private void updateDigits(int newValue, int prevValue, boolean animated) {

        synchronized (this) {
            if (newValue < 0) return;

            String strNew = String.valueOf(newValue);
            String strPrev = String.valueOf(prevValue);
            int lengthNew = strNew.length();
            // A previous value of -1 counts as zero digits, so the first value always takes the
            // grow branch. For example, -1→42 adds two wheels.
            int lengthPrev = (prevValue == -1) ? 0 : strPrev.length();
            int firstChangedDigit = findFirstChangedDigit(newValue, prevValue);

            if (lengthNew == lengthPrev) {

                int size = digitViews.size();
                for (int i = 0; i < size; ++i) {
                    if (i < lengthNew) {
                        // The flag is true for wheels whose position from the right is at most
                        // firstChangedDigit. For 123→153 that value is 2, so i=1 and i=2 get true
                        // and i=0 gets false.
                        digitViews.get(i).setDigit(Integer.valueOf(strNew.substring(i, i+1)), animated, (size - i) <= firstChangedDigit);
                    }
                }

            } else if (lengthNew > lengthPrev) {

                // number digit count has been increased...
                extraDigits = lengthNew - lengthPrev;

                // add missing digitViews (left to right)
                for (int i = 0; i < extraDigits && digitViews.size() <= lengthNew; i++) {
                    // Each insertion at index i puts the new wheel to the left of the existing
                    // ones, keeping them in order.
                    digitViews.add(i, createDigitView());
                    addView(digitViews.get(i), i);
                }

                // update digits
                int size = digitViews.size();
                for (int i = 0; i < size; ++i) {
                    // Positions below extraDigits are left for refreshDigits, after the new views
                    // are laid out.
                    if (i >= extraDigits && i < lengthNew) {
                        digitViews.get(i).setDigit(Integer.valueOf(strNew.substring(i, i+1)), animated, (size - i) <= firstChangedDigit);
                    }
                }

            } else {

                // number digit count has been decreased...
                extraDigits = lengthNew - lengthPrev;

                // remove extra digitViews from left
                for (int i = 0; i < -extraDigits; i++) {
                    removeViewAt(0);
                    // Removing index 0 drops the most significant wheels. For example, 105→95
                    // removes one wheel and keeps the last two.
                    digitViews.remove(0);
                }

                // update all
                for (int i = 0; i < digitViews.size(); ++i) {
                    if (i < lengthNew) {
                        // Reads the field this.animate, which setValue has already made equal to
                        // the animated argument.
                        digitViews.get(i).setDigit(Integer.valueOf(strNew.substring(i, i+1)), this.animate, true);
                    }
                }
            }
        }
    }

    /**
     * Counts digit positions from the right, starting at the leftmost digit that increased. For
     * example, 129→131 gives 2, 99→100 gives 3, and a first value gives its full length. The
     * result is -1 when the new value is negative, smaller than the previous one, or has no
     * increased digit.
     */
    private int findFirstChangedDigit(int valueNew, int valuePrev) {
        if (valueNew < 0 || valueNew < valuePrev) return -1;
        String strNew = String.valueOf(valueNew);
        String strPrev = String.valueOf(valuePrev);
        int digitsNew = strNew.length();
        int digitsPrev = strPrev.length();
        int firstChangedDigit = 0;
        if (valuePrev < 0) {
            // Initial setting of the value, animate all digits...
            return digitsNew;
        } else if (digitsNew == digitsPrev) {
            for (int i = 0; i < digitsNew; ++i, ++firstChangedDigit) {
                int digitNew = Integer.valueOf(strNew.substring(i, i + 1));
                int digitPrev = Integer.valueOf(strPrev.substring(i, i + 1));
                // Only a digit increase ends the scan. Equal digits move on to the next position.
                if (digitNew > digitPrev) {
                    return digitsNew - firstChangedDigit;
                }
            }
            return -1;
        } else if (digitsNew > digitsPrev) {
            // number of digits has increased...
            return digitsNew;
        }
        return -1;
    }

    private void playBounceAnimation() {

        // Scales from double size, past 0.8, back to normal over 200 ms, and then notifies the
        // listener.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 2f, 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 2f, 0.8f, 1f);
        AnimatorSet group = new AnimatorSet();
        group.play(scaleX).with(scaleY);
        group.setDuration(200L);
        group.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyAnimatorEnd();
            }
        });
        group.start();
    }

    private WheelView createDigitView() {
        WheelView wheelView = new WheelView(context);
        wheelView.setLayoutParams(digitLayoutParams);
        NumericWheelAdapter adapter = new NumericWheelAdapter(0, 9);
        // The adapter needs the context before any getItem call, because it resolves drawables
        // through it.
        adapter.setContext(context);
        wheelView.setAdapter(adapter);
        wheelView.setCyclic(true);
        wheelView.setVisibleItems(1);
        // Disabled so the user cannot scroll a digit. Only setDigit moves it.
        wheelView.setEnabled(false);
        wheelView.setInterpolator(new AccelerateDecelerateInterpolator());
        return wheelView;
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding resets every wheel to 0, so the next value shown after hiding rolls up from zero.
        if (visibility != VISIBLE) {
            for (WheelView wheelView : digitViews) {
                wheelView.setCurrentItem(0);
            }
        }
        super.setVisibility(visibility);
    }

    public void setOnAnimatorListener(OnAnimatorEndListener listener) {
        this.animatorListener = listener;
    }
    //endregion

    //region Interface
    public interface OnAnimatorEndListener {
        void onAnimatorEnd();
    }
    //endregion
}
