/*
 * Drives a two-set GIF expression panel: a ViewPager of 7-column grids shows either the "lion" set
 * or the "smile" set, chosen by two tab images, and tapping a grid cell edits an EditText.
 * initData rebuilds the pages of the current set through initFacePagerView, which asks
 * getGifResByPage for one page of entries. That call also fills gifresMap for the current set and
 * allGifresMap for both sets. Tapping an entry inserts its content string at the cursor, while
 * each page's trailing delete entry calls aniraryEditText, which removes a whole known token
 * rather than a single character when the cursor sits at or inside one. The string flag and the
 * page and boolean fields are shared by the tab clicks and the page listener, so that dragging
 * past the lion set's page 1 or back from the smile set's page 0 switches sets.
 */
package com.mivaro.mobile.yunxin.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.GifResourseEntity;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.activity.adapter.FaceGVAdapter;
import com.mivaro.mobile.yunxin.ui.activity.adapter.FacePageAdapter;
import com.mivaro.mobile.yunxin.ui.view.common.CirclePageIndicator;
import com.mivaro.plugin.res.YXResIdUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * GIF表情ViewPager页包含表情
 */
public class GifExpressionViewMgr {

    private static final String TAG = "GifExpressionViewMgr";

    /**
     * GIF表情翻页GridView适配器
     */
    private FacePageAdapter faceAdeapter;
    /**
     * GIF表情itemView
     */
    private ArrayList<View> mViewList;

    /**
     * Activity
     */
    private Activity that;
    /**
     * 主页面容器
     */
    private LinearLayout mBottomBiaoQinLayout;
    /**
     * 翻页ViewPager
     */
    private ViewPager mViewPager;
    /**
     * 输入内容
     */
    private EditText mEditTextContent;

    /**
     * Tab images and their underline bars: the selected set's pair gets R.color.nick_name and the
     * other pair gets R.color.shake_white.
     */
    private ImageView imgSmile, imgLion;
    private LinearLayout lineSmile, lineLion;
    /**
     * Re-bound to the pager every time initData installs a new adapter, so its dots follow the
     * current set's page count.
     */
    CirclePageIndicator indicator;
    /**
     * vp2的第一页
     */
    private boolean isSecFirstpage;
    /**
     * vp1的最后一页
     */
    private boolean isFirstLastpage;
    /**
     * 当前显示表情资源
     */
    private HashMap<String, GifResourseEntity> gifresMap = new HashMap<String, GifResourseEntity>();
    /**
     * 所有gif表情资源，预防输入框存在非当前显示gif表情
     */
    private HashMap<String, GifResourseEntity> allGifresMap = new HashMap<String, GifResourseEntity>();

    /**
     * Returns the map covering both sets, not gifresMap, so callers can resolve tokens from either
     * set.
     */
    public HashMap<String, GifResourseEntity> getGifresMap() {
        return allGifresMap;
    }


    /**
     * select的位置
     */
    private int vp1SelectedPos = -1;
    /**
     * Last page selected in the smile set, or -1 after the pager leaves that set; vp1SelectedPos
     * plays the same role for the lion set.
     */
    private int vp2SelectedPos = -1;

    /**
     * lion和smile在以上过程中相互切换的标识
     */
    private String flag = "lion";

    /**
     * Only fills mViewList with the smile pages; no pager, indicator or EditText is bound, so
     * insert and aniraryEditText return at once on this path.
     */
    public GifExpressionViewMgr(Activity activity) {
        this.that = activity;
        mViewList = new ArrayList<View>();
        clear();
        for (int i = 0; i < Expressions.getPagerCount_smile(); i++) {
            mViewList.add(initFacePagerView(i, "smile"));
        }
    }

    /**
     * Binds the views and listeners, preloads entries for every smile page index into both maps,
     * then shows the lion set first.
     */
    public GifExpressionViewMgr(Activity activity, View view, EditText editTextContent) {
        this.that = activity;
        mEditTextContent = editTextContent;
        initView(view);
        for (int i = 0; i < Expressions.getPagerCount_smile(); i++) {
            getGifResByPage(i, "smile");
        }
        flag = "lion";
        initData(flag);
    }

