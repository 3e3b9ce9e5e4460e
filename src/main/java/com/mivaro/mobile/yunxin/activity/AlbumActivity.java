/*
 * Shows the device's images in a selectable grid and hands the chosen ones back to the calling
 * screen. The selection lives in the shared static list Bimp.tempSelectBitmap, which the grid
 * adapter, the preview screen and this screen all use, and each ImageItem's selected flag is kept
 * in step with that list. When the "from" extra is "modifyHeader", one tap picks a single image
 * and opens the clip screen. Otherwise up to five images are collected and the OK button returns
 * to the chat. The folder, clip and preview screens report back through onActivityResult, and the
 * folder choice also arrives through the static setters.
 */
package com.mivaro.mobile.yunxin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mivaro.dl.ebuy.dynamicload.internal.DLIntent;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.activity.adapter.AlbumGridViewAdapter;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.AlbumHelper;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.Bimp;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageBucket;
import com.mivaro.mobile.yunxin.ui.helper.imagepicker.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends SuningBaseActivity{
	private String TAG = "AlbumActivity";
	/**
	 * Filled from AlbumHelper in init and kept static behind public accessors; onActivityResult
	 * takes the chosen folder's images out of it by selectListPos.
	 */
	private static List<ImageBucket> contentList;
	public static List<ImageBucket> getContentList() {
		return contentList;
	}

	public static void setContentList(List<ImageBucket> list) {
		contentList = list;
	}
	//gridview
	private GridView gridView;
	private AlbumGridViewAdapter gridImageAdapter;
	private SuningBaseActivity mActivity;
	private Context mContext;
	/**
	 * Index into contentList of the folder picked on the folder screen; -1 means none, so the grid
	 * keeps showing all images. Being static, it outlives this activity instance.
	 */
	private static int selectListPos = -1;
	/**
	 * Title for the picked folder; an empty string leaves the all-photos title in place.
	 */
	private static String folderName = "";
	public static void setSelectListPos(int pos) {
		selectListPos = pos;
	}
	public static void setFolderName(String name) {
		folderName = name;
	}
	private ArrayList<ImageItem> dataList;//ImageItem 包括图片路径和是否被选中
	//确定按钮
	private Button okButton;
	/**
	 * One DLIntent is reused for every launch and result, so extras put on it for one target (such
	 * as "from") are still on it for later ones.
	 */
	private DLIntent intent;
	private TextView mTitleView,mPreview;
	/**
	 * Request codes that tell apart results from the folder screen (12), the clip screen (13) and
	 * the preview (14).
	 */
	private int pickerImageFile = 12;
	private int clipImageFile = 13;
	private int photosPreview = 14;
	private static Bitmap bitmap;
	private Button mPhotoRiginalBtn;
	private boolean isRiginal = false;
	private String from;
	//预览点击事件
	private View.OnClickListener imagePreview = new View.OnClickListener() {
		public void onClick(View v) {
			ArrayList<String> list = new ArrayList<>();
			if (Bimp.tempSelectBitmap == null) {
				return;
			}
			int Length = Bimp.tempSelectBitmap.size();
			// Paths are added in selection order, so preview page i matches
			// Bimp.tempSelectBitmap.get(i), and the preview relies on that.
			for (int i = 0; i < Length; i++) {
				list.add(Bimp.tempSelectBitmap.get(i).getImagePath());
			}
			//传路径
			intent.putStringArrayListExtra(AlbumPreviewActivity.EXTRA_PREVIEW_URLS, list);
			intent.putExtra(AlbumPreviewActivity.EXTRA_PREVIEW_ISORIGINAL,Bimp.isSendOribinal());
			intent.setPluginPackage("com.mivaro.mobile.yunxin");
			intent.setPluginClass("com.mivaro.mobile.yunxin.activity.AlbumPreviewActivity");
			startPluginActivityForResult(intent, photosPreview);
		}
	};

	private View.OnClickListener photoClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Flips the send-original choice and copies it into Bimp, where the preview screen
			// also reads and writes it.
			isRiginal = !isRiginal;
			Bimp.setIsSendOribinal(isRiginal);
			SuningLog.w(TAG, "--isSendOribinal = "+Bimp.isSendOribinal());
			if(isRiginal){
				mPhotoRiginalBtn.setBackgroundResource(R.drawable.photo_selected);
			}else{
				mPhotoRiginalBtn.setBackgroundResource(R.drawable.photo_normal);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_album, true);
		mActivity=this;
		mContext = this.that;
		from = getIntent().getStringExtra("from");
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_camera_no_pictures);
		// isRiginal starts false, so each new album screen resets the shared send-original choice.
		Bimp.setIsSendOribinal(isRiginal);
		// init must run before initListener and isShowOkBt, which use the adapter and buttons it
		// creates.
		init();
		initListener();
		isShowOkBt();
	}
	@Override
	public String getStatisticsTitle() {
		return "云信消息-所有照片";
	}
	//取消选中所有图片
	private void cancelSelectPhoto(){
		// Emptying the shared list means the next album screen starts with nothing selected.
		Bimp.tempSelectBitmap.clear();
		finish();
	}
	private void init() {
		final AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(mContext);
		// dataList starts as every image across folders; a later folder choice replaces its
		// contents.
		contentList = helper.getImagesBucketList(false);
		SuningLog.d(TAG, contentList.toString());
		dataList = helper.getAllImageList();
		LinearLayout mBackBtn = (LinearLayout) findViewById(R.id.btn_back);
		mBackBtn.setVisibility(View.VISIBLE);//每个titlebar都不一样，需要动态设置
		// Both the back arrow and the title text open the folder screen instead of leaving.
		mBackBtn.setOnClickListener(new BackListener());
		//标题
		TextView titleTxt = (TextView) findViewById(R.id.tx_photo);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setOnClickListener(new BackListener());
		mTitleView = (TextView)findViewById(R.id.title);
		mTitleView.setVisibility(View.VISIBLE);
		mTitleView.setText(getString(R.string.all_album_title));
		ImageView mAdviceImg = (ImageView)findViewById(R.id.navi_yi);
		mAdviceImg.setVisibility(View.GONE);
		Button mOpinionBtn = (Button)findViewById(R.id.btn_right);
		mOpinionBtn.setVisibility(View.GONE);
		TextView mcalcelBtn=(TextView)findViewById(R.id.tx_title_calcel);
		mcalcelBtn.setVisibility(View.VISIBLE);
		mcalcelBtn.setOnClickListener(new CancelListener());
		RelativeLayout bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		mPreview = (TextView)findViewById(R.id.tv_preview);
		mPreview.setOnClickListener(imagePreview);
		mPhotoRiginalBtn = (Button)findViewById(R.id.btn_photo_riginal);
		LinearLayout photoOriginalLayout = (LinearLayout)findViewById(R.id.ll_photo_original);
		photoOriginalLayout.setOnClickListener(photoClick);
		TextView mTextView1 = (TextView)findViewById(R.id.textView1);
		intent = new DLIntent();
		gridView = (GridView) findViewById(R.id.myGrid);
		// The adapter gets dataList and the shared selection list; later code refills dataList in
		// place rather than replacing it.
		gridImageAdapter = new AlbumGridViewAdapter(that, dataList, Bimp.tempSelectBitmap);
		gridView.setAdapter(gridImageAdapter);
		TextView myText = (TextView) findViewById(R.id.myText);
		gridView.setEmptyView(myText);
		okButton = (Button) findViewById(R.id.ok_button);
		if (Bimp.tempSelectBitmap.size() > 0) {// 有选中的显示不同
			// For example, three selected images give the finish label followed by "(3)".
			String okStr = getResources().getString(R.string.finish)+'('+Bimp.tempSelectBitmap.size()+')';
			okButton.setText(okStr);
		} else {
			okButton.setText(getResources().getString(R.string.finish));
		}
		// For a header change the bottom bar (preview, original toggle, OK) is hidden, since a tap
		// on an image goes straight to clipping.
		if("modifyHeader".equals(from)){
			bottom_layout.setVisibility(View.GONE);
			mPhotoRiginalBtn.setVisibility(View.GONE);
			mTextView1.setVisibility(View.GONE);
		}else{
			bottom_layout.setVisibility(View.VISIBLE);
			mPhotoRiginalBtn.setVisibility(View.VISIBLE);
			mTextView1.setVisibility(View.VISIBLE);
		}
		okButton.setOnClickListener(new AlbumSendListener());
	}
	/**
	 * Returns the grid's last visible position, clamped to dataList.size() - 1 (40 with 30 items
	 * becomes 29); with no grid, the given value comes back unchanged.
	 */
	private int getEndPos(int end) {
		if(gridView == null) {
			return end;
		}
		end = gridView.getLastVisiblePosition();
		//当end超过gridviewd的数量
		if(end >= dataList.size()){
			end = dataList.size() - 1;
		}
		return end;
	}

	private void initListener() {
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			public void onItemClick(final ToggleButton toggleButton, int position,final boolean isChecked, Button chooseBt) {
				// At five selected, checking another is undone. If the tapped item is already in
				// the list, removeOneData drops it and refreshes the button; only otherwise does
				// the limit toast appear.
				if (Bimp.tempSelectBitmap.size() >= 5 && isChecked) {
					toggleButton.setChecked(false);
					chooseBt.setSelected(false);
					if (!removeOneData(dataList.get(position))) {
						mActivity.displayToast(getResources().getString(R.string.only_choose_num));
					}
					return;
				}
				ImageItem _imageItem = dataList.get(position);
				// The flag is set before addCheckedImages, which adds every flagged item not yet
				// in the list, so the tapped one joins it.
				_imageItem.setSelected(isChecked);
				if(isChecked){
					chooseBt.setSelected(true);
					toggleButton.setChecked(true);
					if("modifyHeader".equals(from)){
						// Header mode keeps exactly one image: the list is cleared and only the
						// tapped image goes to the clip screen.
						Bimp.tempSelectBitmap.clear();
						Bimp.tempSelectBitmap.add(_imageItem);
						gridImageAdapter.notifyDataSetChanged();
						intent.setPluginPackage("com.mivaro.mobile.yunxin");
						intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ClipPictureActivity");
						intent.putExtra("from","album");
						startPluginActivityForResult(intent, clipImageFile);
					}else{
						addCheckedImages();
					}
				}else {
					Bimp.tempSelectBitmap.remove(dataList.get(position));
					chooseBt.setSelected(false);
					toggleButton.setChecked(false);
				}
				// Refreshes the OK label and enabled state after any change.
				isShowOkBt();
			}
		});
	}
	private void addCheckedImages() {
		if (dataList == null || dataList.isEmpty()) {
			return;
		}
		for (ImageItem _imageItem : dataList) {
			// The contains check stops an item from being added twice.
			if (_imageItem.isSelected() && !Bimp.tempSelectBitmap.contains(_imageItem)) {
				Bimp.tempSelectBitmap.add(_imageItem);
			}
		}
	}
	private boolean removeOneData(ImageItem imageItem) {
		if (Bimp.tempSelectBitmap.contains(imageItem)) {
			Bimp.tempSelectBitmap.remove(imageItem);
			imageItem.setSelected(false);
			isShowOkBt();//更新okBt的text
			return true;
		}
		return false;
	}
	/**
	 * Sets each shown item's flag from its membership in the shared list, which another screen may
	 * have changed.
	 */
	private void syncSelectedFlags() {
		if (dataList == null) {
			return;
		}
		for (ImageItem _imageItem : dataList) {
			_imageItem.setSelected(Bimp.tempSelectBitmap.contains(_imageItem));
		}
	}
	private class CancelListener implements View.OnClickListener{
		public void onClick(View v) {
			cancelSelectPhoto();
		}
	}
	
	/**
	 * Enables OK and preview only while at least one image is selected; the null check covers
	 * calls made before init has found the button.
	 */
	public void isShowOkBt() {//okbtn初始不可选择，点击后才可以
		if (okButton != null) {
			if (Bimp.tempSelectBitmap.size() > 0) {
				String okStr = getResources().getString(R.string.finish)+'('+Bimp.tempSelectBitmap.size()+')';
				okButton.setText(okStr);
				okButton.setEnabled(true);

				mPreview.setEnabled(true);
                mPreview.setTextColor(0xffff5500);


			} else {
				okButton.setText(getResources().getString(R.string.finish));
				okButton.setEnabled(false);
				mPreview.setEnabled(false);
                mPreview.setTextColor(0xff222222);
			}
		}
	}
	private class BackListener implements View.OnClickListener{
		public void onClick(View v) {
			intent.setPluginPackage("com.mivaro.mobile.yunxin");
			intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ImageFileActivity");
			intent.putExtra("from",from);
			startPluginActivityForResult(intent,pickerImageFile);
		}
	}
	
	private class AlbumSendListener implements View.OnClickListener{
		public void onClick(View v) {
			if("modifyHeader".equals(from)){
				intent.setPluginPackage("com.mivaro.mobile.yunxin");
				intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ClipPictureActivity");
				intent.putExtra("from","album");
				startPluginActivityForResult(intent, clipImageFile);
			}else{
				intent.setPluginPackage("com.mivaro.mobile.yunxin");
				intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
				// The selection itself stays in Bimp.tempSelectBitmap and is not put on the result
				// intent.
				setPluginResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly and keeps the selection, unlike the on-screen back
		// arrow, which opens the folder screen. Returning false leaves the key event unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
	
	@Override
    public void onRestart() {
        // Other screens may change the shared selection while this one is stopped, so the buttons
        // are refreshed on return.
        isShowOkBt();
        super.onRestart();
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == pickerImageFile) {
				SuningLog.e("AlbumActivity", "selectListPos:" + selectListPos);
				// A position outside contentList, including the default -1, keeps the current grid
				// contents.
				if (selectListPos >= 0 && selectListPos < contentList.size()) {
					if(dataList != null){
						// Refilled in place so that the list handed to the adapter in init is the
						// one that changes.
						dataList.clear();
						dataList.addAll(contentList.get(selectListPos).imageList);
					}
				}
				// The folder screen's back clears the selection, so the flags follow it again.
				syncSelectedFlags();
				gridImageAdapter.notifyDataSetChanged();
				if (!TextUtils.isEmpty(folderName)) {
					mTitleView.setText(folderName);
				}
			}else if(requestCode == clipImageFile){
				// The clip screen reports whether it cropped; if so, its bitmap bytes are passed
				// on unchanged and this screen closes with OK.
				boolean isClip = data.getBooleanExtra("isClip",false);
				byte[] bis = data.getByteArrayExtra("bitmap");
				if(isClip){//剪切返回
					intent.putExtra("isClip",true);
					intent.putExtra("bitmap",bis);
					setPluginResult(RESULT_OK,intent);
					finish();
				}else{//直接点击返回
					// Leaving the clip screen without cropping drops the single header pick.
					Bimp.tempSelectBitmap.clear();
					gridImageAdapter.notifyDataSetChanged();
				}
			}else if(requestCode == photosPreview) {
				// The preview either asked to send, which closes this screen as the OK button
				// does, or came back with a pruned selection and its own original-photo choice.
				boolean iSend = data.getBooleanExtra("previewsend",false);
				boolean originalSelected = data.getBooleanExtra(AlbumPreviewActivity.EXTRA_PREVIEW_ISORIGINAL,false);
				if(iSend){
					intent.setPluginPackage("com.mivaro.mobile.yunxin");
					intent.setPluginClass("com.mivaro.mobile.yunxin.activity.ChatActivity");
					setPluginResult(RESULT_OK, intent);
					finish();
				}else{
					// The preview removes unticked items from the shared list, so the flags are
					// resynced from it.
					syncSelectedFlags();
					gridImageAdapter.notifyDataSetChanged();
					isRiginal = originalSelected;
					Bimp.setIsSendOribinal(isRiginal);
					if(originalSelected){
						mPhotoRiginalBtn.setBackgroundResource(R.drawable.photo_selected);
					}else{
						mPhotoRiginalBtn.setBackgroundResource(R.drawable.photo_normal);
					}
				}
			}
		}else if(resultCode == RESULT_CANCELED){
			// A cancel from any child screen clears the selection and closes this screen too.
			cancelSelectPhoto();
		}
	}

}
