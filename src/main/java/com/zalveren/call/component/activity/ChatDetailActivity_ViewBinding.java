/*
 * Binds the chat screen's views and resources into ChatDetailActivity's package-private fields and
 * wires its events. The constructor finds each required view, casts it and stores it on the
 * target. It hooks three views to onClick through debouncing listeners and the input box to
 * textChanged through a TextWatcher, then loads one string and two drawables. unbind undoes this
 * by clearing the view fields and detaching every listener, and it throws if called a second time.
 */
package com.zalveren.call.component.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvitro.vtalk.R;
import com.zalveren.call.component.view.TouchRecyclerView;

public class ChatDetailActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also serves as the already-unbound check.
     */
    private ChatDetailActivity target;

    /**
     * Kept separately so unbind can detach listeners after the target's view fields are cleared.
     */
    private View voiceView;
    private View inputView;
    private TextWatcher inputTextWatcher;
    private View sendView;
    private View sendGiftView;

    public ChatDetailActivity_ViewBinding(ChatDetailActivity target, View source) {
        this.target = target;

        View view;
        // Fails with the given description if the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.iv_voice, "field 'ivVoice' and method 'onClick'");
        target.ivVoice = Utils.castView(view, R.id.iv_voice, "field 'ivVoice'", ImageView.class);
        voiceView = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding to the
        // activity's onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.et_input, "field 'etInput' and method 'textChanged'");
        target.etInput = Utils.castView(view, R.id.et_input, "field 'etInput'", EditText.class);
        inputView = view;
        // Only onTextChanged forwards; the before and after callbacks stay empty.
        inputTextWatcher = new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.textChanged(s);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(inputTextWatcher);
        // The list gets no listener here, so no view reference is kept for unbinding.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rc_chat_list, "field 'mRecyclerView'", TouchRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onClick'");
        target.mTvSend = Utils.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_send_gift, "field 'mIvSendGift' and method 'onClick'");
        target.mIvSendGift = Utils.castView(view, R.id.iv_send_gift, "field 'mIvSendGift'", ImageView.class);
        sendGiftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // Resources are resolved through the source view's context and filled in once; applyIntent
        // later overwrites hintEnable.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.privateMessageEnableDrawable = ContextCompat.getDrawable(context, R.drawable.private_message_enable);
        target.mDrawableMore = ContextCompat.getDrawable(context, R.drawable.lt_icon_caidan2);
        target.hintEnable = res.getString(R.string.chat_input_hint);
    }

    @Override
    public void unbind() {
        ChatDetailActivity target = this.target;
        // A second unbind fails here instead of dereferencing cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are cleared; the drawables and hint string stay on the activity.
        target.ivVoice = null;
        target.etInput = null;
        target.mRecyclerView = null;
        target.mTvSend = null;
        target.mIvSendGift = null;

        voiceView.setOnClickListener(null);
        voiceView = null;
        ((TextView) inputView).removeTextChangedListener(inputTextWatcher);
        inputTextWatcher = null;
        inputView = null;
        sendView.setOnClickListener(null);
        sendView = null;
        sendGiftView.setOnClickListener(null);
        sendGiftView = null;
    }
}
