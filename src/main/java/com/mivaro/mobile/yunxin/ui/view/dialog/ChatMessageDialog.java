/*
 * A Builder fills the message, the two button texts and their listeners, and can set whether the
 * dialog is cancelable, before showing it. onCreateView inflates the layout and binds those
 * fields. onCreate closes a dialog that comes back after the activity is recreated.
 */
package com.mivaro.mobile.yunxin.ui.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * A message with one or two buttons; a button without text is hidden, and each button closes the
 * dialog after its listener ran.
 */
public class ChatMessageDialog extends DialogFragment {

    /**
     * Shared by every instance as its FragmentManager tag.
     */
    private static final String TAG = "ChatMessageDialog";

    private CharSequence mMessage;
    private CharSequence mLeftText;
    private CharSequence mRightText;
    private View.OnClickListener mLeftListener;
    private View.OnClickListener mRightListener;

    public static class Builder {
        private final ChatMessageDialog mDialog = new ChatMessageDialog();

        public Builder setMessage(CharSequence message) {
            mDialog.mMessage = message;
            return this;
        }

        public Builder setLeftButton(CharSequence text, View.OnClickListener listener) {
            mDialog.mLeftText = text;
            mDialog.mLeftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, View.OnClickListener listener) {
            mDialog.mRightText = text;
            mDialog.mRightListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            // Writes directly to the fragment, so a dialog stays cancelable unless this is called
            // with false.
            mDialog.setCancelable(cancelable);
            return this;
        }

        public ChatMessageDialog show(FragmentManager manager) {
            // show commits a fragment transaction, so it must be called before the activity saves
            // its state.
            mDialog.show(manager, TAG);
            return mDialog;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder's texts and listeners are not saved, so a dialog brought back after the
        // activity was recreated would show no buttons (and a non-cancelable one could not be
        // closed): it closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature must be requested before DialogFragment sets the dialog's content,
            // which happens after this method.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.yx_chat_message_dialog, container, false);
        ((TextView) view.findViewById(R.id.chat_dialog_message)).setText(mMessage);
        bindButton((Button) view.findViewById(R.id.chat_dialog_left), mLeftText, mLeftListener);
        bindButton((Button) view.findViewById(R.id.chat_dialog_right), mRightText, mRightListener);
        return view;
    }

    private void bindButton(Button button, CharSequence text, final View.OnClickListener listener) {
        // A null or empty text removes the button from the layout, so a single-button dialog needs
        // only one of the setters.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs while the dialog is still showing. With no listener, the
                // button only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismissing while allowing state loss means a tap that arrives after the activity
                // saved its state does not throw.
                dismissAllowingStateLoss();
            }
        });
    }
}
