/*
 * Builds and sends share requests to WeChat, QQ, QQ Zone and Weibo, through their SDKs or through
 * explicit ACTION_SEND intents to those apps' activities. Configuration lives in static fields:
 * app keys, redirect URL and scope are set through the setters first. After that, getWXapi creates
 * the shared IWXAPI and regToSina creates the Weibo SSO handler and share API. Most WeChat methods
 * call the static api directly, and the Weibo methods use mSsoHandler and mWeiboShareAPI, so those
 * two initialisers must run before sharing. When a target app is missing, a "not installed"
 * message is posted to the main-thread handler, which shows a long toast.
 */
package com.mivaro.mobile.share.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.share.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分享工具类
 */
public class ShareUtil {

	public static final String APP_DOWNLOAD_PATH = "http://t.cn/8FkORVd";

	/**
	 * Message.what codes posted to the static handler when WeChat, QQ or QQ Zone is missing; the
	 * handler treats all three the same and only uses the "errorhint" string in the message data.
	 */
	public static final int MSG_NOINSTALL_WEIXIN = 100000;

	public static final int MSG_NOINSTALL_QQ = 100001;

	public static final int MSG_NOINSTALL_QZONE = 100002;

	/**
	 * Result codes of isAppInstalled2, not of isAppInstalled, which returns a plain boolean.
	 */
	public static final int SHARE_UNINSTALL = 0;//未安装
	public static final int SHARE_NORMAL = 1;//安装可以分享
	public static final int SHARE_NOPERMISSION = 2;//安装不可以分享（具体少于4个包）
	public static final int SHARE_LOW_WECHAT = 3;//安装低版本微信

	private static final String preLongUrl = "http://union.example/aas/open/vistorAd.action?userId=";
	private static final String midLongUrl = "&webSiteId=0&adInfoId=0&adBookId=0&vistURL=";

	/**
	 * 分享参数
	 */
	public static final String SHARE_PARAMS_TITLE = "title";
	public static final String SHARE_PARAMS_CONTENT = "content";
	public static final String SHARE_PARAMS_TIP_TITLE = "tipTitle";
	public static final String SHARE_PARAMS_TIP_CONTENT = "tipContent";
	/**
	 * 活动专用微信朋友圈title
	 */
	public static final String SHARE_PARAMS_SPECIALTITLE = "specialTitle";
	/**
	 * 微信朋友圈专用title
	 */
	public static final String SHARE_PARAMS_WXCIRCLETITLEFORWAP = "wxCircleTitleForWap";
	public static final String SHARE_PARAMS_IMGURL = "imgUrl";
	public static final String SHARE_PARAMS_LOCALURL = "localUrl";
	public static final String SHARE_PARAMS_OPENURL = "webpageUrl";

	/**支持长按二维码识别的二维码**/
	public static final String SHARE_PARAMS_BARCODEURL = "barcodeUrl";
	/**保存二维码的标题**/
	public static final String SHARE_PARAMS_BARCODE_TITLE = "barcodeTitle";

	public static final String SHARE_PARAMS_SCREEN_ORIENTATION = "orientation";
	public static final String SHARE_PARAMS_PRODUCT_BEAN = "product";
	public static final String SHARE_PARAMS_SHAREWAYS = "shareWays";
	public static final String SHARE_PARAMS_FROM = "shareFrom";

	public static final int SHARE_FROM_GOODS_DETAIL = 4354;// 0x1002
	public static final int SHARE_FROM_SOUND = 4353;// 0x1001
	public static final int SHARE_FROM_BIG_PIC = 4369;// 0x1011
	public static final int SHARE_FROM_INVITE_REWARD = 4356;// 0x1004 邀请领奖
	public static final int SHARE_FROM_WAP = 1000;// wap页面的分享
	public static final int SHARE_FROM_MINGPIN = 4359;// 0x1007 
	public static final int SHARE_FROM_QU_SHOW = 4358;// 0x1006 
	public static final int SHARE_FROM_HI_GOU = 4368;// 0x1010 
	public static final int SHARE_FROM_AROUND_STORE = 4357;// 0x1005 
	public static final int SHARE_FROM_OTHER_PAY = 4360;// 0x1008
	public static final int SHARE_FROM_MY_TICKET = 4361;// 0x1009   券详情分享

	public static final String WX_SHARE_RESULT = "wx_share_result";
	public static final String QQ_SHARE_RESULT = "qq_share_result";
	public static final String WB_SHARE_RESULT = "weibo_share_result";
	// 分享图片路径
	public final static String sharePath = "/sdcard/suning.ebuy/image/share/";

	// WXShareLisener监听
	private static WXShareLisener wxLisener = null;
	// SinaBlogShareLisener监听
	private static SinaBlogShareLisener sblisener = null;

	/**
	 * Stored by setClickEventLisener and returned unchanged by getClickEventLisener; this class
	 * never calls it.
	 */
	private static ClickEventListener clickEventListener = null;
	// 微信appkey
	public static String weiXinAppKey = "";
	// 腾讯appid
	public static String TECENT_APP_ID = "";
	// 新浪微博appkey
	public static String APP_KEY = "";
	// 新浪微博appsecret
	public static String APP_SECRET = "";

