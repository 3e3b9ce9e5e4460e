/*
 * Abstract fragment base that logs each lifecycle callback under the subclass's simple name and,
 * on every resume, passes the user service's latest message to onMessageUpdate. A subclass that
 * wants the shared header calls createTitleContentView with its own content view. That method
 * builds a HeaderBuilder, lets onCreateHeader configure it, and stacks the header above the
 * content. The header setters do nothing until that call has stored the builder, so they only take
 * effect after createTitleContentView has run.
 */
package com.mivaro.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.components.view.header.HeaderBuilder;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

public abstract class SuningBaseFragment extends SuningNetworkFragment {

    /**
     * Computed per instance from the runtime class, so each subclass logs under its own name
     * without overriding anything.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Null until createTitleContentView runs, which is why every header setter checks it first.
     */
    private HeaderBuilder mHeaderBuilder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        SuningLog.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SuningLog.i(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SuningLog.i(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        SuningLog.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after super.onResume, so the fragment is already resumed when onMessageUpdate
        // receives the latest message. getUserService and onMessageUpdate come from the superclass
        // chain.
        onMessageUpdate(getUserService().getLatestMessage());

        SuningLog.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        SuningLog.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        SuningLog.i(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SuningLog.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SuningLog.i(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        SuningLog.i(TAG, "onDetach");
    }

    /**
     * create fragment content layout
     *
     * @param mainView here you provide main content view
     * @return fragment content layout view
     */
    protected View createTitleContentView(View mainView) {
        // Inflates with a null parent, so any layout params on the container's root are dropped
        // and the header and body get explicit params below. The cast requires the layout's root
        // to be a LinearLayout.
        LinearLayout bodyLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.activity_title_container, null);
        mHeaderBuilder = new HeaderBuilder(getActivity());
        // The subclass hook gets the builder before the header view is fetched and added to the
        // layout.
        onCreateHeader(mHeaderBuilder);
        View headerView = mHeaderBuilder.getHeaderView();
        // The header height is fixed by a dimension resource. The content view is then added with
        // MATCH_PARENT in both directions.
        bodyLayout.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.ios_public_space_96px)));
        bodyLayout.addView(mainView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        return bodyLayout;
    }

    /**
     * The default wiring routes the back action to onBackKeyPressed, which does nothing here.
     * Subclasses override either method, or call setHeaderBackClickListener to replace the
     * listener.
     */
    protected void onCreateHeader(HeaderBuilder headerBuilder) {
        headerBuilder.setBackActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackKeyPressed();
            }
        });
    }

    protected void onBackKeyPressed() {

    }

    public void setHeaderBackClickListener(View.OnClickListener clickListener) {
        if (null != mHeaderBuilder) {
            mHeaderBuilder.setBackActionListener(clickListener);
        }
    }

    /**
     * true shows the back action; false uses GONE, so it takes no space.
     */
    public void setHeaderBackVisible(boolean visible) {
        if (null != mHeaderBuilder) {
            mHeaderBuilder.setBackActionVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * getText resolves through the fragment's resources, so the fragment must be attached when
     * this is called.
     */
    public void setHeaderTitle(int resId) {
        setHeaderTitle(getText(resId));
    }

    public void setHeaderTitle(CharSequence title) {
        if (null != mHeaderBuilder) {
            mHeaderBuilder.setTitle(title);
        }
    }

    public void setHeaderTitleVisible(boolean visible) {
        if (null != mHeaderBuilder) {
            mHeaderBuilder.setTitleVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns null when the fragment is detached or the host is not a SuningBaseActivity, so
     * callers must check the result.
     */
    public SuningBaseActivity getSuningActivity() {
        Activity activity = getActivity();
        return activity instanceof SuningBaseActivity ? (SuningBaseActivity) activity : null;
    }

}
