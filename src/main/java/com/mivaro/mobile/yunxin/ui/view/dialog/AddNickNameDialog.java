/*
 * A Builder writes the message, button texts and listeners straight into the fragment's fields and
 * shows it as non-cancelable. onCreateView then inflates the layout and binds those fields,
 * passing the single input field to both buttons. After the activity is recreated, onCreate closes
 * the dialog immediately.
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
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * Asks for the nickname the user shows under in chats. The buttons hand the input field to their
 * listeners, which read it and close the dialog themselves.
 */
public class AddNickNameDialog extends DialogFragment {

    /**
     * The same tag is used for every dialog of this kind shown through a FragmentManager.
     */
    private static final String TAG = "AddNickNameDialog";

    /**
     * Receives the clicked button and the input field; reading the text and dismissing the dialog
     * are left to the implementation.
     */
    public interface OnAddNickNameClickListener {
        void onClick(View v, EditText etName);
    }

    private CharSequence mMessage;
    private CharSequence mLeftText;
    private CharSequence mRightText;
    private OnAddNickNameClickListener mLeftListener;
    private OnAddNickNameClickListener mRightListener;

    public static class Builder {
        /**
         * Each Builder creates and configures exactly one dialog instance.
         */
        private final AddNickNameDialog mDialog = new AddNickNameDialog();

        public Builder setMessage(CharSequence message) {
            mDialog.mMessage = message;
            return this;
        }

        public Builder setLeftButton(CharSequence text, OnAddNickNameClickListener listener) {
            mDialog.mLeftText = text;
            mDialog.mLeftListener = listener;
            return this;
        }

        public Builder setRightButton(CharSequence text, OnAddNickNameClickListener listener) {
            mDialog.mRightText = text;
            mDialog.mRightListener = listener;
            return this;
        }

        public AddNickNameDialog show(FragmentManager manager) {
            // Because the dialog cannot be cancelled, the back key and touches outside it do not
            // close it; only a button listener that dismisses it can.
            mDialog.setCancelable(false);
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
        // activity was recreated could neither save nor be closed: it closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature has to be requested before the dialog's content is set, and
            // DialogFragment sets the content only after this method returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.yx_add_nick_name_dialog, container, false);
        ((TextView) view.findViewById(R.id.nick_name_dialog_message)).setText(mMessage);
        // Both buttons receive this same field, so each listener can read what was typed.
        final EditText etName = (EditText) view.findViewById(R.id.nick_name_dialog_input);
        bindButton((Button) view.findViewById(R.id.nick_name_dialog_left), mLeftText, mLeftListener, etName);
        bindButton((Button) view.findViewById(R.id.nick_name_dialog_right), mRightText, mRightListener, etName);
        return view;
    }

    private void bindButton(Button button, CharSequence text, final OnAddNickNameClickListener listener, final EditText etName) {
        // A null or empty text hides the button, so leaving out one side gives a one-button
        // dialog.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button that has text but no listener does nothing when tapped.
                if (listener != null) {
                    listener.onClick(v, etName);
                }
            }
        });
    }
}
