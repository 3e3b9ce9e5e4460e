/*
 * Builds and shows a dialog fragment with an optional title, an optional message and up to two
 * buttons, all configured through the nested Builder. The Builder writes texts, color resource IDs
 * and the cancelable flag into a Bundle that becomes the fragment's arguments, and passes
 * listeners and content gravity through setters. onCreateView reads that Bundle to show, hide and
 * style each view, and wraps every button click so the caller's listener runs before the dialog
 * dismisses. onStart then sizes the window to most of the screen width and shows the button
 * divider only when both buttons are visible.
 */
package com.mivaro.mobile.yunxin.ui.view.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.components.shape.CornerRectShape;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.ui.R;

public class YXPermissionDialog extends SuningDialogFragment {

	/**
	 * Used as the log tag and, through getName, as the fragment tag in Builder.show.
	 */
	private static final String NAME = "CustomDialog";
	
	/**
	 * Argument keys shared by the Builder, which writes them, and onCreateView, which reads them;
	 * renaming one side alone silently drops that setting.
	 */
	protected static final String KEY_TITLE = "c_title";
	
	protected static final String KEY_MESSAGE = "c_message";
	
	protected static final String KEY_LEFT_BTN_TEXT = "c_left_btn_text";
	
	protected static final String KEY_RIGHT_BTN_TEXT = "c_right_btn_text";
	
	protected static final String KEY_LEFT_BTN_TEXT_COLOR = "c_left_btn_text_color";
	
	protected static final String KEY_RIGHT_BTN_TEXT_COLOR = "c_right_btn_text_color";
	
	protected static final String KEY_LEFT_BTN_BG_COLOR = "c_left_btn_bg_color";
	
	protected static final String KEY_RIGHT_BTN_BG_COLOR = "c_right_btn_bg_color";
	
	protected static final String KEY_CANCELABLE = "cancelable";
	
	/**
	 * Read when a button is clicked; when null, the button still dismisses the dialog.
	 */
	private View.OnClickListener mLeftBtnClickListener;
	
	private View.OnClickListener mRightBtnClickListener;
	
	private View.OnLongClickListener mContentLongClickListener;
	
	/**
	 * Applied to the message view even when that view is hidden.
	 */
	private int mContentGravity = Gravity.CENTER;
	
	private DialogInterface.OnCancelListener mOnCancelListener;
	
	private DialogInterface.OnDismissListener mOnDismissListener;
	
	private DialogInterface.OnShowListener mOnShowListener;
	
	/**
	 * Kept as fields so onStart can read the buttons' visibility to decide whether the divider
	 * shows.
	 */
	private Button mLeftButton;
	
	private Button mRightButton;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the dialog attaches the returned view itself.
		View v = inflater.inflate(R.layout.yx_permission_dialog_custom, container, false);
        Bundle args = getArguments();
        // Without arguments the layout is returned as inflated: no text, listener or cancelable
        // setting is applied, and the button fields stay null, so onStart skips the divider.
        if (args == null) {
        	return v;
        }
        
        // title
        CharSequence title = args.getCharSequence(KEY_TITLE);
        TextView tvTitle = (TextView)v.findViewById(R.id.tv_cdialog_title);
        // TextUtils.isEmpty is true for both null and "", so a title that was never set hides the
        // view.
        if (TextUtils.isEmpty(title)) {
        	tvTitle.setVisibility(View.GONE);
        } else {
        	tvTitle.setVisibility(View.VISIBLE);
        	tvTitle.setText(title);
        }
        
        // content
        CharSequence content = args.getCharSequence(KEY_MESSAGE);
        TextView tvContent = (TextView)v.findViewById(R.id.tv_cdialog_content);
        if (TextUtils.isEmpty(content)) {
        	tvContent.setVisibility(View.GONE);
        } else {
        	tvContent.setVisibility(View.VISIBLE);
        	tvContent.setText(content);
        	// The long-click listener is attached only when there is message text to press.
        	tvContent.setOnLongClickListener(mContentLongClickListener);
        }
        tvContent.setGravity(mContentGravity);