    /**
     * The lion tab starts highlighted, matching the initial flag value "lion".
     */
    private void initView(View view) {
        mViewList = new ArrayList<>();
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewPager.setVisibility(View.VISIBLE);
        mBottomBiaoQinLayout = (LinearLayout) view.findViewById(R.id.layout_bottom_biaoqin);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        imgSmile = (ImageView) view.findViewById(R.id.img_smile);
        imgLion = (ImageView) view.findViewById(R.id.img_lion);
        lineSmile = (LinearLayout) view.findViewById(R.id.line_smile);
        lineLion = (LinearLayout) view.findViewById(R.id.line_lion);
        imgLion.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        imgSmile.setBackgroundColor(that.getResources().getColor(R.color.shake_white));
        lineLion.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        lineSmile.setBackgroundColor(that.getResources().getColor(R.color.shake_white));
        if (null != imgSmile) {
            imgSmile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Loading the smile set this way also arms isSecFirstpage with page 0
                    // selected, so the next idle scroll on page 0 switches back to the lion set.
                    flag = "smile";
                    loadSimlePage();
                    vp2SelectedPos = 0;
                    isSecFirstpage = true;
                }
            });
        }
        if (null != imgLion) {
            imgLion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disarms isFirstLastpage so a fresh lion set does not jump straight to the
                    // smile set.
                    flag = "lion";
                    loadLionPage();
                    vp1SelectedPos = 0;
                    isFirstLastpage = false;
                }
            });
        }

        // One listener serves both sets; flag decides whether selections are recorded in
        // vp1SelectedPos or vp2SelectedPos.
        mViewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        switch (state) {
                            case ViewPager.SCROLL_STATE_IDLE:
                                SuningLog.i(TAG, "vp1ScrollStateChanged=======空闲状态SCROLL_STATE_IDLE");
                                // Armed by an earlier idle on lion page 1, so a second idle there,
                                // such as after a drag that cannot move further, switches to the
                                // smile set at page 0.
                                if (isFirstLastpage) {
                                    SuningLog.i(TAG, "vp1_to_vp2");
                                    loadSimlePage();
                                    vp2SelectedPos = 0;
                                    isFirstLastpage = false;
                                    vp1SelectedPos = -1;
                                }
                                // Armed by an earlier idle on smile page 0; a second idle there
                                // reloads the lion set and selects item 2.
                                if (isSecFirstpage) {
                                    SuningLog.i(TAG, "vp2_to_vp1");
                                    loadLionPage();
                                    if (mViewPager != null) {
                                        mViewPager.setCurrentItem(2);
                                    }
                                    isSecFirstpage = false;
                                    vp2SelectedPos = -1;
                                }

                                // Arming step: when this idle lands on lion page 1 or smile page
                                // 0, the matching flag is set so the next idle on the same page
                                // makes the switch. Example: select lion page 1, idle arms
                                // isFirstLastpage; drag again without moving, idle switches to the
                                // smile set.
                                if ("lion".equals(flag) && vp1SelectedPos == 1) {
                                    isFirstLastpage = true;
                                } else if ("smile".equals(flag) && vp2SelectedPos == 0) {
                                    isSecFirstpage = true;
                                } else {
                                    isFirstLastpage = false;
                                    isSecFirstpage = false;
                                }
                                break;
                            // 拖动状态
                            case ViewPager.SCROLL_STATE_DRAGGING:
                                break;
                            // 自动滑向目标页
                            case ViewPager.SCROLL_STATE_SETTLING:
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        // Selecting any other page disarms the pending switch, so only two idles
                        // in a row on the edge page change sets.
                        SuningLog.i(TAG, "vp1_onPageSelected选中了" + arg0);
                        if ("lion".equals(flag)) {
                            vp1SelectedPos = arg0;
                        }
                        if ("smile".equals(flag)) {
                            vp2SelectedPos = arg0;
                        }
                        if ("lion".equals(flag) && vp1SelectedPos != 1) {
                            isFirstLastpage = false;
                        }
                        if ("smile".equals(flag) && vp2SelectedPos != 0) {
                            isSecFirstpage = false;
                        }

                    }

                });
    }


    /**
     * 加载smile表情页
     */
    private void loadSimlePage() {
        // Sets flag before initData so the rebuilt pages and later listener calls use the smile
        // set.
        flag = "smile";
        mViewPager.setVisibility(View.VISIBLE);
        imgSmile.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        imgLion.setBackgroundColor(that.getResources().getColor(R.color.shake_white));
        lineSmile.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        lineLion.setBackgroundColor(that.getResources().getColor(R.color.shake_white));
        initData(flag);
    }

    /**
     * 加载lion表情页
     */
    private void loadLionPage() {
        // Mirror of loadSimlePage with the lion tab highlighted.
        flag = "lion";
        mViewPager.setVisibility(View.VISIBLE);
        imgLion.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        imgSmile.setBackgroundColor(that.getResources().getColor(R.color.shake_white));
        lineLion.setBackgroundColor(that.getResources().getColor(R.color.nick_name));
        lineSmile.setBackgroundColor(that.getResources().getColor(R.color.shake_white));
        initData(flag);
    }

    /**
     * 加载view页数据
     *
     * @param from {lion,smile}
     */
    public void initData(String from) {
        // clear() also empties gifresMap, so after this only the chosen set's entries can be
        // resolved by grid clicks; allGifresMap keeps both sets.
        clear();
        if ("smile".equals(from)) {
            mViewList.clear();
            for (int i = 0; i < Expressions.getPagerCount_smile(); i++) {
                mViewList.add(initFacePagerView(i, from));
            }
        } else {
            mViewList.clear();
            for (int j = 0; j < Expressions.getPagerCount(); j++) {
                mViewList.add(initFacePagerView(j, from));
            }
        }
        if (null != faceAdeapter) {
            faceAdeapter = null;
        }
        // A fresh adapter over the rebuilt list; setting the pager's adapter to null first
        // detaches the old one before the new one is installed.
        faceAdeapter = new FacePageAdapter(mViewList);
        if ("smile".equals(from)) {
            mViewPager.setAdapter(null);
            mViewPager.setAdapter(faceAdeapter);
            indicator.setViewPager(mViewPager);
        } else {
            mViewPager.setAdapter(null);
            mViewPager.setAdapter(faceAdeapter);
            indicator.setViewPager(mViewPager);
        }
        // Both notifications follow setViewPager so the indicator and the pages reflect the new
        // page count.
        indicator.notifyDataSetChanged();
        faceAdeapter.notifyDataSetChanged();
    }

    public void showGifView() {
        mBottomBiaoQinLayout.setVisibility(View.VISIBLE);
    }

    public void hideGifView() {
        mBottomBiaoQinLayout.setVisibility(View.GONE);
    }

    /**
     * isGone and isVisible are not opposites: both return false when the layout is INVISIBLE.
     */
    public Boolean isGone() {
        if (mBottomBiaoQinLayout.getVisibility() == View.GONE) {
            return true;
        } else {
            return false;
        }
    }

    public Boolean isVisible() {
        if (mBottomBiaoQinLayout.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    public LinearLayout getBottomBiaoQinLayout() {
        return mBottomBiaoQinLayout;
    }

    /**
     * 清空页面及当前表情资源
     */
    public void clear() {
        // Leaves allGifresMap intact, so tokens already typed from the other set stay deletable as
        // a whole.
        if (null != mViewList) {
            mViewList.clear();
        }
        if (null != gifresMap) {
            gifresMap.clear();
        }
        if (null != faceAdeapter) {
            faceAdeapter.notifyDataSetChanged();
        }
    }


    /**
     * 加载每一页的view
     *
     * @param i 页位置
     * @param from {lion,smile}
     * @return view
     */
    private View initFacePagerView(int i, String from) {
        // Each page is a fresh inflation of face_gridview holding one grid.
        LayoutInflater inflater = (LayoutInflater) that.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.face_gridview, null);
        GridView gridview = (GridView) view.findViewById(R.id.face_gv);
        // Twenty expressions plus the delete entry make 21 cells, which the 7 columns set below
        // lay out as 3 rows.
        ArrayList<GifResourseEntity> gifList = getGifResByPage(i, from);
        FaceGVAdapter gAdapter = new FaceGVAdapter(that, gifList);
        gridview.setAdapter(gAdapter);
        gridview.setNumColumns(7);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell's key is read from the text of its layout's second child, which must
                // hold the entry's content string.
                String gifname = ((TextView) ((LinearLayout) view).getChildAt(1)).getText().toString();
                if (!"delgif".equals(gifname)) {
                    GifResourseEntity gifres = gifresMap.get(gifname);
                    // A key missing from gifresMap inserts an empty string instead of failing.
                    insert(gifres == null ? "" : gifres.getGifContent());
                } else {
                    aniraryEditText();
                }
            }
        });

        return view;
    }

    /**
     * 筛选每页Top20个gif资源
     *
     * @param pos 当前页位置
     * @return ArrayList
     */
    public ArrayList<GifResourseEntity> getGifResByPage(int pos, String from) {
        // Recreates both maps only if gifresMap is null; otherwise new entries are added to the
        // existing maps.
        if (null == gifresMap) {
            gifresMap = new HashMap<String, GifResourseEntity>();
            allGifresMap = new HashMap<String, GifResourseEntity>();
        }
        ArrayList<GifResourseEntity> gifList = new ArrayList<GifResourseEntity>();

        // Page pos covers indices pos*20 up to the smaller of (pos+1)*20 and the set's length.
        // Example: with 45 entries, page 2 covers 40 to 45, five expressions plus the delete
        // entry.
        int spos = pos * 20;
        int epos;
        if ("smile".equals(from)) {
            epos = ((pos + 1) * 20 > Expressions.getPhotoContent_smile().length ? Expressions.getPhotoContent_smile().length : (pos + 1) * 20);
        } else {
            epos = ((pos + 1) * 20 > Expressions.getPhotoContent().length ? Expressions.getPhotoContent().length : (pos + 1) * 20);
        }
        // While allGifresMap holds fewer entries than both content arrays together, each call adds
        // this page's index range from both sets; existing keys are kept, not overwritten.
        int count = Expressions.getPhotoContent_smile().length + Expressions.getPhotoContent().length;
        if (allGifresMap.size() < count) {

            int empos_smile = ((pos + 1) * 20 > Expressions.getPhotoContent_smile().length ? Expressions.getPhotoContent_smile().length : (pos + 1) * 20);

            int empos_lion = ((pos + 1) * 20 > Expressions.getPhotoContent().length ? Expressions.getPhotoContent().length : (pos + 1) * 20);

            for (int j = spos; j < empos_smile; j++) {
                GifResourseEntity gifres_gif = new GifResourseEntity();
                gifres_gif.setGifContent(Expressions.getPhotoContent_smile()[j]);
                gifres_gif.setPhotoRes(Expressions.getPhotoRes_smile()[j]);
                gifres_gif.setGifRes(Expressions.getPhotoRes_smile_gif()[j]);
                gifres_gif.setPosition(j);
                if (!allGifresMap.containsKey(Expressions.getPhotoContent_smile()[j])) {
                    allGifresMap.put(Expressions.getPhotoContent_smile()[j], gifres_gif);
                }
            }
            for (int k = spos; k < empos_lion; k++) {
                GifResourseEntity gifres = new GifResourseEntity();
                gifres.setGifContent(Expressions.getPhotoContent()[k]);
                gifres.setPhotoRes(Expressions.getPhotoRes()[k]);
                gifres.setPosition(k);
                // Lion entries whose index is past the gif resource array get -1 as their gif
                // resource.
                if (k >= Expressions.getGifRes().length) {
                    gifres.setGifRes(-1);
                } else {
                    gifres.setGifRes(Expressions.getGifRes()[k]);
                }
                if (!allGifresMap.containsKey(Expressions.getPhotoContent()[k])) {
                    allGifresMap.put(Expressions.getPhotoContent()[k], gifres);
                }
            }
        }
        // Builds the returned list only from the requested set, registering each entry in
        // gifresMap under its content string unless the key is already there.
        for (int i = spos; i < epos; i++) {
            GifResourseEntity gifres = new GifResourseEntity();
            if ("smile".equals(from)) {
                gifres.setGifContent(Expressions.getPhotoContent_smile()[i]);
                gifres.setPhotoRes(Expressions.getPhotoRes_smile()[i]);
                gifres.setPosition(i);
                if (i >= Expressions.getGifRes_smile().length) {
                    gifres.setGifRes(-1);
                } else {
                    gifres.setGifRes(Expressions.getGifRes_smile_gif()[i]);
                }
                gifList.add(gifres);
                if (!gifresMap.containsKey(Expressions.getPhotoContent_smile()[i])) {
                    gifresMap.put(Expressions.getPhotoContent_smile()[i], gifres);
                }
            } else {
                gifres.setGifContent(Expressions.getPhotoContent()[i]);
                gifres.setPhotoRes(Expressions.getPhotoRes()[i]);
                gifres.setPosition(i);
                if (i >= Expressions.getGifRes().length) {
                    gifres.setGifRes(-1);
                } else {
                    gifres.setGifRes(Expressions.getGifRes()[i]);
                }
                gifList.add(gifres);
                if (!gifresMap.containsKey(Expressions.getPhotoContent()[i])) {
                    gifresMap.put(Expressions.getPhotoContent()[i], gifres);
                }
            }
        }

        // Every page ends with the same delete entry, keyed "delgif" in both maps, which the grid
        // click treats as a delete command.
        GifResourseEntity delgifres = new GifResourseEntity();
        delgifres.setGifContent("delgif");
        delgifres.setPhotoRes(YXResIdUtils.getEelEmotionResId());
        delgifres.setGifRes(YXResIdUtils.getEelEmotionResId());
        gifList.add(delgifres);

        if (!gifresMap.containsKey("delgif")) {
            gifresMap.put("delgif", delgifres);
        }
        if (!allGifresMap.containsKey("delgif")) {
            allGifresMap.put("delgif", delgifres);
        }
        return gifList;
    }


    /**
     * Capacity check: a 3-character token is refused once the text exceeds 497 characters and a
     * 4-character token once it exceeds 496, so either insertion keeps the text at most 500.
     * Example: 497 plus 3 gives 500, but 498 is refused. Text of any other length is not checked.
     */
    public void insert(CharSequence text) {
        if (null == mEditTextContent)
            return;
        if (null != text) {
            if (text.length() == 3) {
                if (mEditTextContent.length() > 497) {
                    return;
                }
            } else if (text.length() == 4) {
                if (mEditTextContent.length() > 496) {
                    return;
                }
            }
        }
        // A selected range is removed first, so the token replaces the selection and is then
        // inserted at the resulting cursor.
        int iCursorStart = Selection.getSelectionStart(mEditTextContent.getText());
        int iCursorEnd = Selection.getSelectionEnd(mEditTextContent.getText());
        if (iCursorStart != iCursorEnd) {
            mEditTextContent.getText().replace(iCursorStart, iCursorEnd, "");
        }
        int iCursor = Selection.getSelectionEnd(mEditTextContent.getText());
        mEditTextContent.getText().insert(iCursor, text);
    }

    /**
     * 删除输入框表情内容
     */
    public void aniraryEditText() {
        // Nothing happens on empty text or with the cursor at position 0.
        if (null == mEditTextContent)
            return;
        int conLength = mEditTextContent.getText().length();
        if (conLength > 0) {
            int iCursorEnd = Selection.getSelectionEnd(mEditTextContent.getText());
            int iCursorStart = Selection.getSelectionStart(mEditTextContent.getText());
            if (iCursorEnd > 0) {
                if (iCursorEnd == iCursorStart) {
                    // With the cursor before the end of the text, the cursor may sit inside a
                    // bracket token, so that case is tried first and the single-character path
                    // runs only when it reports false.
                    if (iCursorEnd < conLength) {
                        if (icursorAtGifMiddle(conLength, iCursorEnd)) {
                            return;
                        }
                        delEditLastChar(iCursorEnd);
                    } else {
                        delEditLastChar(iCursorEnd);
                    }
                } else {
                    // A selection is removed as a whole, without any token matching.
                    mEditTextContent.getText().delete(iCursorStart, iCursorEnd);
                }
            }
        }
    }

    /**
     * Returns true when it has already deleted something. Example: in "a[bc]d" with the cursor at
     * 3, the text after the cursor is "c]d" with no '[', the last '[' before the cursor is at 1,
     * and "[bc]" (indices 1 to 5) is deleted if allGifresMap has that key.
     */
    private boolean icursorAtGifMiddle(int conLength, int iCursorEnd) {
        //截取后半段内容是否有']'
        int stemppos = mEditTextContent.getText().toString().substring(iCursorEnd, conLength).indexOf("[");
        int epos = mEditTextContent.getText().toString().substring(iCursorEnd, conLength).indexOf("]");

        // With no ']' after the cursor, false is returned and the caller deletes the char or token
        // before the cursor.
        if (epos == -1) {
            return false;
        }
        // ']' coming before any later '[' means the cursor may be inside a bracket pair; if a '['
        // comes first, the character before the cursor is deleted as usual and true is returned.
        if (-1 == stemppos || epos < stemppos) {
            //光标在gif表情内部
            int spos = mEditTextContent.getText().toString().substring(0, iCursorEnd).lastIndexOf("[");
            if (spos != -1) {
                // The candidate runs from that '[' through the matching ']' after the cursor,
                // hence the end index iCursorEnd + epos + 1.
                String gifStr = mEditTextContent.getText().toString().substring(spos, iCursorEnd + epos + 1);
                // Tokens from either set are matched here, because allGifresMap holds both sets.
                if (allGifresMap.containsKey(gifStr)) {
                    mEditTextContent.getText().delete(spos, iCursorEnd + epos + 1);
                    return true;
                }
            }
        } else {
            delEditLastChar(iCursorEnd);
            return true;
        }
        return false;
    }

    /**
     * Needs iCursorEnd of at least 1; both callers only reach it with the cursor past position 0.
     */
    private void delEditLastChar(int iCursorEnd) {
        if (null == mEditTextContent)
            return;
        String editTextStr = mEditTextContent.getText().toString();
        String lastChar = editTextStr.substring(iCursorEnd - 1, iCursorEnd);
        // If the text before the cursor ends with ']', the span back to the last '[' is deleted as
        // one token when allGifresMap knows it.
        if (lastChar.equals("]")) {
            int lastStartPos = editTextStr.substring(0, iCursorEnd).lastIndexOf("[");
            if (lastStartPos != -1) {
                String gifStr = editTextStr.substring(lastStartPos, iCursorEnd);
                if (allGifresMap.containsKey(gifStr)) {
                    mEditTextContent.getText().delete(lastStartPos, iCursorEnd);
                    return;
                }
            }
        }
        // When the character before the cursor is one of these characters, the span back to the
        // last backslash is tried as a token in allGifresMap the same way.
        String smile = "笑嘴色呆意羞泪嘴觉哭囧怒皮牙讶过酷汗狂爱恐斗问嘘晕见掌哼屈亲手利拳强K";
        if (smile.indexOf(lastChar) >= 0) {
            int lastStartPos = editTextStr.substring(0, iCursorEnd).lastIndexOf("\\");
            if (lastStartPos != -1) {
                String gifStr = editTextStr.substring(lastStartPos, iCursorEnd);
                if (allGifresMap.containsKey(gifStr)) {
                    mEditTextContent.getText().delete(lastStartPos, iCursorEnd);
                    return;
                }
            }
        }
        // Fallback when no known token ends at the cursor: exactly one character is removed.
        mEditTextContent.getText().delete(iCursorEnd - 1, iCursorEnd);
    }

}
