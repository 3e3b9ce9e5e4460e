/*
 * Renders a chat-list card for rating a service conversation on five levels, with three toggleable
 * unsatisfied reasons and a free-text note. When a message is bound, the saved evaluation for the
 * conversation is loaded from the database and drawn through update. Clicks then change the
 * selection, which is held in each view's tag as a Boolean. On submit, getEvaluateResult reads
 * those tags back into an EvaluationEntity and hands it to the presenter. findView must run before
 * any other method here, because every handler dereferences the views it looks up.
 */
package com.mivaro.mobile.yunxin.ui.view.message.evaluate;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.utils.InputManagerUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseMenuMessageView;

import java.util.List;

/**
 * <p>
 * 功能简述：BaseEvaluateMessageView.java
 * <p>
 * 功能详细描述：显示评价信息视图
 */
public abstract class BaseEvaluateMessageView extends BaseMenuMessageView implements
        View.OnClickListener {
    /**
     * Log tag shared by every log call in this class.
     */
    private static final String TAG = "EvaluateView";

    /**
     * Level numbers passed to changeUnSatisfiedText by the five setXxxClick methods; only values
     * up to 3 show the unsatisfied layout.
     */
    public static final int STAR_NUMBER_ONE = 1;
    public static final int STAR_NUMBER_TWO = 2;
    public static final int STAR_NUMBER_THREE = 3;
    public static final int STAR_NUMBER_FOUR = 4;
    public static final int STAR_NUMBER_FIVE = 5;

    private TextView mResultTV;
    private TextView mHeaderTV;

    private TextView mSubmitBTN;
    private TextView mCustomTV;

    private View mUnSatisfiedLayout;
    private InputMethodManager mInputMethodManager;

    /**
     * Created lazily on the first tap of the custom text and reused for later taps.
     */
    private EvaluateDetailDialogFragment detailDialogFragment;
    /**
     * Current custom note, shared by update, the dialog callback and getEvaluateResult; it is
     * cleared with delete rather than replaced, so the same builder stays referenced.
     */
    private StringBuilder mEvaluateStrMemory = new StringBuilder();
    /**
     * Entity loaded by showMessage and then reused by getEvaluateResult, which writes the current
     * selections into this same instance and returns it.
     */
    private EvaluationEntity mEvaluationEntity;
    /**星星*/
    private ImageView mStarOneIV;
    private ImageView mStarTwoIV;
    private ImageView mStarThreeIV;
    private ImageView mStarFourIV;
    private ImageView mStarFiveIV;

    /**不满意*/
    private TextView mUnSatisfiedOneBTN;
    private TextView mUnSatisfiedTwoBTN;
    private TextView mUnSatisfiedThreeBTN;

    /**
     * Chat id of the last bound conversation, used to tell a rebind of the same chat from a new
     * one.
     */
    private String savedChatId;

    public BaseEvaluateMessageView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_evaluate_view;
    }

    /**
     * 查询已保存的评价
     */
    private EvaluationEntity querySavedEvaluation(){
        // Looks up the saved row by the conversation's channel id and contact id, so
        // mCurConversation must be non-null here; showMessage checks this before calling.
        return DataBaseManager.queryEvaluation(context, mCurConversation.getChannelId(), mCurConversation.getContactId());
    }

    @Override
    public void showMessage(SuningBaseActivity fragment, MsgEntity item, ConversationEntity curConversation,
            List<MsgEntity> data, int position) {
        super.showMessage(fragment, item, curConversation, data, position);
        initInputManager();
        if (mCurConversation == null) {
            return;
        }

        // The saved evaluation is reloaded only when the chat id differs from the previous bind.
        // Rebinding the same chat therefore keeps the selections the user has made but not yet
        // submitted.
        boolean notSameChat = true;
        if(!TextUtils.isEmpty(savedChatId) && savedChatId.equals(curConversation.getChatId())){
            notSameChat = false;
        }
        savedChatId = curConversation.getChatId();
        SuningLog.i(TAG,"fun:showMessage:notSameChat"+notSameChat);
        // A first bind, or an empty savedChatId, also counts as a new chat.
        if(notSameChat){
            mEvaluationEntity = querySavedEvaluation();
            if(mEvaluationEntity==null){
                SuningLog.i(TAG,"fun:showMessage:EvaluationEntitynull");
            }else{
                SuningLog.i(TAG,"fun:showMessage:EvaluationEntity"+mEvaluationEntity.toString());
            }
            // A null entity makes update return at once, so the view keeps its current look, which
            // after findView is all five stars lit.
            this.update(mEvaluationEntity);
        }
    }

    /**
     * Runs on every bind because mActivity may only be available after super.showMessage;
     * hideKeyboard does nothing while this stays null.
     */
    protected void initInputManager() {
        if (mActivity != null) {
            mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Redraws the card from a stored evaluation: the opinion picks the star level, the unsatisfy
     * string picks the reason toggles, and desp fills the custom text. A null entity changes
     * nothing. An empty opinion falls back to five stars. An opinion matching none of the
     * constants leaves the stars as they were.
     */
    public void update(EvaluationEntity evaEntity) {
        if (evaEntity == null) {
            return;
        }
        if (!TextUtils.isEmpty(evaEntity.getOpinion())) {
            if (EvaluationEntity.OPTION_VALUE_VERY_MANYI.equals(evaEntity.getOpinion())) {
                setFiveClick();
            } else if (EvaluationEntity.OPTION_VALUE_MANYI.equals(evaEntity.getOpinion())) {
                setFourthClick();
            } else if (EvaluationEntity.OPTION_VALUE_YIBAN.equals(evaEntity.getOpinion())) {
                setThirdClick();
            } else if (EvaluationEntity.OPTION_VALUE_FMANYI.equals(evaEntity.getOpinion())) {
                setSecondClick();
            } else if (EvaluationEntity.OPTION_VALUE_VERY_FMANYI.equals(evaEntity.getOpinion())) {
                setFirstClick();
            }
        } else {//默认值
            setFiveClick();
        }

        // Reason toggles are set on every non-null update, whatever the opinion, so a stale
        // selection never survives a reload.
        setWitchSigned(evaEntity);


        // The note replaces the memory rather than being appended, and an empty desp clears both
        // the memory and the visible text.
        if (!TextUtils.isEmpty(evaEntity.getDesp())) {
            mEvaluateStrMemory.delete(0, mEvaluateStrMemory.length());
            mEvaluateStrMemory.append(evaEntity.getDesp());
            mCustomTV.setText(mEvaluateStrMemory.toString());
        } else {
            mEvaluateStrMemory.delete(0, mEvaluateStrMemory.length());
            mCustomTV.setText("");
        }
    }

    /**
     * Called from the end of findView, so the header depends on isServerMsg at the time the views
     * are found, not on later binds.
     */
    private void initHeader() {
        if (isServerMsg()) {
            mHeaderTV.setVisibility(View.VISIBLE);
            mHeaderTV.setText("亲，请对我们的客服服务进行评价");
        } else {
            mHeaderTV.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the comma-separated reason list written by getEvaluateResult, testing each digit with
     * contains. For example, "1,3" selects reasons one and three and clears reason two. An empty
     * string clears all three.
     */
    private void setWitchSigned(EvaluationEntity evaEntity){
        if(TextUtils.isEmpty(evaEntity.getUnsatisfy())){
            markEvaluateNotUnSatisfied(mUnSatisfiedOneBTN);
            markEvaluateNotUnSatisfied(mUnSatisfiedTwoBTN);
            markEvaluateNotUnSatisfied(mUnSatisfiedThreeBTN);
            return;
        }else{
            if(evaEntity.getUnsatisfy().contains("1")){
                markEvaluateUnSatisfied(mUnSatisfiedOneBTN);
            }else{
                markEvaluateNotUnSatisfied(mUnSatisfiedOneBTN);
            }

            if(evaEntity.getUnsatisfy().contains("2")){
                markEvaluateUnSatisfied(mUnSatisfiedTwoBTN);
            }else{
                markEvaluateNotUnSatisfied(mUnSatisfiedTwoBTN);
            }

            if(evaEntity.getUnsatisfy().contains("3")){
                markEvaluateUnSatisfied(mUnSatisfiedThreeBTN);
            }else{
                markEvaluateNotUnSatisfied(mUnSatisfiedThreeBTN);
            }
        }
    }

    @Override
    public int[] getMenuItems() {
        return null;
    }

    @Override
    protected void findView() {
        super.findView();
        mHeaderTV = (TextView) findViewById(R.id.item_time);

        mResultTV = (TextView) findViewById(R.id.evaluate_result);

        mUnSatisfiedLayout = findViewById(R.id.un_satisfied_layout);

        /**星星一*/
        mStarOneIV = (ImageView) findViewById(R.id.evaluate_star_one);
        mStarOneIV.setOnClickListener(this);
        mStarOneIV.setTag(true);
        /**星星二*/
        mStarTwoIV = (ImageView) findViewById(R.id.evaluate_star_two);
        mStarTwoIV.setOnClickListener(this);
        mStarTwoIV.setTag(true);
        /**星星三*/
        mStarThreeIV = (ImageView) findViewById(R.id.evaluate_star_three);
        mStarThreeIV.setOnClickListener(this);
        mStarThreeIV.setTag(true);
        /**星星四*/
        mStarFourIV = (ImageView) findViewById(R.id.evaluate_star_four);
        mStarFourIV.setOnClickListener(this);
        mStarFourIV.setTag(true);
        /**星星五*/
        mStarFiveIV = (ImageView) findViewById(R.id.evaluate_star_five);
        mStarFiveIV.setOnClickListener(this);
        mStarFiveIV.setTag(true);


        /**不满意1*/
        mUnSatisfiedOneBTN = (TextView) findViewById(R.id.evaluate_fmanmi_one);
        mUnSatisfiedOneBTN.setTag(false);
        mUnSatisfiedOneBTN.setOnClickListener(this);
        /**不满意2*/
        mUnSatisfiedTwoBTN = (TextView) findViewById(R.id.evaluate_fmanmi_two);
        mUnSatisfiedTwoBTN.setTag(false);
        mUnSatisfiedTwoBTN.setOnClickListener(this);
        /**不满意3*/
        mUnSatisfiedThreeBTN = (TextView) findViewById(R.id.evaluate_fmanmi_three);
        mUnSatisfiedThreeBTN.setTag(false);
        mUnSatisfiedThreeBTN.setOnClickListener(this);
        /**自定义*/
        mCustomTV = (TextView) findViewById(R.id.evaluate_more);
        mCustomTV.setEnabled(true);
        mCustomTV.setOnClickListener(this);
        /**提交*/
        mSubmitBTN = (TextView) findViewById(R.id.submit_btn);
        mSubmitBTN.setEnabled(true);
        mSubmitBTN.setOnClickListener(this);

        initHeader();
    }

    @Override
    public void onClick(View v) {
        // Star taps ask the presenter to hide the keyboard before redrawing; reason taps only
        // toggle their own button.
        int id = v.getId();
        if (id == R.id.evaluate_star_one) {
            if (mPresenter != null) {
                mPresenter.hideKeyboard();
            }
            setFirstClick();
        } else if (id == R.id.evaluate_star_two) {
            if (mPresenter != null) {
                mPresenter.hideKeyboard();
            }
            setSecondClick();
        } else if (id == R.id.evaluate_star_three) {
            if (mPresenter != null) {
                mPresenter.hideKeyboard();
            }
            setThirdClick();
        } else if (id == R.id.evaluate_star_four) {
            if (mPresenter != null) {
                mPresenter.hideKeyboard();
            }
            setFourthClick();
        } else if (id == R.id.evaluate_star_five) {
            if (mPresenter != null) {
                mPresenter.hideKeyboard();
            }
            setFiveClick();
        } else if (id == R.id.evaluate_fmanmi_one) {
            setEvaluateUnSatisfiedStyle(mUnSatisfiedOneBTN);
        } else if (id == R.id.evaluate_fmanmi_two) {
            setEvaluateUnSatisfiedStyle(mUnSatisfiedTwoBTN);
        } else if (id == R.id.evaluate_fmanmi_three) {
            setEvaluateUnSatisfiedStyle(mUnSatisfiedThreeBTN);
        } else if (id == R.id.submit_btn) {
            // Submit is ignored without a presenter or conversation, because onEvaluateSubmit
            // needs both.
            if (mPresenter != null && mCurConversation != null) {
                mPresenter.onEvaluateSubmit(getEvaluateResult(), mCurConversation);
            }
        } else if (id == R.id.evaluate_more) {
            // Focus is taken away while the dialog is open and given back in
            // dismissDialogFragment.
            showDialogFragment();
            if (mPresenter != null) {
                mPresenter.changeFocus(false);
            }
        }

    }

    /**
     * Shows the note editor and passes it the current memory so earlier text is restored. Any
     * exception from creating or showing the dialog is caught and only logged.
     */
    private void showDialogFragment() {
        if (mActivity == null) {
            return;
        }
        try {
            if (detailDialogFragment == null) {
                detailDialogFragment = new EvaluateDetailDialogFragment();
                // The callback routes both save and cancel results through dismissDialogFragment.
                detailDialogFragment.setEvaluationEditFinishListenr(new EvaluateDetailDialogFragment.EvaluationEditFinishListenr() {
                    @Override
                    public void onEditFinish(String content, boolean isSave) {
                        dismissDialogFragment(detailDialogFragment, content, isSave);
                    }
                });
            }
            FragmentManager fm = mActivity.getFragmentManager();
            detailDialogFragment.show(fm, "evaluate");
            // The memory is passed after show, using the same fragment instance each time.
            detailDialogFragment.setMemoryString(mEvaluateStrMemory.toString());
        } catch (Exception e) {
            SuningLog.e("fun:showDialogFragment error");
        }
    }

    /**
     * Closes the dialog, hides the keyboard and replaces the memory with the returned content
     * whatever isSave is. The visible custom text is updated only when isSave is false; when it is
     * true, the memory changes but the text view keeps its old text. Focus goes back to the
     * presenter last.
     */
    private void dismissDialogFragment(DialogFragment dialogFragment, String content, boolean isSave) {
        dialogFragment.dismiss();
        hideKeyboard();
        mEvaluateStrMemory.delete(0, mEvaluateStrMemory.length());
        mEvaluateStrMemory.append(content);
        if (!isSave && mCustomTV != null) {
            mCustomTV.setText(mEvaluateStrMemory.toString());
        }

        if (mPresenter != null) {
            mPresenter.changeFocus(true);
        }

    }

    /**
     * Only records the lit state in the tag; the picture is set separately by each setXxxClick
     * method.
     */
    private void setEvaluateStarStyle(ImageView imageView, boolean value) {
        imageView.setTag(value);
    }

    /**
     * Treats a missing tag as false and stores false, so later casts of this view's tag never see
     * null.
     */
    private boolean getEvaluateCommonTag(View view) {
        if (view.getTag() == null) {
            view.setTag(false);
            return false;
        } else {
            return (Boolean) view.getTag();
        }
    }

    /**
     * Levels 1 to 3 show the unsatisfied reasons and levels 4 and 5 hide them; for example,
     * setFourthClick passes 4, which is greater than 3, so the layout becomes GONE.
     */
    private void changeUnSatisfiedText(int num){
        if(num > 3){
            mUnSatisfiedLayout.setVisibility(View.GONE);
        }else{
            mUnSatisfiedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips one reason button: a tag of true gets the normal background and colour, false gets the
     * selected ones, and the tag is then inverted to match. Pressing the same button twice returns
     * it to where it started.
     */
    private void setEvaluateUnSatisfiedStyle(TextView textView) {
        boolean val = getEvaluateCommonTag(textView);
        if (val) {
            textView.setBackgroundResource(R.drawable.bg_evaluate_unsatsfied_normal);
            textView.setTextColor(ContextCompat.getColor(context,R.color.common_list_decs_down));
        } else {
            textView.setBackgroundResource(R.drawable.bg_evaluate_unsatsfied_selected);
            textView.setTextColor(ContextCompat.getColor(context,R.color.white));
        }
        textView.setTag(!val);
    }

    /**
     * Forces the selected state without reading the tag, so a reload gives the same result however
     * often it runs.
     */
    private void markEvaluateUnSatisfied(TextView textView) {
        textView.setTag(true);
        textView.setBackgroundResource(R.drawable.bg_evaluate_unsatsfied_selected);
        textView.setTextColor(ContextCompat.getColor(context,R.color.color_222222));
    }

    private void markEvaluateNotUnSatisfied(TextView textView) {
        textView.setTag(false);
        textView.setBackgroundResource(R.drawable.bg_evaluate_unsatsfied_normal);
        textView.setTextColor(ContextCompat.getColor(context,R.color.common_list_decs_down));

    }

    /**
     * Lights only the first position. Tags are set so that getEvaluateResult reads the pattern
     * true, false, false, false, false as OPTION_VALUE_VERY_FMANYI. Every lit position gets the
     * same image for the chosen level and every unlit one its own normal image.
     */
    private void setFirstClick() {
        setEvaluateStarStyle(mStarOneIV, true);
        setEvaluateStarStyle(mStarTwoIV, false);
        setEvaluateStarStyle(mStarThreeIV, false);
        setEvaluateStarStyle(mStarFourIV, false);
        setEvaluateStarStyle(mStarFiveIV, false);

        mStarOneIV.setBackgroundResource(R.drawable.chaping_h);
        mStarTwoIV.setBackgroundResource(R.drawable.bumanyi_n);
        mStarThreeIV.setBackgroundResource(R.drawable.couhe_n);
        mStarFourIV.setBackgroundResource(R.drawable.manyi_n);
        mStarFiveIV.setBackgroundResource(R.drawable.wanmei_n);

        setEvaluateText(context.getString(R.string.evaluate_result_fbumanyi));

        changeUnSatisfiedText(STAR_NUMBER_ONE);
    }

    /**
     * Two lit positions, read back as OPTION_VALUE_FMANYI.
     */
    private void setSecondClick() {
        setEvaluateStarStyle(mStarOneIV, true);
        setEvaluateStarStyle(mStarTwoIV, true);
        setEvaluateStarStyle(mStarThreeIV, false);
        setEvaluateStarStyle(mStarFourIV, false);
        setEvaluateStarStyle(mStarFiveIV, false);

        mStarOneIV.setBackgroundResource(R.drawable.bumanyi_h);
        mStarTwoIV.setBackgroundResource(R.drawable.bumanyi_h);
        mStarThreeIV.setBackgroundResource(R.drawable.couhe_n);
        mStarFourIV.setBackgroundResource(R.drawable.manyi_n);
        mStarFiveIV.setBackgroundResource(R.drawable.wanmei_n);

        setEvaluateText(context.getString(R.string.evaluate_result_bumanyi));

        changeUnSatisfiedText(STAR_NUMBER_TWO);
    }

    /**
     * Three lit positions, read back as OPTION_VALUE_YIBAN; the reasons stay visible because 3 is
     * not above the limit.
     */
    private void setThirdClick() {
        setEvaluateStarStyle(mStarOneIV, true);
        setEvaluateStarStyle(mStarTwoIV, true);
        setEvaluateStarStyle(mStarThreeIV, true);
        setEvaluateStarStyle(mStarFourIV, false);
        setEvaluateStarStyle(mStarFiveIV, false);

        mStarOneIV.setBackgroundResource(R.drawable.couhe_h);
        mStarTwoIV.setBackgroundResource(R.drawable.couhe_h);
        mStarThreeIV.setBackgroundResource(R.drawable.couhe_h);
        mStarFourIV.setBackgroundResource(R.drawable.manyi_n);
        mStarFiveIV.setBackgroundResource(R.drawable.wanmei_n);

        setEvaluateText(context.getString(R.string.evaluate_result_yiban));

        changeUnSatisfiedText(STAR_NUMBER_THREE);
    }

    /**
     * Four lit positions, read back as OPTION_VALUE_MANYI; the reasons are hidden.
     */
    private void setFourthClick() {
        setEvaluateStarStyle(mStarOneIV, true);
        setEvaluateStarStyle(mStarTwoIV, true);
        setEvaluateStarStyle(mStarThreeIV, true);
        setEvaluateStarStyle(mStarFourIV, true);
        setEvaluateStarStyle(mStarFiveIV, false);

        mStarOneIV.setBackgroundResource(R.drawable.manyi_h);
        mStarTwoIV.setBackgroundResource(R.drawable.manyi_h);
        mStarThreeIV.setBackgroundResource(R.drawable.manyi_h);
        mStarFourIV.setBackgroundResource(R.drawable.manyi_h);
        mStarFiveIV.setBackgroundResource(R.drawable.wanmei_n);

        setEvaluateText(context.getString(R.string.evaluate_result_manyi));

        changeUnSatisfiedText(STAR_NUMBER_FOUR);
    }

    /**
     * All five lit, which getEvaluateResult reads as the default OPTION_VALUE_VERY_MANYI.
     */
    private void setFiveClick() {
        setEvaluateStarStyle(mStarOneIV, true);
        setEvaluateStarStyle(mStarTwoIV, true);
        setEvaluateStarStyle(mStarThreeIV, true);
        setEvaluateStarStyle(mStarFourIV, true);
        setEvaluateStarStyle(mStarFiveIV, true);
        mStarOneIV.setBackgroundResource(R.drawable.wanmei_h);
        mStarTwoIV.setBackgroundResource(R.drawable.wanmei_h);
        mStarThreeIV.setBackgroundResource(R.drawable.wanmei_h);
        mStarFourIV.setBackgroundResource(R.drawable.wanmei_h);
        mStarFiveIV.setBackgroundResource(R.drawable.wanmei_h);

        setEvaluateText(context.getString(R.string.evaluate_result_fmanyi));

        changeUnSatisfiedText(STAR_NUMBER_FIVE);
    }

    /**
     * An empty string leaves the previous result text in place.
     */
    private void setEvaluateText(String result) {
        if (!TextUtils.isEmpty(result)) {
            mResultTV.setText(result);
        }
    }


    /**
     * Turns the current tags and memory into the entity that is submitted, creating it on first
     * use and otherwise overwriting the loaded one. The star tags must already be set, as findView
     * does; a null tag here would fail the unboxing cast.
     */
    public EvaluationEntity getEvaluateResult() {
        if(mEvaluationEntity==null){
            mEvaluationEntity = new EvaluationEntity();
        }

        // Default for all five lit, and for any pattern that is not a run of lit positions
        // starting from the first.
        String option = EvaluationEntity.OPTION_VALUE_VERY_MANYI;
        boolean star_one = (Boolean) mStarOneIV.getTag();
        boolean star_two = (Boolean) mStarTwoIV.getTag();
        boolean star_three = (Boolean) mStarThreeIV.getTag();
        boolean star_four = (Boolean) mStarFourIV.getTag();
        boolean star_five = (Boolean) mStarFiveIV.getTag();

        // Each branch tests for an exact run from the first position. For example, true, true,
        // false, false, false matches only the third branch and gives OPTION_VALUE_FMANYI.
        if(star_one
                && star_two
                && star_three
                && star_four
                &&!star_five){
            option = EvaluationEntity.OPTION_VALUE_MANYI;
        }else if(star_one
                && star_two
                && star_three
                && !star_four
                &&!star_five){
            option = EvaluationEntity.OPTION_VALUE_YIBAN;
        }else if(star_one
                && star_two
                && !star_three
                && !star_four
                &&!star_five){
            option = EvaluationEntity.OPTION_VALUE_FMANYI;
        }else if(star_one
                && !star_two
                && !star_three
                && !star_four
                &&!star_five){
            option = EvaluationEntity.OPTION_VALUE_VERY_FMANYI;
        }

        mEvaluationEntity.setOpinion(option);


        StringBuffer sb = new StringBuffer("");

        /**不满意1*/
        boolean unsatisfied_one = (Boolean)(mUnSatisfiedOneBTN.getTag() != null?mUnSatisfiedOneBTN.getTag():false);
        boolean unsatisfied_two = (Boolean)(mUnSatisfiedTwoBTN.getTag() != null?mUnSatisfiedTwoBTN.getTag():false);
        boolean unsatisfied_three = (Boolean)(mUnSatisfiedThreeBTN.getTag() != null?mUnSatisfiedThreeBTN.getTag():false);

        // Reasons one and two are written with a trailing comma and reason three without one, so
        // the string always keeps the order 1, 2, 3.
        if(unsatisfied_one){
            sb.append("1,");
        }
        if(unsatisfied_two){
            sb.append("2,");
        }
        if(unsatisfied_three){
            sb.append("3");
        }

        String unsa = sb.toString();
        // Removes the comma left when reason three is off. For example, one and two give "1,2,"
        // and become "1,2", while one and three give "1,3" unchanged. With no reasons selected the
        // result is "".
        if(unsa.endsWith(",")){
            mEvaluationEntity.setUnsatisfy(unsa.substring(0,unsa.length()-1));
        }else{
            mEvaluationEntity.setUnsatisfy(unsa);
        }

        // The note is written only when non-empty; otherwise desp keeps whatever the reused entity
        // already held.
        if (!TextUtils.isEmpty(mEvaluateStrMemory.toString())) {
            mEvaluationEntity.setDesp(mEvaluateStrMemory.toString());
        }


        SuningLog.i(TAG,"getEvaluateResult result = "+mEvaluationEntity);
        return mEvaluationEntity;
    }

    /**
     * toggleSoftInput flips the keyboard state, so the visibility check keeps it from opening a
     * keyboard that was already hidden.
     */
    private void hideKeyboard() {
        if (mInputMethodManager != null) {
            if (InputManagerUtils.isInputMethodShow()) {
                mInputMethodManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