        // left button
        CharSequence leftText = args.getCharSequence(KEY_LEFT_BTN_TEXT);
        mLeftButton = (Button)v.findViewById(R.id.btn_cdialog_left);
        // Visibility rule: text given shows the button with that text; no text but a listener
        // shows it with the layout's own text; neither hides it. For example, setLeftButton(null,
        // listener) still shows the left button.
        if (!TextUtils.isEmpty(leftText)) {
        	mLeftButton.setVisibility(View.VISIBLE);
        	mLeftButton.setText(leftText);
        	mLeftButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mLeftBtnClickListener != null) {
						mLeftBtnClickListener.onClick(v);
					}
					
					// Runs after the caller's listener; dismissAllowingStateLoss dismisses even if
					// the host's state has already been saved.
					dismissAllowingStateLoss();
				}
			});
        } else if (mLeftBtnClickListener == null){
        	mLeftButton.setVisibility(View.GONE);
        } else {
        	mLeftButton.setVisibility(View.VISIBLE);        	
        	mLeftButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mLeftBtnClickListener != null) {
						mLeftBtnClickListener.onClick(v);
					}
					
					dismissAllowingStateLoss();
				}
			});
        }
        
        // right button
        CharSequence rightText = args.getCharSequence(KEY_RIGHT_BTN_TEXT);
        mRightButton = (Button)v.findViewById(R.id.btn_cdialog_right);
        // Same visibility rule as the left button.
        if (!TextUtils.isEmpty(rightText)) {
        	mRightButton.setVisibility(View.VISIBLE);
        	mRightButton.setText(rightText);
        	mRightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mRightBtnClickListener != null) {
						mRightBtnClickListener.onClick(v);
					}
					
					dismissAllowingStateLoss();
				}
			});
        } else if (mRightBtnClickListener == null) {
        	mRightButton.setVisibility(View.GONE);
        } else {
        	mRightButton.setVisibility(View.VISIBLE);
        	mRightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mRightBtnClickListener != null) {
						mRightBtnClickListener.onClick(v);
					}
					
					dismissAllowingStateLoss();
				}
			});
        }
        
        // Both flags are computed only after both buttons are set up, because each button's
        // background shape depends on whether the other is visible.
        boolean hasLeftBtn = mLeftButton.getVisibility() == View.VISIBLE;
        boolean hasRightBtn = mRightButton.getVisibility() == View.VISIBLE;
        
        // left button background color
        int leftBgColor = args.getInt(KEY_LEFT_BTN_BG_COLOR, -1);
        if (hasLeftBtn && leftBgColor > 0) {
	        ShapeDrawable shape = new ShapeDrawable();
	        shape.getPaint().setColor(this.getResources().getColor(leftBgColor));
	        CornerRectShape rectShape = new CornerRectShape(
	        		this.getResources().getDimension(R.dimen.yx_android_public_space_16px), 
	        		hasRightBtn ? 4 : 9);
	        shape.setShape(rectShape);
	        mLeftButton.setBackgroundDrawable(shape);
        }
        
        // left button text color
        int leftTextColor = args.getInt(KEY_LEFT_BTN_TEXT_COLOR, -1);
        if (hasLeftBtn && leftTextColor > 0) {
        	mLeftButton.setTextColor(this.getResources().getColor(leftTextColor));
        }
        
        // right button background color
        int rightBgColor = args.getInt(KEY_RIGHT_BTN_BG_COLOR, -1);
        if (hasRightBtn && rightBgColor > 0) {
        	ShapeDrawable shape = new ShapeDrawable();
	        shape.getPaint().setColor(this.getResources().getColor(rightBgColor));
	        CornerRectShape rectShape = new CornerRectShape(
	        		this.getResources().getDimension(R.dimen.yx_android_public_space_16px),
	        		hasLeftBtn ? 5 : 9);
	        shape.setShape(rectShape);
	        mRightButton.setBackgroundDrawable(shape);
        }
        
        // right button text color
        int rightTextColor = args.getInt(KEY_RIGHT_BTN_TEXT_COLOR, -1);
        if (hasRightBtn && rightTextColor > 0) {
        	mRightButton.setTextColor(this.getResources().getColor(rightTextColor));
        }
        
        // cancelable
        setCancelable(args.getBoolean(KEY_CANCELABLE, true));
        
        return v;
	}
	
	/**
	 * The button, long-click and gravity values are read in onCreateView, so they must be set
	 * before the view is created to take effect.
	 */
	public void setLeftBtnClickListener(View.OnClickListener listener) {
		mLeftBtnClickListener = listener;
	}
	
	public void setRightBtnClickListener(View.OnClickListener listener) {
		mRightBtnClickListener = listener;
	}
	
	public void setContentLongClickListener(View.OnLongClickListener listener) {
		mContentLongClickListener = listener;
	}
	
	public void setContentTextGravity(int gravity) {
		mContentGravity = gravity;
	}
	
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		mOnCancelListener = listener;
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		mOnDismissListener = listener;
	}
	
	public void setOnShowListener(DialogInterface.OnShowListener listener) {
		mOnShowListener = listener;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style is set in onCreate, before the dialog and its window are built.
		setStyle(SuningDialogFragment.STYLE_NO_FRAME, R.style.customdialog);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// The caller's cancel listener runs after the base class has handled the cancel.
		super.onCancel(dialog);
		
		if (mOnCancelListener != null) {
			mOnCancelListener.onCancel(dialog);
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		if (mOnDismissListener != null) {
			mOnDismissListener.onDismiss(dialog);
		}
	}
	
	@Override
    public void onStart() {
        // Width is 89% of the display width, cast down: a 1080 px wide display gives (int) 961.2 =
        // 961 px; height wraps the content.
        Window window = getDialog().getWindow();
        if (window != null) {
        	WindowManager wm = window.getWindowManager();
        	Point screen = new Point();
        	wm.getDefaultDisplay().getSize(screen);
        	window.getAttributes().width = (int)(screen.x * 0.890f);
        	window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        	window.setGravity(Gravity.CENTER);
        }
        // Reapplied on every start, before super.onStart().
        getDialog().setOnShowListener(mOnShowListener);

        super.onStart();

        // show the button divider only when both buttons are visible
		View line = null;
		// getView() is null when onCreateView produced no view, so the divider lookup is skipped.
		if (this.getView() != null) {
			line = this.getView().findViewById(R.id.view_cdialog_btn_divider);
		}

		// The divider shows only when both buttons are visible; one or no button hides it.
		if (mLeftButton != null && mRightButton != null && line != null) {
			if (mLeftButton.getVisibility() == View.VISIBLE && mRightButton.getVisibility() == View.VISIBLE) {
				line.setVisibility(View.VISIBLE);
			} else {
				line.setVisibility(View.GONE);
			}
		}
    }
    
	@Override
	public String getName() {
		return NAME;
	}
	
	/**
	 * custom dialog builder, set your dialog here
	 */
	public static class Builder {
		
		/**
		 * Listeners stay in fields because the Bundle holds only the texts, ints and the boolean;
		 * create hands them to the dialog through its setters.
		 */
		private View.OnClickListener mmLeftBtnClickListener;
		
		private View.OnClickListener mmRightBtnClickListener;
		
		private View.OnLongClickListener mmContentLongClickListener;
		
		private int mmContentGravity = Gravity.CENTER;
		
		private DialogInterface.OnCancelListener mmOnCancelListener;
		
		private DialogInterface.OnDismissListener mmOnDismissListener;
		
		private DialogInterface.OnShowListener mmOnShowListener;
		
		private Bundle mmBundle;
		
		public Builder() {
			mmBundle = new Bundle();
		}
		
		public Builder setTitle(CharSequence title) {
			mmBundle.putCharSequence(KEY_TITLE, title);
			return this;
		}
		
		public Builder setMessage(CharSequence content) {
			// Passes a null listener, so it clears any long-click listener set by an earlier
			// setMessage call.
			return setMessage(content, null);
		}
		public Builder setMessage(CharSequence content, View.OnLongClickListener onLongClickListener) {
			mmBundle.putCharSequence(KEY_MESSAGE, content);
			mmContentLongClickListener = onLongClickListener;
			return this;
		}
		
		public Builder setContentTextGravity(int gravity) {
			mmContentGravity = gravity;
			return this;
		}
		
		public Builder setLeftButton(CharSequence text, View.OnClickListener onClickListener) {
			// Passes -1 for both colors so onCreateView's positive checks leave the layout's
			// default colors.
			setLeftButton(text, -1, -1, onClickListener);
			return this;
		}
		
		/**
		 * color and bgColor are color resource IDs, resolved later with getResources().getColor.
		 */
		public Builder setLeftButton(CharSequence text, int color, int bgColor, View.OnClickListener onClickListener) {
			mmBundle.putCharSequence(KEY_LEFT_BTN_TEXT, text);
			mmBundle.putInt(KEY_LEFT_BTN_TEXT_COLOR, color);
			mmBundle.putInt(KEY_LEFT_BTN_BG_COLOR, bgColor);
			mmLeftBtnClickListener = onClickListener;
			return this;
		}
		
		public Builder setRightButton(CharSequence text, View.OnClickListener onClickListener) {
			setRightButton(text, -1, -1, onClickListener);
			return this;
		}
		
		public Builder setRightButton(CharSequence text, int color, int bgColor, View.OnClickListener onClickListener) {
			mmBundle.putCharSequence(KEY_RIGHT_BTN_TEXT, text);
			mmBundle.putInt(KEY_RIGHT_BTN_TEXT_COLOR, color);
			mmBundle.putInt(KEY_RIGHT_BTN_BG_COLOR, bgColor);
			mmRightBtnClickListener = onClickListener;
			return this;
		}
		
		public Builder setCancelable(boolean cancelable) {
			// When never called the key is absent and onCreateView falls back to true.
			mmBundle.putBoolean(KEY_CANCELABLE, cancelable);
			return this;
		}
		
		public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
			mmOnCancelListener = listener;
			return this;
		}
		
		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
			mmOnDismissListener = listener;
			return this;
		}
		
		public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
			mmOnShowListener  = listener;
			return this;
		}
		
		/**
		 * The Bundle becomes the arguments; every other setting is copied onto the new dialog
		 * through its setters.
		 */
		public YXPermissionDialog create() {
			YXPermissionDialog dialog = new YXPermissionDialog();
			dialog.setArguments(mmBundle);
			dialog.setLeftBtnClickListener(mmLeftBtnClickListener);
			dialog.setRightBtnClickListener(mmRightBtnClickListener);
			dialog.setContentLongClickListener(mmContentLongClickListener);
			dialog.setContentTextGravity(mmContentGravity);
			dialog.setOnCancelListener(mmOnCancelListener);
			dialog.setOnDismissListener(mmOnDismissListener);
			dialog.setOnShowListener(mmOnShowListener);
			return dialog;
		}
		
		public void show(FragmentManager fm) {
			// A null manager is logged when logging is enabled, and nothing is shown.
			if (fm == null) {
				if (SuningLog.logEnabled) {
					SuningLog.e(NAME, "show error : fragment manager is null.");
				}
				return;
			}
			
			YXPermissionDialog dialog = create();
			if (SuningLog.logEnabled) {
				SuningLog.d(NAME, "show custom dialog.");
			}
			// Shown under the tag returned by getName.
			dialog.show(fm, dialog.getName());
		}
	}
	
}