	/**
	 * Read when regToSina and sendMultiMessage build a Weibo AuthInfo, so it must be set before
	 * those calls to take effect.
	 */
	public static String REDIRECT_URL = "";

	/**
	 * Passed with APP_KEY and REDIRECT_URL into each AuthInfo this class creates.
	 */
	public static String SCOPE = "";

	/**
	 * Created once by getWXapi and then reused by every WeChat SDK send here; methods that call
	 * api.sendReq or api.isWXAppInstalled directly need getWXapi to have run first.
	 */
	private static IWXAPI api;
	/**
	 * Assigned and registered in regToSina and used by sendMultiMessage, so Weibo sharing depends
	 * on regToSina having run.
	 */
	public static IWeiboShareAPI mWeiboShareAPI;
	/**
	 * 分享至微信的文本分享邀请
	 */
	public static void CpsInviteWeixin(Context cxt, String content) {
		// Sends plain text to a WeChat chat (WXSceneSession); if WeChat is absent, it only shows a
		// short toast and sends nothing.
		if (api.isWXAppInstalled()) {
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = content;
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// 发送文本类型的消息时，title字段不起作用
			msg.description = content;
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Produces "text" followed by the current millisecond count, so requests made in
			// different milliseconds get distinct ids.
			req.transaction = buildTransaction("text");
			// transaction字段用于唯一标识一个请求
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		} else {
			Toast.makeText(cxt, R.string.app_share_no_weixin,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享至微信朋友圈的文本分享邀请
	 */
	public static void CpsInviteWeixin2(Context cxt, String content) {
		if (api.isWXAppInstalled()) {
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = content;
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			// 发送文本类型的消息时，title字段不起作用
			msg.description = content;
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			// transaction字段用于唯一标识一个请求
			req.message = msg;
			// The only difference from CpsInviteWeixin: the same text message goes to the Moments
			// timeline scene instead of a chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		} else {
			Toast.makeText(cxt, R.string.app_share_no_weixin,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns JPEG bytes no larger than 128 KB when the input is bigger, as needed for WeChat
	 * thumbData; smaller images come back as their quality-100 JPEG unchanged in size.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
		float curSize = output.toByteArray().length;
		// Quality stays at 100 throughout; size is only cut by shrinking pixel dimensions.
		if (curSize < 128 * 1024) {
			return output.toByteArray();
		}
		// JPEG size is roughly proportional to area, so each side is scaled by the square root of
		// the size ratio: a 512 KB encoding gives sqrt(131072/524288) = 0.5, halving width and
		// height.
		float scale = (float) Math.sqrt(128 * 1024 / curSize);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		Bitmap thumb = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
				bmp.getHeight(), matrix, true);
		output.reset();
		thumb.compress(Bitmap.CompressFormat.JPEG, 100, output);
		// The first estimate can still overshoot, so each pass shrinks the current thumbnail to
		// 90% per side (about 81% of the area) and re-encodes until it fits.
		while (output.toByteArray().length > 128 * 1024) { // 循环判断如果压缩后图片是否大于128k,大于继续压缩
			matrix.setScale(0.9f, 0.9f);// 每次缩小10%
			thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth(),
					thumb.getHeight(), matrix, true);
			output.reset();
			thumb.compress(Bitmap.CompressFormat.JPEG, 100, output);
		}
		// Bytes are taken before closing; closing a ByteArrayOutputStream has no effect on data
		// already copied out.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * build transaction.
	 */
	private static String buildTransaction(final String type) {
		// With a null type, only the millisecond timestamp is used; otherwise the type prefixes
		// it, e.g. "webpage" plus the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 拦截分享的链接
	 */
	public static boolean checkShare(String linkUrl, Context context) {
		// Returns false for every input, empty or not, so callers never see a link treated as
		// intercepted.
		if(TextUtils.isEmpty(linkUrl)) {
			return false;
		}
		return false;
	}

	/**
	 * Returns the stored listener, or null when none was set.
	 */
	public static ClickEventListener getClickEventLisener() {
		if (clickEventListener != null) {
			return clickEventListener;
		}
		return null;
	}

	/**
	 * 获取分享界面的头部标题
	 */
	public static String getShareTitle() {
		return "来自示例商城的分享";
	}

	public static WXShareLisener getWXLisener() {
		if (wxLisener != null) {
			return wxLisener;
		}
		return null;
	}

	/**
	 * Lazy initialisation: the first call creates and registers the API with the current
	 * weiXinAppKey, and later calls return that instance, so a key set afterwards is not picked
	 * up.
	 */
	public static IWXAPI getWXapi(Context context) {
		if (null == api) {
			api = WXAPIFactory.createWXAPI(context, weiXinAppKey);

			// Registering with the same key lets WeChat route requests and responses back to this
			// app.
			api.registerApp(weiXinAppKey);
		}
		return api;
	}

	/**
	 * 对分享的图片进行压缩
	 * 
	 * @param image
	 * @return
	 */
	public static Bitmap imageZoom(Bitmap image) {
		// Shrinks a bitmap so its quality-100 JPEG is near 20 KB, for WeChat thumbnails via
		// setThumbImage; images at or under 20 KB are returned untouched.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		double mid = baos.toByteArray().length / 1024.0;
		if (mid > 20) {
			// i is the size ratio to the 20 KB target; dividing each side by sqrt(i) divides the
			// area by i. Example: 80 KB and 600x400 give i = 4, so zoomImage targets 300x200.
			double i = mid / 20;
			double w = image.getWidth() / Math.sqrt(i);
			double h = image.getHeight() / Math.sqrt(i);
			image = zoomImage(image, w, h);

		}
		return image;
	}

	/**
	 * @Title: isAppInstalled
	 * @Description: 是否安装指定应用
	 */
	public static boolean isAppInstalled(Context context, String packagename) {
		// Linear scan of every installed package for an exact name match; unlike
		// isSoftwareInstalled, it asks for the full package list.
		PackageInfo packageInfo;
		// 获取所有安装包信息
		List<PackageInfo> pinfo = context.getPackageManager()
				.getInstalledPackages(0);
		if (pinfo != null) {
			int size = pinfo.size();
			for (int i = 0; i < size; i++) {
				packageInfo = pinfo.get(i);
				if (packageInfo.packageName.equals(packagename)) {
					return true;
				}
			}
		}
		return false;
	}

	// 返回安装状态：SHARE_UNINSTALL、SHARE_NORMAL、SHARE_NOPERMISSION或SHARE_LOW_WECHAT
	public static int isAppInstalled2(Context context,
			String packagename) {
		// Same scan as isAppInstalled, but returns one of the SHARE_* status codes instead of a
		// boolean.
		PackageInfo packageInfo;
		// 获取所有安装包信息
		List<PackageInfo> pinfo = context.getPackageManager()
				.getInstalledPackages(0);
		if (pinfo != null) {
			int size = pinfo.size();
			// A list of fewer than four packages is read as the package query being restricted,
			// reported as SHARE_NOPERMISSION before any name is checked, even if the wanted
			// package is in that list.
			if(size < 4){
				return SHARE_NOPERMISSION;
			}
			for (int i = 0; i < size; i++) {
				packageInfo = pinfo.get(i);
				if (packageInfo.packageName.equals(packagename)) {
					// Only the WeChat package gets a version check: an installed WeChat with
					// versionCode below 354 is SHARE_LOW_WECHAT, and any other match is
					// SHARE_NORMAL.
					if(packageInfo.packageName.equals("com.tencent.mm")
							&& packageInfo.versionCode < 354){//微信版本过低
						return SHARE_LOW_WECHAT;
					} else {
						return SHARE_NORMAL;
					}
				}
			}
		}
		return SHARE_UNINSTALL;
	}

	/**
	 *	新浪微博登陆
	 */
	private static AuthInfo mAuthInfo;
	/**
	 * Created in regToSina; shareToSinaBlog and shareToSinaBlogForPlugin call authorize on it when
	 * no valid token is stored.
	 */
	public static SsoHandler mSsoHandler;//SSO 授权, 仅客户端

	/**
	 * Must run, with an Activity, after APP_KEY, REDIRECT_URL and SCOPE are set. Each call
	 * replaces the auth info, SSO handler and Weibo share API.
	 */
	public static void regToSina(Activity activity) {
		mAuthInfo = new AuthInfo(activity, ShareUtil.APP_KEY, ShareUtil.REDIRECT_URL,
				ShareUtil.SCOPE);
		mSsoHandler = new SsoHandler(activity, mAuthInfo);

		// The share API is registered here so that sendMultiMessage can send through it later.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, ShareUtil.APP_KEY);
		mWeiboShareAPI.registerApp();
	}
	/**
	 * 保存Bitmap图片为jpeg格式图片
	 * 
	 * @param b 需要保存的Bitmap图片
	 * @param picName 保存后的文件名
	 */
	public static String saveBitmap(Bitmap b, String picName) {
		// Writes the bitmap as a quality-100 JPEG into sharePath and returns sharePath plus the
		// file name, e.g. "a.jpg" gives sharePath + "a.jpg". A null bitmap or any write failure
		// returns "". A null or empty name falls back to "share.jpg", so later saves under that
		// name overwrite it.
		if (b == null) {
			return "";
		}
		if (picName == null || picName.length() == 0) {
			picName = "share.jpg";
		}
		Bitmap b1 = android.graphics.Bitmap.createBitmap(b);
		FileOutputStream fout = null;
		File path = new File(sharePath);
		if (!path.exists()) {
			path.mkdirs();
		}

		try {
			// path.getPath() drops the trailing slash of sharePath, so the explicit "/" is needed
			// to separate directory and file name.
			fout = new FileOutputStream(path.getPath() + "/" + picName);
			b1.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.close();
		} catch (Exception e) {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception ignored) {
				}
			}
			// Callers test the result with TextUtils.isEmpty, so "" means "no local image" rather
			// than an error they must handle.
			return "";
		}
		return sharePath + picName;
	}

	/**
	 * 发送多分享消息(微博客户端)
	 */
	private static void sendMultiMessage(final Context context, String desc,
			Bitmap bitmap) {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 判断用户是否分享描述信息
		if (!TextUtils.isEmpty(desc)) {
			// The text and image parts are each added only when present, so a message may carry
			// text, an image, both, or neither.
			TextObject textObject = new TextObject();
			textObject.text = desc;
			weiboMessage.textObject = textObject;
		}

		// 判断用户是否分享图片信息
		if (bitmap != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(bitmap);
			weiboMessage.imageObject = imageObject;
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		// The transaction is the bare millisecond timestamp, without the type prefix used by
		// buildTransaction.
		request.multiMessage = weiboMessage;

		// A fresh AuthInfo is built from the current static key values instead of reusing the one
		// from regToSina.
		AuthInfo mAuthInfo = new AuthInfo(context, APP_KEY,
				REDIRECT_URL, SCOPE);
		Oauth2AccessToken accessToken = SinaWeboAccessTokenKeeper
				.readAccessToken(context);
		// With no stored token, an empty string is passed and the Weibo SDK handles authorisation
		// on its side.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest((Activity) context, request, mAuthInfo,
				token, new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException exception) {
						if (sblisener != null) {
							sblisener
									.onSinaBlogShareReturn();
							// Clearing the listener after notifying makes it one-shot: a later
							// share needs setSinaBlogLisener to be called again to be observed.
							sblisener = null;
						}
					}

					// On completion, the token returned in the bundle is parsed and saved, so the
					// next share can skip authorisation.
					@Override
					public void onComplete(Bundle bundle) {
						if (sblisener != null) {
							sblisener
								.onSinaBlogShareReturn();
							sblisener = null;
						}
						Oauth2AccessToken dToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						SinaWeboAccessTokenKeeper.writeAccessToken(context,
								dToken);
					}

					@Override
					public void onCancel() {
						if (sblisener != null) {
							sblisener
									.onSinaBlogShareReturn();
							sblisener = null;
						}
					}
				});
	}

	/**
	 * These setters only store values; objects already built, such as api or the Weibo AuthInfo,
	 * keep the values they were created with.
	 */
	public static void setAppKey(String APP_KEY) {
		ShareUtil.APP_KEY = APP_KEY;
	}

	public static void setAppSecret(String APP_SECRET) {
		ShareUtil.APP_SECRET = APP_SECRET;
	}
	
	/**
	 * Default "0"; stored by setBlockQQ and not read elsewhere in this class.
	 */
	public static String BLOCKQQ = "0";
	public static void setBlockQQ(String qq) {
		ShareUtil.BLOCKQQ = qq;
	}
	
	public static String BLOCKWX = "0";
	public static void setBlockWX(String wx) {
		ShareUtil.BLOCKWX = wx;
	}

	public static void setClickEventLisener(
			ClickEventListener clickEventLisener) {
		clickEventListener = clickEventLisener;
	}

	public static void setRedirectUrl(String REDIRECT_URL) {
		ShareUtil.REDIRECT_URL = REDIRECT_URL;
	}

	public static void setSCOPE(String SCOPE) {
		ShareUtil.SCOPE = SCOPE;
	}

	public static void setSinaBlogLisener(
			SinaBlogShareLisener lisener) {
		sblisener = lisener;
	}

	public static void setTecentAppId(String TECENT) {
		ShareUtil.TECENT_APP_ID = TECENT;
	}

	public static void setWXLisener(WXShareLisener lisener) {
		wxLisener = lisener;
	}

	public static void setWeiXinAppKey(String key) {
		ShareUtil.weiXinAppKey = key;
	}

	/**
	 * @description :分享小程序到微信
	 * @param context 上下文
	 * @param userName 小程序的原始id
	 * @param path 小程序的页面路径
	 * @param webpageUrl 低版本微信打开的webview
	 * @param title 标题
	 * @param description 信息流标题
	 * @param resId 图片资源id
	 * @param bitmap 图片
	 */
	public static void shareMiniProgram(final Context context,
			String userName, String path, String webpageUrl, String title, String description, int resId, Bitmap bitmap) {
		// Sends a mini-program card to the timeline scene with a 150x150 cover. Either resId must
		// be positive or bitmap non-null, otherwise thumb stays null and createScaledBitmap fails.
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
		miniProgramObj.userName = userName;     // 小程序原始id
		miniProgramObj.path = path;            //小程序页面路径
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = title;                    // 小程序消息title
		msg.description = description;               // 小程序消息desc
		Bitmap thumb = null;

		// A decoded resource is only a fallback: a non-null bitmap overrides it on the next line.
		if (resId > 0) {
			thumb = BitmapFactory.decodeResource(context.getResources(), resId);
		}
		if (bitmap != null) {
			thumb = bitmap;
		}

		// A fixed 150x150 cover keeps the JPEG well under the 128 KB that bmpToByteArray enforces.
		Bitmap thumbResized = Bitmap.createScaledBitmap(thumb, 150, 150, true);
		// This recycles the source only when it was decoded here and is not the scaled result, so
		// the caller's bitmap stays usable.
		if (thumb != bitmap && thumb != thumbResized) {
			thumb.recycle();
		}
		msg.thumbData = bmpToByteArray(thumbResized, true);  // 小程序消息封面图片，小于128k

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// This overload targets the timeline scene but uses "webpage" as its transaction prefix,
		// while the other overload uses "miniProgram".
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	public static void shareMiniProgram(final Context ctx,
										String userName, String path, String webpageUrl, String title,
										String description, Bitmap bitmap) {
		// Like the overload above, but it passes the chosen bitmap at full size to bmpToByteArray,
		// which shrinks it until it fits 128 KB.
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = webpageUrl; // 兼容低版本的网页链接
		miniProgramObj.userName = userName;     // 小程序原始id
		miniProgramObj.path = path;            //小程序页面路径
		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = title;                    // 小程序消息title
		msg.description = description;               // 小程序消息desc

		Bitmap localBitmap;
		// A recycled bitmap can't be compressed, so it is treated like null and replaced by the
		// bundled square_lion_icon drawable.
		if(null == bitmap || bitmap.isRecycled()) {
			localBitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.square_lion_icon);
		} else {
			localBitmap = bitmap;
		}
		msg.thumbData = bmpToByteArray(localBitmap, true);  // 小程序消息封面图片，小于128k

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("miniProgram");
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * 微信好友图片分享
	 */
	public static void sharePicToFriend(Context cxt, File file) {
		// Opens WeChat's image-share screen for a chat with a file Uri. A null or missing file
		// does nothing; a missing WeChat posts MSG_NOINSTALL_WEIXIN to the handler.
		if (file != null && file.exists()) {
			if (isSoftwareInstalled(cxt, "com.tencent.mm")) {
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareImgUI");
				intent.setComponent(comp);
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/*");
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				cxt.startActivity(intent);
			} else {
				// handler is initialised when the class loads, so this check only guards the null
				// case; the message carries the context that the handler uses for the toast.
				if (handler != null) {
					Message msg = new Message();
					msg.what = MSG_NOINSTALL_WEIXIN;
					msg.obj = cxt;
					Bundle data = new Bundle();
					data.putString("errorhint",
							cxt.getString(R.string.app_share_no_weixin));
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * QQ分享本地图片
	 *
	 * @param activity
	 * @param tencent
	 * @param imagePath
	 * @param listener
	 */
	public static void sharePicToQQ(Activity activity, Tencent tencent,
			String imagePath, IUiListener listener) {
		// Shares a local image through the QQ SDK when the QQ app is present. An empty path
		// quietly does nothing, and a missing app posts MSG_NOINSTALL_QQ.
		if (isSoftwareInstalled(activity, "com.tencent.mobileqq")) {
			if (!TextUtils.isEmpty(imagePath)) {
				Bundle params = new Bundle();
				// req_type 5 selects the QQ SDK's image-only share, which reads the file from
				// imageLocalUrl.
				params.putInt("req_type", 5);
				params.putString("imageLocalUrl", imagePath);
				tencent.shareToQQ(activity, params, listener);
			}
		} else {
			if (handler != null) {
				Message msg = new Message();
				msg.what = MSG_NOINSTALL_QQ;
				msg.obj = activity;
				Bundle data = new Bundle();
				data.putString("errorhint",
						activity.getString(R.string.app_share_no_qq_client));
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * QQ图片分享
	 *
	 * @param cxt
	 * @param file
	 */
	public static void sharePicToQQ(Context cxt, File file) {
		// Intent-based variant that bypasses the SDK: ACTION_SEND with the image Uri goes straight
		// to QQ's JumpActivity.
		if (file != null && file.exists()) {
			if (isSoftwareInstalled(cxt, "com.tencent.mobileqq")) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				ComponentName cn = new ComponentName("com.tencent.mobileqq",
						"com.tencent.mobileqq.activity.JumpActivity");
				intent.setComponent(cn);
				intent.setType("image/*");
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				cxt.startActivity(intent);
			} else {
				if (handler != null) {
					Message msg = new Message();
					msg.what = MSG_NOINSTALL_QQ;
					msg.obj = cxt;
					Bundle data = new Bundle();
					data.putString("errorhint",
							cxt.getString(R.string.app_share_no_qq_client));
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * QQ空间图片分享
	 */
	public static void sharePicToQZone(Context cxt, File file) {
		if (file != null && file.exists()) {
			// Targets the QQ Zone app package with the same intent pattern; when it is missing,
			// the hint text is the QQ client string but the message code is MSG_NOINSTALL_QZONE.
			if (isSoftwareInstalled(cxt, "com.qzone")) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				ComponentName cn = new ComponentName("com.qzone",
						"com.qzone.ui.operation.QZonePublishMoodActivity");
				intent.setComponent(cn);
				intent.setType("image/*");
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				cxt.startActivity(intent);
			} else {
				if (handler != null) {
					Message msg = new Message();
					msg.what = MSG_NOINSTALL_QZONE;
					msg.obj = cxt;
					Bundle data = new Bundle();
					data.putString("errorhint",
							cxt.getString(R.string.app_share_no_qq_client));
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * @decription : 微信朋友圈分享
	 */
	public static void sharePicToTimeLine(Context cxt, File file,
			String description) {
		// Opens WeChat's Moments composer with the image; the caption is only attached when
		// description is non-empty.
		if (file != null && file.exists()) {
			if (isSoftwareInstalled(cxt, "com.tencent.mm")) {
				Intent intent = new Intent();
				ComponentName comp = new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.tools.ShareToTimeLineUI");
				intent.setComponent(comp);
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/*");
				if (!TextUtils.isEmpty(description)) {
					// "Kdescription" is the extra name WeChat's timeline activity reads for the
					// post text; other names would be ignored by it.
					intent.putExtra("Kdescription", description);
				}
				Uri uri = Uri.fromFile(file);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				cxt.startActivity(intent);
			} else {
				if (handler != null) {
					Message msg = new Message();
					msg.what = MSG_NOINSTALL_WEIXIN;
					msg.obj = cxt;
					Bundle data = new Bundle();
					data.putString("errorhint",
							cxt.getString(R.string.app_share_no_weixin));
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}
	}

	public static void sharePicToWX(Context cxt, Bitmap thumb,
			String toFriendTimeLine) {
		// Sends the bitmap through the WeChat SDK as a full image. A null thumb does nothing, and
		// toFriendTimeLine must be non-null because equals is called on it.
		if (thumb != null) {
			if (isSoftwareInstalled(cxt, "com.tencent.mm")) {
				// init wx object
				WXImageObject image = new WXImageObject(thumb);
				WXMediaMessage msg = new WXMediaMessage(image);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				int imgWX = 0;
				// The SDK scene constants are 0 for a chat (session) and 1 for the timeline, so
				// "1" sends to a chat and any other value, e.g. "0", posts to Moments.
				if (toFriendTimeLine.equals("1")) {
					imgWX = 0;
				} else {
					imgWX = 1;
				}
				req.scene = imgWX;
				api.sendReq(req);
			} else {
				if (handler != null) {
					Message msg = new Message();
					msg.what = MSG_NOINSTALL_WEIXIN;
					msg.obj = cxt;
					Bundle data = new Bundle();
					data.putString("errorhint",
							cxt.getString(R.string.app_share_no_weixin));
					msg.setData(data);
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 更多分享，腾讯QQ
	 *
	 * @param activity
	 * @param tencent
	 * @param title
	 * @param content
	 * @param imgUrl
	 * @param localUrl
	 * @param openUrl
	 * @param listener
	 */
	public static void shareToQQfriends(final Activity activity, Tencent tencent, String title,
			String content, String imgUrl, Bitmap localUrl, String openUrl,
			IUiListener listener) {
		// Builds a QQ SDK link share (req_type 1) with title, summary and target URL. The image is
		// the network imgUrl when given; otherwise the bitmap is saved to a local file.
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", content);
		bundle.putString("targetUrl", openUrl);
		if(!TextUtils.isEmpty(imgUrl)){
			bundle.putString("imageUrl", imgUrl);
		} else {
			// If saving fails or the bitmap is null, saveBitmap returns "" and no imageUrl is
			// sent, so the share goes out without a picture.
			String path = saveBitmap(localUrl, "share.jpg");
			if (!TextUtils.isEmpty(path)) {
				bundle.putString("imageUrl", path);
			}
		}
		bundle.putString("appName", activity.getString(R.string.app_name));	
		tencent.shareToQQ(activity, bundle,listener);
	}

	/**
	 * 更多分享，腾讯QQ
	 *
	 * @param activity
	 * @param tencent
	 * @param title
	 * @param content
	 * @param imgUrl
	 * @param localUrl
	 * @param openUrl
	 * @param listener
	 */
	public static void shareToQQfriendsForPlugin(final Activity activity, Tencent tencent, IUiListener listener,
												 String title, String content, String imgUrl, Bitmap localUrl, String openUrl, String appName) {
		// Same bundle as shareToQQfriends, except that appName comes from the caller instead of
		// the app_name string resource.
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", content);
		bundle.putString("targetUrl", openUrl);
		if(!TextUtils.isEmpty(imgUrl)){
			bundle.putString("imageUrl", imgUrl);
		} else {
			String path = saveBitmap(localUrl, "share.jpg");
			if (!TextUtils.isEmpty(path)) {
				bundle.putString("imageUrl", path);
			}
		}
		bundle.putString("appName", appName);
		tencent.shareToQQ(activity, bundle,listener);
	}

	/**
	 * 更多分享，腾讯QZone
	 *
	 * @param activity
	 * @param tencent
	 * @param title
	 * @param content
	 * @param imgUrl 图片网络链接
	 * @param localUrl 图片bitmap
	 * @param openUrl
	 * @param listener
	 */
	public static void shareToQzone(Activity activity, Tencent tencent, String title,
			String content, String imgUrl, Bitmap localUrl, String openUrl,
			IUiListener listener) {
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", content);
		bundle.putString("targetUrl", openUrl);
		// QQ Zone expects imageUrl as a string list. It holds at most one entry here: the network
		// URL, or the saved local path, or nothing when both are missing.
		ArrayList<String> arrayList = new ArrayList<String>();
		if(!TextUtils.isEmpty(imgUrl)){
			arrayList.add(imgUrl);
		} else {
			String path = saveBitmap(localUrl, "share.jpg");
			if (!TextUtils.isEmpty(path)) {
				arrayList.add(path);
			}
		}
		bundle.putStringArrayList("imageUrl", arrayList);
		tencent.shareToQzone(activity, bundle, listener);
	}

	/**
	 * 新浪微博分享
	 * @param context
	 * @param desc
	 * @param bitmap
	 */
	public static void shareToSinaBlog(final Context context, final String desc,
			final Bitmap bitmap) {
		// Shares to Weibo right away when a valid stored token exists; otherwise it runs SSO
		// authorisation first and shares only if that yields a valid token. readAccessToken must
		// return non-null, and regToSina must have set mSsoHandler.
		Oauth2AccessToken access = SinaWeboAccessTokenKeeper
				.readAccessToken(context);
		if (access.isSessionValid()) {// 已经授权
			sendMultiMessage(context, desc, bitmap);
		} else {
			mSsoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onCancel() {
					// Unlike sendMultiMessage and the plugin variant, this variant notifies
					// without clearing sblisener, so the listener stays registered after a cancel.
					if (sblisener != null) {
						sblisener.onSinaBlogShareReturn();
					}
					SuningToaster.showMessage(context, context.getString(R.string.act_share_send_cancel));
				}

				@Override
				public void onComplete(Bundle values) {
					Oauth2AccessToken access = Oauth2AccessToken
							.parseAccessToken(values);
					if (access.isSessionValid()) {
						// 保存Token
						SinaWeboAccessTokenKeeper.writeAccessToken(
								context, access);
						// After a successful authorisation the token is saved before sending, so
						// sendMultiMessage reads the new token from storage.
						sendMultiMessage(context, desc,
								bitmap);
					} else {
						SuningToaster.showMessage(context, context.getString(R.string.auth_fail));
						if (sblisener != null) {
							sblisener.onSinaBlogShareFailed();
						}
					}

				}

				@Override
				public void onWeiboException(WeiboException e) {
					SuningToaster.showMessage(context, context.getString(R.string.auth_fail) + ":"
							+ e.getMessage());
					if (sblisener != null) {
						sblisener.onSinaBlogShareFailed();
					}
				}
			});
		}
	}

	/**
	 * 微信好友、朋友圈分享
	 * @param context
	 * @param title
	 * @param content
	 * @param localUrl
	 * @param openUrl
	 * @param toFriendTimeLine
	 */
	public static void shareToWeiXin(Context context, String title,
			String content, Bitmap localUrl, String openUrl,
			String toFriendTimeLine) {

		// Shares a web page card to WeChat; toFriendTimeLine must be non-null. It does not check
		// whether WeChat is installed first; shareToWeiXinForPlugin does.
		WXWebpageObject localWXMediaMessage = new WXWebpageObject();
		localWXMediaMessage.webpageUrl = openUrl;
		WXMediaMessage msg = new WXMediaMessage(localWXMediaMessage);
		msg.title = title;
		// Resolves the card title: with "1" (chat scene) the title stays title; otherwise the
		// content text is used as the title for the timeline card.
		if (toFriendTimeLine.equals("1")) {
			msg.title = title;
		}else{
			msg.title = content;
		}
		msg.description = content;
		// A missing image falls back to the bundled icon_dl drawable, so the card always has a
		// thumbnail.
		if (localUrl == null) {
			localUrl = BitmapFactory.decodeResource(context
					.getApplicationContext().getResources(),
					R.drawable.icon_dl);
		}
		// imageZoom brings the thumbnail near 20 KB before setThumbImage encodes it.
		localUrl = imageZoom(localUrl);
		msg.setThumbImage(localUrl);
		SendMessageToWX.Req localReq = new SendMessageToWX.Req();
		localReq.transaction = buildTransaction("webpage");
		localReq.message = msg;
		int imgWX = 0;
		// As in sharePicToWX, "1" maps to scene 0 (chat) and anything else to scene 1 (timeline).
		if (toFriendTimeLine.equals("1")) {
			imgWX = 0;
		} else {
			imgWX = 1;
		}
		localReq.scene = imgWX;
		api.sendReq(localReq);
	}

	/**
	 * 微信好友、朋友圈分享
	 * @param context
	 * @param title
	 * @param content
	 * @param localUrl
	 * @param openUrl
	 * @param toFriendTimeLine
	 */
	public static void shareToWeiXinForPlugin(Context context, String title,
											  String content, Bitmap localUrl, String openUrl,
											  String toFriendTimeLine, String notInstallString) {
		// Same message building as shareToWeiXin, wrapped in an install check; when WeChat is
		// absent, the caller's notInstallString is shown as a short toast instead of sending.
		if (api.isWXAppInstalled()) {
			WXWebpageObject localWXMediaMessage = new WXWebpageObject();
			localWXMediaMessage.webpageUrl = openUrl;
			WXMediaMessage msg = new WXMediaMessage(localWXMediaMessage);
			msg.title = title;
			if (toFriendTimeLine.equals("1")) {
				msg.title = title;
			}else{
				msg.title = content;
			}
			msg.description = content;
			if (localUrl == null) {
				localUrl = BitmapFactory.decodeResource(context
								.getApplicationContext().getResources(),
						R.drawable.icon_dl);
			}
			localUrl = imageZoom(localUrl);
			msg.setThumbImage(localUrl);
			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			localReq.transaction = buildTransaction("webpage");
			localReq.message = msg;
			int imgWX = 0;
			if (toFriendTimeLine.equals("1")) {
				imgWX = 0;
			} else {
				imgWX = 1;
			}
			localReq.scene = imgWX;
			api.sendReq(localReq);
		} else {
			Toast.makeText(context, notInstallString, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 新浪微博分享
	 * @param context
	 * @param desc
	 * @param bitmap
	 */
	public static void shareToSinaBlogForPlugin(final Context context, final String desc,
												final Bitmap bitmap) {
		// Plugin variant of shareToSinaBlog: it uses plain Toasts, and every failure path reports
		// through onSinaBlogShareReturn and then clears the listener, including the invalid-token
		// case where the other variant calls onSinaBlogShareFailed.
		Oauth2AccessToken access = SinaWeboAccessTokenKeeper
				.readAccessToken(context);
		if (access.isSessionValid()) {// 已经授权
			sendMultiMessage(context, desc, bitmap);
		} else {
			mSsoHandler.authorize(new WeiboAuthListener() {
				@Override
				public void onCancel() {
					if (sblisener != null) {
						sblisener.onSinaBlogShareReturn();
						// Cleared after notifying so the listener fires once per share attempt.
						sblisener = null;
					}
					Toast.makeText(context, context.getString(R.string.act_share_send_cancel), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(Bundle values) {
					Oauth2AccessToken access = Oauth2AccessToken
							.parseAccessToken(values);
					if (access.isSessionValid()) {
						// 保存Token
						SinaWeboAccessTokenKeeper.writeAccessToken(
								context, access);
						sendMultiMessage(context, desc,
								bitmap);
					} else {
						// When the token is invalid but the bundle has an authorisation "code",
						// the code is appended to the failure toast on a second line.
						String code = values.getString("code");
						String message = context.getString(R.string.auth_fail);
						if (!TextUtils.isEmpty(code)) {
							message = message + "\nObtained the code: " + code;
						}
						Toast.makeText(context, message,
								Toast.LENGTH_SHORT).show();
						if (sblisener != null) {
							sblisener.onSinaBlogShareReturn();
							sblisener = null;
						}

					}

				}

				@Override
				public void onWeiboException(WeiboException e) {
					if (sblisener != null) {
						sblisener.onSinaBlogShareReturn();
						sblisener = null;
					}
					Toast.makeText(context,
							context.getString(R.string.auth_fail) + ":" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Normalises share text: full-width 【】 and ！ become ASCII [ ] and !, 『 and 』 are removed, and
	 * the ends are trimmed; e.g. "【新品】！" becomes "[新品]!". A null input throws.
	 */
	public static String stringFilter(String str) {
		str=str.replaceAll("【","[").replaceAll("】","]").replaceAll("！","!");
		String regEx="[『』]"; // 清除掉特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	/**
	 * @Title: isSoftwareInstalled
	 * @Description: 是否安装第三方应用
	 */
	private static boolean isSoftwareInstalled(Context context,
			String packageName) {
		// This returns true when the package is found and false when the lookup throws or yields
		// nothing.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			// getPackageInfo throws NameNotFoundException for an absent package; the catch turns
			// that, or any other failure, into null.
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			packageInfo = null;
		}
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Scales the bitmap to the requested size using separate horizontal and vertical factors, so
	 * the aspect ratio is only kept if the caller keeps it; e.g. 600x400 to 300x200 uses 0.5 and
	 * 0.5.
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// Casting the float width and height back to int covers the whole source image; the matrix
		// does the resizing.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
		return bitmap;
	}
	/**
	 * Bound to the main looper, so messages posted from any thread show their toast on the UI
	 * thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			switch (msg.what) {

			case MSG_NOINSTALL_WEIXIN:
			case MSG_NOINSTALL_QQ:
			case MSG_NOINSTALL_QZONE:

				// msg.obj must be the Context placed by the sender, and the toast text is the
				// "errorhint" string from the message data; other what codes are ignored.
				Toast.makeText((Context) msg.obj, b.getString("errorhint"),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * @decription : 微信分享监听
	 */
	public interface WXShareLisener {
		/**
		 * Stored by setWXLisener and returned by getWXLisener; none of its callbacks are called in
		 * this class.
		 */
		void onWXShareFailed();

		void onWXshareSuccess();
	}

	/**
	 * @decription : 分享点击事件监听
	 */
	public interface ClickEventListener {
		/**
		 * Implemented by callers and stored via setClickEventLisener; this class never invokes it.
		 */
		void setClickEvent(String url);
	}

	/**
	 * @decription : 新浪微博监听
	 */
	public interface SinaBlogShareLisener {
		/**
		 * sendMultiMessage and the plugin share paths only call onSinaBlogShareReturn, and
		 * shareToSinaBlog also calls onSinaBlogShareFailed; onSinaBlogshareSuccess is not called
		 * here.
		 */
		void onSinaBlogShareFailed();

		void onSinaBlogShareReturn();

		void onSinaBlogshareSuccess();
	}

}
