/*
 * ListView wrapped by the pull base view. It builds the list as content, supplies a
 * RefreshLoadingLayout header and no footer, and tells the base when the list sits at its top for
 * refresh or at its bottom for loading more.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.commonview.pading.PullBaseView;
import com.mivaro.mobile.components.pading.ptr.RefreshLoadingLayout;

/**
 * 可下拉刷新的ListView
 *
 */
public class PullRefreshListView extends PullBaseView<ListView> {

	protected ListView mListView;
	private boolean isPullAutoLoadEnabled = true;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createContentView(Context context, AttributeSet attrs
										 ) {
		mListView = new ListView(context, attrs);
		return mListView;
	}
	@Override
	protected boolean isReadyForRefresh() {
		return isFirstItemVisible();
	}

	@Override
	protected boolean isReadyForLoad() {
		if (mListView == null) {
			return false;
		}

		int childCount = mListView.getChildCount();
		if(childCount == 0){
			return false;
		}
		
		int lastChildPosition = mListView.getLastVisiblePosition();
		if(lastChildPosition < mListView.getCount() - 1){
			return false;
		}

		View lastChild = mListView.getChildAt(childCount - 1);
		// The list must be filled: the last child's top plus its height plus the top padding has
		// to reach the view height, so a short list that leaves blank space below never triggers a
		// load.
		boolean isEnoughFill = lastChild.getTop() + lastChild.getHeight() + mListView.getPaddingTop() >= mListView.getHeight();
		if(!isEnoughFill){
			return false;
		}

		int mListViewBottom = lastChild.getBottom() + mListView.getPaddingBottom();

		// The last row must also be fully shown: with height 1000 and bottom padding 0, a last
		// child ending at 1000 passes and one ending at 1010 does not.
		return mListViewBottom <= mListView.getHeight();
	}

	@Override
	protected LoadingLayout createHeaderLoadingLayout(Context context,
													  AttributeSet attrs) {
		return new RefreshLoadingLayout(context);
	}

	@Override
	protected int getRefreshTrigger() {
		LoadingLayout loadingLayout = getHeaderLoadingLayout();
		// Uses the header's own trigger distance when it is a RefreshLoadingLayout, otherwise the
		// base class default.
		if(loadingLayout!=null && loadingLayout instanceof RefreshLoadingLayout){
			return ((RefreshLoadingLayout) loadingLayout).getRefreshTrigger();
		}
		return super.getRefreshTrigger();
	}

	@Override
	protected LoadingLayout createFooterLoadingLayout(Context context,
													  AttributeSet attrs) {
		return null;
	}

	@Override
	public void setPullAutoLoadEnabled(boolean pullAutoLoadEnabled) {
		this.isPullAutoLoadEnabled = pullAutoLoadEnabled;
	}

	@Override
	public boolean isPullAutoLoadEnabled() {
		return isPullAutoLoadEnabled;
	}


	@Deprecated
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
	}

	/**
	 * 判断是否已经显示了第一项
	 */
	private boolean isFirstItemVisible() {
		if (mListView== null) {
			return true;
		}

		int adapterCount = mListView.getChildCount();
		// A list with no rows laid out yet counts as being at the top, so refresh is allowed on an
		// empty list.
		if (adapterCount == 0) {
			return true;
		}
		int fvp = mListView.getFirstVisiblePosition();
		// With top padding 10, a first row at top 10 gives 0 and counts as at the top; at 4 it
		// gives -6 and does not.
		int top = mListView.getChildAt(0).getTop() - mListView.getPaddingTop();
		return top < 0 || fvp != 0 ? false : true;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(null);
	}
}
