/*
 * Clickable layout that shows two user names stacked, sliding one out upward while the other
 * slides in from below. bindUsers fills the name views and a name-to-user map. Each click tells
 * the listener which user is now shown, then animates. onFinishInflate must run before bindUsers
 * or setOnSwitchSuccessListener, since both use the views it looks up.
 */
package com.zalveren.call.component.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.vtalk.R;
import com.zalveren.call.entity.ToUser;

import java.util.HashMap;

/**
 * 切房展示
 */

public class SwitchUserLayout extends ConstraintLayout {

    /**
     * Users are keyed by display name. If both users share a name, the second put overwrites the
     * first, and lookups return meUser.
     */
    private HashMap<String, ToUser> users = new HashMap<>();
    /**
     * A fixed 18 dp slide distance, computed from density when the field is initialised.
     */
    public float switchOffset = getResources().getDisplayMetrics().density * 18;
    private ValueAnimator switchAnimator;
    private TextView toName;
    private TextView meName;
    private ImageView switchIcon;
    OnSwitchSuccessListener listener;

    public SwitchUserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SwitchUserLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void bindUsers(ToUser toUser, ToUser meUser) {
        users.put(toUser.getName(), toUser);
        users.put(meUser.getName(),meUser);

        toName.setText(toUser.getName());
        meName.setText(meUser.getName());
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        switchIcon = findViewById(R.id.iv_switch);
        toName = findViewById(R.id.tv_to_name);
        meName = findViewById(R.id.tv_me_name);

        toName.setSelected(true);
        meName.setSelected(true);

        setOnClickListener(this::onSwitchClick);
    }

    private void onSwitchClick(View view) {
        if (listener == null) return;

        if (switchAnimator != null && switchAnimator.isRunning()) return;

        // A translationY of 0 means toName is the visible one, so it slides out and meName slides
        // in.
        if (toName.getTranslationY() == 0) {
            switchViews(toName, meName);
        } else {
            switchViews(meName, toName);
        }
    }

    private void switchViews(@NonNull View outView, @NonNull TextView inView) {
        String name = inView.getText().toString();
        // The listener gets the incoming user before the animation starts. A name not in the map
        // gives null.
        listener.onSwitchSuccess(users.get(name));

        // The animator is created once and reused. Its listeners are cleared first so only the
        // current pair of views moves.
        if (switchAnimator == null) {
            switchAnimator = ValueAnimator.ofFloat(0, 1);
            switchAnimator.setDuration(200).setInterpolator(new AccelerateDecelerateInterpolator());
        }

        switchAnimator.removeAllUpdateListeners();
        switchAnimator.removeAllListeners();
        switchAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After the slide, the outgoing view is parked one offset below, ready to slide up
                // on the next switch.
                outView.setTranslationY(switchOffset);
            }
        });

        switchAnimator.addUpdateListener(valueAnimator -> updateTranslation(outView, inView, valueAnimator));

        switchAnimator.start();
    }

    /**
     * As value goes from 0 to 1, the outgoing view moves from 0 to -offset and the incoming view
     * from +offset to 0. With an 18 dp offset at density 2 (36 px), value 0.5 puts them at -18 and
     * +18.
     */
    private void updateTranslation(View outView, TextView inView, ValueAnimator valueAnimator) {
        float value = (float) valueAnimator.getAnimatedValue();

        outView.setTranslationY(-switchOffset * value);

        inView.setTranslationY(switchOffset * (1.0f - value));
    }

    public interface OnSwitchSuccessListener {
        void onSwitchSuccess(ToUser toUser);
    }

    /**
     * A non-null listener makes the switch icon visible. Passing null does not hide it again.
     */
    public void setOnSwitchSuccessListener(OnSwitchSuccessListener l) {
        if (l != null)
            switchIcon.setVisibility(VISIBLE);

        listener = l;
    }
}
