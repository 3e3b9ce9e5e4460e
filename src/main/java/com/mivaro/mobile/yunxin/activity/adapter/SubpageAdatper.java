package com.mivaro.mobile.yunxin.activity.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that loads its data page by page: page 1 is asked for as soon as a list shows
 * the adapter; a later page when the last row is bound (or the list asks) and {@link #hasMore()}
 * holds. {@link #onLoadCompleted} appends the page and moves on to the following one.
 */
public abstract class SubpageAdatper<T> extends BaseAdapter {
    protected final Context mSubContext;
    protected List<T> mDataList = new ArrayList<T>();
    private int mLoadPageNum = 1;
    private boolean mIsLoading = false;
    private boolean mCancelLoad = false;

    public SubpageAdatper(Context context) {
        mSubContext = context;
    }

    /** Whether a page after the ones loaded remains. */
    public abstract boolean hasMore();

    /** Loads the given page; the subclass reports it with {@link #onLoadCompleted}. */
    public abstract void loadPageData(int loadPageNum);

    /** The row view, as getView would give it. */
    public abstract View getSPView(int position, View convertView, ViewGroup parent);

    /** The number of the next page to load. */
    public int getLoadPageNum() {
        return mLoadPageNum;
    }

    public boolean isCancelLoad() {
        return mCancelLoad;
    }

    public void setCancelLoad(boolean cancelLoad) {
        mCancelLoad = cancelLoad;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        if (mLoadPageNum == 1 && !mIsLoading && !mCancelLoad) {
            mIsLoading = true;
            loadPageData(mLoadPageNum);
        }
    }

    /** Asks for the next page unless one is loading or none remains. */
    public void loadNextPage() {
        if (mIsLoading || mCancelLoad || !hasMore()) {
            return;
        }
        mIsLoading = true;
        loadPageData(mLoadPageNum);
    }

    /** Ends the load of the current page: a successful page is appended and the page number moves on. */
    public void onLoadCompleted(boolean success, List<T> data) {
        mIsLoading = false;
        if (success) {
            if (data != null) {
                mDataList.addAll(data);
            }
            mLoadPageNum++;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public T getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getSPView(position, convertView, parent);
        if (position == getCount() - 1) {
            loadNextPage();
        }
        return view;
    }
}
