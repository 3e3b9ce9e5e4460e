/*
 * Base screen that network-driven activities extend. It checks connectivity before running a
 * network task, shows and hides a loading dialog from each task's lifecycle callbacks, and passes
 * results to overridable onNetResult overloads only while the screen is not finishing. Dialogs
 * requested between onSaveInstanceState and the next onResume are queued in mDialogList and shown
 * when onResume runs. Login requests collect LoginListener objects, which are answered and cleared
 * when a login or login-cancel UserEvent arrives over the event bus; the screen registers on the
 * bus in onCreate and unregisters in onDestroy. It also keeps the font scale at its default, looks
 * up services by name, and routes to the home page on finish for certain source values.
 */
package com.mivaro.mobile;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mivaro.mobile.pagerule.PageConstant;
import com.mivaro.detect.service.DetectHandler;
import com.mivaro.mobile.components.dialog.CustomDialog;
import com.mivaro.mobile.components.dialog.LoadingDialog;
import com.mivaro.mobile.components.dialog.SuningDialogFragment;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonArrayTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.components.toast.SuningToaster;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.module.BaseModule;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.sale.SaleService;
import com.mivaro.service.ebuy.service.statistics.StatisticsActivity;
import com.mivaro.service.ebuy.service.statistics.StatisticsTools;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.system.NetConnectService;
import com.mivaro.service.ebuy.service.transaction.TransactionService;
import com.mivaro.service.ebuy.service.user.LoginListener;
import com.mivaro.service.ebuy.service.user.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：网络Activity
 *
 */
public abstract class SuningNetworkActivity extends StatisticsActivity implements EventBusSubscriber {
	
    protected final String TAG = getClass().getSimpleName();

    /**
     * Length in milliseconds of the quiet period after a no-network toast, during which further
     * no-network toasts are suppressed: 5 * 1000 = 5000.
     */
    private static final long TOAST_INTERVAL = 5 * 1000;
    
    
    /**
     * Receives every touch event before normal dispatch; it is created in onCreate, so touches are
     * expected only after creation.
     */
    private DetectHandler handler;
    private LoadingDialog.Controller mLoadingController;
    /**
     * Non-null only from onSaveInstanceState until the next onResume. While it exists, showDialog
     * and showLoadingView add dialogs to it instead of showing them.
     */
    private List<SuningDialogFragment> mDialogList;
    
    /**
     * Set in onDestroy. It makes isFinishing report true and stops hideLoadingView from touching
     * the dialog controller.
     */
    private boolean isDestroyed;
    
    /**
     * Value of the "source" intent extra, or 0 if the extra is missing or cannot be read. finish()
     * checks it to decide whether to route home first.
     */
    protected int mSource;
    
    /**
     * Static, so one throttle is shared by every instance of every subclass. It is cleared when a
     * no-network toast is shown and set again 5000 ms later.
     */
    private static boolean NET_NOT_CONNECT_TOAST_ENABLED = true;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        isFirstScreen = true;
        isDestroyed = false;
        
        if(getIntent() != null){
            try {
                // If reading the extra throws, the exception is logged and mSource keeps its
                // default of 0.
                mSource = getIntent().getIntExtra("source", 0);
			} catch (Exception e) {
				SuningLog.e("SuningActivity getIntExtra", e);
			}
        }
        
        handler = new DetectHandler(this);
        // Login, exit and message events reach the screen through the event bus, as they reach
        // SuningNetworkFragment.
        EventBusProvider.register(this);
        
        //恢复默认配置，使系统字体大小不影响App
        Resources res = getResources();
        // setToDefaults resets fontScale to 1, so this overrides any font size set by the user at
        // the system level. getResources repeats the same reset whenever the scale drifts.
        Configuration config = new Configuration();
        config.setToDefaults();     
        try{        
        	// Any ClassCastException is logged and swallowed, so creation continues with the
        	// current configuration.
        	res.updateConfiguration(config,res.getDisplayMetrics());
        }catch(ClassCastException e){
        	SuningLog.e("Resources.updateConfiguration", e);
        }
   
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        
        isOnResume = true;
        

		/** 弹框 **/
        if (mDialogList != null) {
        	// Shows the dialogs queued since onSaveInstanceState, in the order they were added.
        	// Nulling the list afterwards makes later dialogs show at once again.
        	for(SuningDialogFragment dialog : mDialogList){
        		dialog.show(getFragmentManager(),dialog.getName());
        	}
            mDialogList.clear();
            mDialogList = null;
        }
        
        // Runs on every resume, but its dialog appears only once per stored failure, because
        // checkIsAutoLoginFail clears the stored values after showing it.
        checkIsAutoLoginFail();

    }
    
    
    @Override
    protected void onPause(){
        isOnResume = false;
        super.onPause();
    }
    
    @Override
    protected void onDestroy(){
        isDestroyed = true;
        EventBusProvider.unregister(this);
        super.onDestroy();
    }
    
    @Override
    public boolean isFinishing() {
        // Returns true from onDestroy onward even if the platform reports otherwise. Result
        // delivery, loading views and dialogs all use this check to stop work on a dead screen.
        return isDestroyed || super.isFinishing();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Starts the deferred-dialog queue. From here until onResume, dialogs are queued instead
        // of committed to the fragment manager.
        mDialogList = new ArrayList<>();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Exceptions from either the detector or the normal dispatch are logged, and the event
            // is reported as not handled by returning false.
            handler.invoke(ev);
            return super.dispatchTouchEvent(ev);
        }catch (Exception e) {
            SuningLog.e("dispatchTouchEvent exception", e);
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Only the first back-key event counts; auto-repeat events (repeat count above 0) skip the
        // hook. If onBackKeyPressed returns true, the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (onBackKeyPressed()) {
                return true;
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    
    /**
     * Hook for subclasses; returning true consumes the back key here and also on the loading
     * dialog's back press.
     */
    protected boolean onBackKeyPressed(){
        return false;
    }
    
    
    @Override
    public void finish() {		
        
        // For these four source values the home page is opened before this screen closes.
        // ExitAppEvent sets mSource to 0 first so that exiting does not route home.
        if(mSource == 3
            || mSource == 1
            || mSource == 2
            || mSource == 7
        		){ //主导航条
            BaseModule.pageRouter(this, 0, PageConstant.EbuyPageCode.PAGE_HOME, null);
        }
               
        super.finish();
    }


    public int getSource(){
        return mSource;
    }
    

    /*begin 页面统计相关*/
    /**返回当前页的标题，用作页面统计名称
     * @return 
     **/
    public abstract String getStatisticsTitle();
    
    @Override
	public final String getPagerStatistics() {
		// 默认使用StatisticsTitle作为页面统计名称
        return getStatisticsTitle();
    }  
    
    
    /**
     * @param clickno 点击事件 
     */
    public void setClickEvent(String clickno) {
    	
    	// Empty or null click codes are dropped before reaching StatisticsTools.
    	if (TextUtils.isEmpty(clickno)) {
               return;
        }
    	StatisticsTools.setClickEvent(clickno);
     }
    /*end  页面统计相关*/
	
	
	/*begin 网络请求相关*/
	@Override
	public void onSuningEvent(ExitAppEvent event) {
	    // Resetting the source stops finish() from opening the home page during an app exit.
	    mSource = 0;
	    finish();
	}
	
	public final <T> void executeNetTask(SuningNetTask<T> task){
	    // When offline, the task is not started and no lifecycle callback fires; only the
	    // throttled toast appears.
	    if(!isNetworkAvailable()) {
	        showNetworkErrorToast();
	        return;
	    }
	    if(task != null) {
	        // Sends results through mNetResultLitener and loading state through
	        // mTaskLifecycleCallbacks, so every task run here uses the isFinishing filter and the
	        // shared loading dialog.
	        task.setOnResultListener(mNetResultLitener);
	        task.setLifecycleCallbacks(mTaskLifecycleCallbacks);
	        task.execute();
	    }
	}

    public final void doDelayLoad(final Runnable loadingRunnable,final Handler myHandler) {
            // Two hops: first the decor view's queue, then myHandler's. loadingRunnable therefore
            // runs only after the view work already posted ahead of it.
            getWindow().getDecorView().post(new Runnable() {
                	@Override
                        public void run() {
                            myHandler.post(loadingRunnable);
                        }
            });
    }
	
	
	public  void showNetworkErrorToast() {
	    // Example: a call at 0 s shows the toast, a call at 3 s is silent, and a call after 5 s
	    // shows it again.
	    if (NET_NOT_CONNECT_TOAST_ENABLED) {
	        SuningToaster.showMessage(getApplicationContext(), R.string.network_withoutnet);
	        NET_NOT_CONNECT_TOAST_ENABLED = false;
	        new Handler().postDelayed(new Runnable() {
	            
	            @Override
	            public void run() {
	                NET_NOT_CONNECT_TOAST_ENABLED = true;
	            }
	        }, TOAST_INTERVAL);
	    }
	}
	
	/**
	 * 监听网络请求结果事件
	 */
	private SuningNetTask.OnResultListener mNetResultLitener = new SuningNetTask.OnResultListener() {
		
		@Override
		public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
			
			// Results that arrive after the screen finishes or is destroyed are dropped, so
			// subclasses never handle them.
			if (isFinishing()) {
				return;
			}
			
			// The two checks are independent, so a task matching both types gets both overloads,
			// JSON object first.
			if(task instanceof SuningJsonTask){
				onNetResult((SuningJsonTask)task, result);
			}
			if(task instanceof SuningJsonArrayTask){
				onNetResult((SuningJsonArrayTask)task, result);
			}
			
		}
		
	}; 
	
    /**
     * 监听网络请求状态事件
     */
	private SuningNetTask.LifecycleCallbacks mTaskLifecycleCallbacks = new SuningNetTask.LifecycleCallbacks() {
		
		@Override
		public <T> void onStart(SuningNetTask<T> task) {
		    
		    // Loading type 0 means the task runs with no loading dialog at all.
		    if(task.getLoadingType() == 0) return;
			showLoadingView(task.isLoadingCancelable());
			
		}
		
		@Override
		public <T> void onCanceled(SuningNetTask<T> task) {
		    
		    if(task.getLoadingType() == 0) return;
			hideLoadingView();
			
		}
		
		@Override
		public <T> void onFinished(SuningNetTask<T> task) {

		    // Type 2 shows the dialog on start but leaves it up when the task finishes; it is
		    // hidden only on cancel or by an explicit hideLoadingView call. Any other non-zero
		    // type hides it here.
		    if(task.getLoadingType() == 0
	           || task.getLoadingType() == 2) return;
		    
			hideLoadingView();
			
		}
		
	};
	
	/**
	 * 网络请求监听SuningJsonTask（json）请求结果
	 * @param task
	 * @param result
	 */
	public void onNetResult(SuningJsonTask task, SuningNetResult result) {
		
	}
	
	/**
	 * 网络请求监听SuningJsonArrayTask（json array）请求结果
	 * @param task
	 * @param result
	 */
	public void onNetResult(SuningJsonArrayTask task, SuningNetResult result) {
		
	}
	
	/*end 网络请求相关*/
	
	/*begin 登录相关*/
	            
    private List<LoginListener> mLoginListenerList;
    
    /*判断是否已经执行完OnResume,即当前界面是否在前台*/
    private boolean isOnResume = false;
    /*判断是否首次获得窗口焦点*/
    private boolean isFirstScreen = true;
    /**
     * 前往登录，原来已登录则直接返回结果
     */
    public synchronized void gotoLogin() {
        // Null listener: the login flow still starts, and null entries are skipped when results
        // are delivered.
        gotoLogin(null);
    }
    
    /**
     * 前往登录，原来已登录则直接返回结果
     */
    public synchronized void gotoLogin(LoginListener loginListener) {
        gotoLogin(loginListener, null, null);
    }

    /**
     * 前往登录，原来已登录则直接返回结果
     */
    public synchronized void gotoLogin(LoginListener loginListener, String loginId, String targetUrl) {
        // Example while logged out: the call with A creates the list and adds A below. A later
        // call with B adds B in the else branch, so the contains check below skips it. When logged
        // in, nothing is stored and the listener is answered at once.
        if (mLoginListenerList == null) {
            mLoginListenerList = new ArrayList<LoginListener>();
        } else {//非空，判重
            // When the list already holds listeners and the user is logged out, a new one is added
            // only if absent. Duplicates are not stored.
            if (!isLogin() && !mLoginListenerList.isEmpty() && !mLoginListenerList.contains(loginListener)) {
                mLoginListenerList.add(loginListener);
            }
        }

        if (!isLogin()) {
            if (!mLoginListenerList.contains(loginListener)) {
                mLoginListenerList.add(loginListener);
            }
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(loginId)) {
                bundle.putString("loginId", loginId);
            }
            if (!TextUtils.isEmpty(targetUrl)) {
                bundle.putString("targetUrl", targetUrl);
            }
            // Page code 1052 gets loginId and targetUrl only when they are non-empty.
            BaseModule.pageRouter(this, 0, 1052, bundle);
        } else {
            if (loginListener != null) {
                // Code 1 means success, the same code onSuningEvent sends after a login.
                loginListener.onLoginResult(1);
            }
        }
    }
    
    
    @Override
    public void onSuningEvent(UserEvent userEvent) {
        // 只处理登录事件
        if (userEvent.getEventType() != UserEvent.TYPE_LOGIN && userEvent.getEventType() != UserEvent.TYPE_LOGIN_CANCEL) {
            return;
        }

        if (mLoginListenerList == null || mLoginListenerList.isEmpty()) {
            return;
        }

        // The result is read from UserService, not from the event type, so a cancel event still
        // reports 1 if the user is logged in by then.
        int rc = isLogin() ? 1 : 3;

        for (LoginListener loginListener : mLoginListenerList) {
            if (loginListener == null) {
                continue;
            }
            loginListener.onLoginResult(rc);
        }
        // Every waiting listener is answered once, and clearing the list stops it from being
        // notified again by later events.
        mLoginListenerList.clear();
    }
    
    
    public boolean isLogin(){
        UserService userService = getUserService();
        
        // Without a registered user service, the user counts as logged out.
        if(userService != null){
            return userService.isLogin();
        }
        
        return false;
    }
    
    
    /**
     * 函数名称:getService
     * @param serviceName 服务名称
     * 功能描述:按服务名称获取服务
     * @return SuningService
     */ 
    public SuningService getService(String serviceName){
        // Each typed getter below casts the looked-up service. A service registered under a name
        // with a different type throws ClassCastException.
        return BaseModule.getService(serviceName);
    }
    
    public UserService getUserService(){
        return (UserService)getService("user");
    }
    
    public TransactionService getShopcartService(){
        return (TransactionService)getService("shop_cart");
    }
    
    public DeviceInfoService getDeviceInfoService(){
        return (DeviceInfoService)getService("device_info");
    }
    
    public LocationService getLocationService (){
        return (LocationService)getService("location");
    }        

    public SaleService getSaleService (){
        return (SaleService)getService("SALE");
    }

   
    public int getScreenWidth() {
        return getDeviceInfoService().getScreenWidth(this);
    }
    
    public int getScreenHeight() {
        return getDeviceInfoService().getScreenHeight(this);
    }
    
    public String getCityId() {
        return getLocationService().getCityB2CCode();
    }
    
    /** 
     * 检查网络是否可用
     * @return 
     */
    public boolean isNetworkAvailable() {
        NetConnectService netService = (NetConnectService)getService("net_connect");
        return netService.isNetworkAvailable();
    }
    
    
    public void showLoadingView(){
        showLoadingView(true);
    }


    /**
     * 显示loadingView
     * @param cancelable
     */
    public void showLoadingView(boolean cancelable) {
        // The default back action runs the subclass's onBackKeyPressed and finishes the screen
        // only if it returns false.
        showLoadingView(cancelable, new LoadingDialog.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                if (!onBackKeyPressed()) {
                    SuningNetworkActivity.this.finish();
                }
            }
        });
    }
    
    public void showLoadingView(boolean cancelable, LoadingDialog.OnBackPressedListener onBackPressedListener) {

        if (isFinishing()) {
            return;
        }

        // The controller is created once, so only the back listener passed on the first call is
        // kept; listeners passed on later calls are ignored.
        if (mLoadingController == null) {
            mLoadingController = new LoadingDialog.Controller();
            mLoadingController.setOnBackPressedListener(onBackPressedListener);
        }
        SuningDialogFragment loadingDialog = mLoadingController.getLoadingDialg();
        // Cancelability is applied on every call, so the latest caller's setting wins for the
        // shared dialog.
        loadingDialog.setCancelable(cancelable);

        if (isFinishing()) {
            SuningLog.e("activity isFinishing, showLoadingView canceled");
        } else {
            if (mDialogList == null) {
                mLoadingController.show(getFragmentManager());
            } else {
                // While dialogs are deferred, the shared loading dialog is queued at most once,
                // however many tasks start.
                if (!mDialogList.contains(mLoadingController.getLoadingDialg())) {
                    mDialogList.add(mLoadingController.getLoadingDialg());
                }
            }
        }

    }

    
    public void hideLoadingView(){
        // Called after destroy, this does nothing, which keeps the dialog controller untouched on
        // a dead screen.
        if(!isDestroyed && mLoadingController != null) {
            mLoadingController.dismiss();
        }
    }
    
    /**
     * 显示可弹窗提示信息
     * @param messageResId
     */
    public void displayAlertMessag(int messageResId) {
        displayAlertMessag(getText(messageResId));
    }
    
    /**
     * 显示可弹窗提示信息
     * @param message
     */
    public void displayAlertMessag(CharSequence message) {
        // Non-cancelable, with one right button labelled by R.string.pub_confirm and no click
        // listener.
        SuningDialogFragment dialog = new CustomDialog.Builder().setMessage(message).setRightButton(getString(R.string.pub_confirm), null).setCancelable(false).create();
        showDialog(dialog);
    }
    
    /**
     * 显示可弹窗提示信息
     * @param message
     */
    public void displayAlertMessag(CharSequence message, CharSequence buttonText) {
        SuningDialogFragment dialog = new CustomDialog.Builder().setMessage(message).setRightButton(buttonText, null).setCancelable(false).create();
        showDialog(dialog);
    }

    public void displayAlertMessag(CharSequence message, CharSequence buttonText, View.OnClickListener buttonListener) {
        SuningDialogFragment dialog = new CustomDialog.Builder().setMessage(message).setRightButton(buttonText, buttonListener).setCancelable(false).create();
        showDialog(dialog);
    }

    /**
     * 显示弹窗
     */
    public void displayDialog(CharSequence title, CharSequence message, CharSequence leftButtonText, View.OnClickListener leftButtonListener,CharSequence rightButtonText,View.OnClickListener rightButtonListener) {
        // This overload always builds a non-cancelable dialog.
        displayDialog(title, message, false, leftButtonText, leftButtonListener, rightButtonText, rightButtonListener);
    }
    
    /**
     * 显示弹窗
     */
    public void displayDialog(CharSequence title, CharSequence message, boolean cancelable, CharSequence leftButtonText, View.OnClickListener leftButtonListener, CharSequence rightButtonText, View.OnClickListener rightButtonListener) {
        SuningDialogFragment dialog = new CustomDialog.Builder().setTitle(title).setMessage(message).setLeftButton(leftButtonText, leftButtonListener).setRightButton(rightButtonText, rightButtonListener).setCancelable(cancelable).create();
        showDialog(dialog);

    }

    /**
     * 显示弹窗
     */
    public void displayDialog(CharSequence title, CharSequence message, boolean cancelable, 
                                CharSequence ltbtn, int ltbtncolor, int ltbtnbg, View.OnClickListener lbtnlistener, 
                                CharSequence rtbtn, int rtbtncolor,  int rtbtnbg, View.OnClickListener rbtnlistener) {
        SuningDialogFragment dialog = new CustomDialog.Builder().setTitle(title).setMessage(message).setLeftButton(ltbtn, ltbtncolor, ltbtnbg, lbtnlistener).setRightButton(rtbtn, rtbtncolor, rtbtnbg, rbtnlistener).setCancelable(cancelable).create();
        showDialog(dialog);

    }
    
    public void showDialog(SuningDialogFragment dialog) {
        
        // A dialog requested after finishing is dropped rather than queued.
        if(isFinishing()){
            return;            
        }
        
        // While state is saved, the dialog waits in the queue until onResume shows it under its
        // own name.
        if (mDialogList != null) {
            mDialogList.add(dialog);
        } else {
        	dialog.show(getFragmentManager(), dialog.getName());
        }
    }
    
    /**
     * 显示Toast提示信息
     * @param messageResId
     */
    public void displayToast(int messageResId){
        displayToast(getText(messageResId));
    }

    /**
     * 显示Toast提示信息
     * @param message
     */
	public void displayToast(CharSequence message) {
		SuningToaster.showMessage(getApplicationContext(), message);
	}
	
	
	/*end 登录相关*/
	
	
	/*begin  保持默认字体大小，不受系统字体设置影响*/  
    @Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        // The returned Resources is not used; the call exists only so that getResources resets the
        // font scale before the new configuration is applied.
        if (newConfig.fontScale != 1) // 非默认值  
            getResources();  
        super.onConfigurationChanged(newConfig);  
    }  
  
    @Override  
    public Resources getResources() {  
        Resources res = super.getResources();  
        // Example: with a system font scale of 1.3, the configuration is reset to defaults,
        // bringing the scale back to 1 on each call until the system value changes.
        if (res.getConfiguration().fontScale != 1) {//非默认值  
            Configuration newConfig = new Configuration();  
            newConfig.setToDefaults();//设置默认  
            res.updateConfiguration(newConfig, res.getDisplayMetrics());  
        }  
        return res;  
    }
    /*end  保持默认字体大小，不受系统字体设置影响*/
    
	
    /**
     * activity完整展示出来时调用，此时调用onWindowFoucusChanged
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // isFirstScreen is set to true in onCreate, so onPageShowed runs once per instance, on the
        // first focus change, whether focus is gained or lost.
        if(isFirstScreen) {
            onPageShowed();
            isFirstScreen = false;
        }
    }
    
    /**
     * activity完整展示出来时调用，此时调用onWindowFoucusChanged
     */
    protected void onPageShowed(){
    }

    /**
     * 检测自动登录SDK返回的错误状态
     */
    public void checkIsAutoLoginFail() {
    	
    	// A non-zero stored fail type means a failure is waiting to be reported; 0 means there is
    	// nothing to do.
    	int failType = SuningSP.getInstance().getPreferencesVal("sucureType", 0);
    	if(failType == 0){
    		return;
    	}

		String url = SuningSP.getInstance().getPreferencesVal("sucureUrl", "");
		showErrorDialog(url, failType);
		
		// Both keys are reset after the dialog is requested, so the same failure is not shown
		// again on the next resume.
		SuningSP.getInstance().putPreferencesVal("sucureType", 0);
		SuningSP.getInstance().putPreferencesVal("sucureUrl", "");
    	
    }
    
    /**
     * 展示错误信息
     * @param secureUrl
     * @param failType
     */
    private void showErrorDialog(final String secureUrl, int failType){
        
    	CharSequence btnText = "";
    	CharSequence cancelbtnText = "";
    	CharSequence message = "";
        
        // Fail types 1 and 2 choose the texts; any other non-zero type leaves the message and both
        // button labels empty.
        if(failType == 1){
        	
        	btnText = getText(R.string.secure_check_dialog_confirm);
        	cancelbtnText = getText(R.string.secure_check_dialog_cancel);
        	message = getText(R.string.dialog_msg_go2secure_check);
        	
        } else if(failType == 2){
        	
        	btnText = getText(R.string.logon_fail_dialog_confirmbtn_hint);
        	cancelbtnText = getText(R.string.app_dialog_cancel);
        	message = getText(R.string.logon_fail_dialog_content_hint);
        }
        
        View.OnClickListener cancleListener = new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                
            	Bundle bundle = new Bundle();
                bundle.putString("background", secureUrl);
                
                // Both buttons open page 600001 with the stored URL under "background"; they
                // differ only in their labels.
                BaseModule.pageRouter(SuningNetworkActivity.this, 0, 600001, bundle);
            }
        
        };
        
        View.OnClickListener confirmListener = new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("background", secureUrl);
                
                BaseModule.pageRouter(SuningNetworkActivity.this, 0, 600001, bundle);
            }

        };
        
        // No title, and non-cancelable through the six-argument displayDialog. While dialogs are
        // deferred, it goes through showDialog's queue.
        displayDialog(null, message, cancelbtnText, cancleListener, btnText, confirmListener);

    }

	

}
