/*
 * Keeps the user's current delivery address (province, city and district codes) and shares it
 * across the app. At construction the address is loaded as JSON from preferences, or a built-in
 * default is used. Every accepted change is written to public cookies, saved again and pushed to
 * registered CityWatcher objects. Region lists are fetched by task objects that report back
 * through onResult, keyed by task id, with the caller's callback carried in the task tag. An
 * address missing required codes is repaired asynchronously through those same queries. The query
 * methods read mContext and mDBHelper, which are only set in onApplicationCreate.
 */
package com.mivaro.service.ebuy.service.location;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningDBHelper;
import com.mivaro.mobile.ebuy.snsdk.database.SuningDBWatcher;
import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.ebuy.snsdk.util.SuningUrlUtil;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.service.base.SuningService;
import com.mivaro.service.ebuy.service.location.localization.EBuyLocation;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;
import com.mivaro.service.ebuy.service.location.model.Town;
import com.mivaro.service.ebuy.service.location.task.AllCityTask;
import com.mivaro.service.ebuy.service.location.task.CityTask;
import com.mivaro.service.ebuy.service.location.task.DistrictTask;
import com.mivaro.service.ebuy.service.location.task.ProvinceTask;
import com.mivaro.service.ebuy.service.location.task.StoreTask;
import com.mivaro.service.ebuy.service.location.task.TownTask;
import com.mivaro.service.ebuy.service.location.util.LocationUtil;

import java.net.URI;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as an application-lifecycle service and as the shared result listener for every location
 * task it starts, so all task results come back through onResult.
 */
public class LocationService implements SuningService, SuningNetTask.OnResultListener {

	/**
	 * Preferences key for the JSON form of the last accepted address; saveAddress writes it and
	 * getLatestAddress reads it back.
	 */
	private static final String KEY_LATEST_ADDRESS_V2 = "latest_address_v2";
	
	/**
	 * Preferences key for the region-data version that updateAllCity last accepted; the city,
	 * district, town and address-lookup tasks are given this value, with an empty string when none
	 * is stored.
	 */
	private static final String KEY_LATEST_ADDRESS_VERSION = "latest_address_version";
	
	/**
	 * Task ids that onResult switches on to decide how to cast the result and which callback type
	 * the tag must be.
	 */
	private static final int TASK_QUERY_PROVINCE = 1;
	private static final int TASK_QUERY_CITY = 2;
	private static final int TASK_QUERY_DISTRICT = 3;
	private static final int TASK_QUERY_TOWN = 4;
	private static final int TASK_QUERY_STORE = 5;
	private static final int TASK_QUERY_ALL_CITY = 6;
	
	/**
	 * True once an address came from preferences or was passed to an update method;
	 * queryAddressNotDefault uses it to choose between the current address and a location-based
	 * lookup.
	 */
	private boolean hasUpdate;
	
	/** 用户地址 */
	private SNAddress mAddress;
	
	/** 上下文 */
	private Context mContext;
	
	/** 本地数据库操作帮助类 */
	private SuningDBHelper mDBHelper;
	
	/** GPS定位点 */
	private EBuyLocation mLocation;
	
	/**
	 * Created lazily on first add; duplicates are allowed, and every copy is notified on each
	 * change.
	 */
	private ArrayList<CityWatcher> mCityListeners;
	
	/**
	 * Listeners waiting for the first-launch location step; created lazily and cleared after they
	 * are notified once.
	 */
	private ArrayList<EnterAppLocationListener> mLocationListeners;
	
	/**
	 * Read and written only while holding the LocationService class lock, so a listener is either
	 * queued before completion or called at once after it, never both.
	 */
	private boolean isEnterAppLocationCompleted = false;
	
	/** 数据库监听器 */
	private SuningDBWatcher mDBWatcher = new SuningDBWatcher() {
		
		// Creates the five region cache tables when the database is first created; an SQL error is
		// logged and the remaining tables are skipped.
		@Override
		public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connSource) {
			try {
				TableUtils.createTableIfNotExists(connSource, Province.class);
				TableUtils.createTableIfNotExists(connSource, City.class);
				TableUtils.createTableIfNotExists(connSource, District.class);
				TableUtils.createTableIfNotExists(connSource, Town.class);
				TableUtils.createTableIfNotExists(connSource, Store.class);
			} catch (SQLException e) {
				SuningLog.e(this, e);
			}
		}
		
		// Any version change drops all five tables and rebuilds them empty, so cached region data
		// is discarded and must be fetched again.
		@Override
		public void onUpgrade(SQLiteDatabase database, ConnectionSource connSource, int oldVersion, int newVersion) {
			try {
				TableUtils.dropTable(connSource, Province.class, true);
				TableUtils.dropTable(connSource, City.class, true);
				TableUtils.dropTable(connSource, District.class, true);
				TableUtils.dropTable(connSource, Town.class, true);
				TableUtils.dropTable(connSource, Store.class, true);
				onCreate(database, connSource);
			} catch (SQLException e) {
				SuningLog.e(this, e);
			}
		}
	};
	
	/**
	 * Bound to the main looper, so the callbacks it runs are invoked on the main thread; it is
	 * passed to tasks run in database-first mode.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// Only province results are handled here; messages with any other what value are
			// ignored by this handler.
			if(msg.what == TASK_QUERY_PROVINCE) {
				List<Province> provinceList = (List<Province>) msg.obj;
				callQueryProvinceResult(provinceList);
			}
		}
		
	};
	
	/** 等待省份列表查询结果的回调 */
	private List<QueryProvinceCallback> mQueryProvinceCallbacks = new ArrayList<QueryProvinceCallback>();
	
	/**
	 * Restores the saved address at construction, so getAddress and the getters below have a
	 * non-null address from the start.
	 */
	public LocationService() {
		initAddress();
	}
	
	/**
	 * Builds new objects on each call, stamped with the current time; the address is made from the
	 * district, which carries its city and province.
	 */
	public static final SNAddress getDefaultAddress() {
		long updateDate = System.currentTimeMillis();
		Province province = new Province("江苏", "100", "", "", updateDate);
		City city = new City(province, "南京市", "9173", "025", "1000173", updateDate);
		District district = new District(city, "玄武区", "11365", "0250101", "", updateDate);
		return new SNAddress(district);
	}
	
	/**
	 * A saved address makes hasUpdate true even when it must first be repaired; the cookies are
	 * synchronized with whatever address is current before any repair finishes.
	 */
	private void initAddress() {
		mAddress = getLatestAddress();
		if(mAddress == null) {
			mAddress = getDefaultAddress();
			hasUpdate = false;
		} else {
			if(isIllegalAddress(mAddress)) {
				correctAddress(mAddress);
			}
			hasUpdate = true;			
		}
		synchronizeCookie(mAddress);
	}
	
	/**
	 * Must run before any query method, since each passes mContext or mDBHelper to its task;
	 * registering mDBWatcher lets the helper create or upgrade the region tables.
	 */
	@Override
	public void onApplicationCreate(SNApplication application) {
		mContext = application.getApplication();
		mDBHelper = application.getSuningDBHelper();
		mDBHelper.addDatabaseListener(mDBWatcher);
	}

	@Override
	public void onApplicationExit(SNApplication application) {

	}

	/**
	 * Persists the in-memory address on shutdown, so the last value is restored by initAddress at
	 * next start.
	 */
	@Override
	public void onApplicationDestroy(SNApplication application) {
		// 保存收货地址
		saveAddress(mAddress);
	}

	/**
	 * Central dispatch for all task results; a cancelled task is dropped without calling any
	 * callback.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
		if(task.isCanceled()) {
			return;
		}
		switch(task.getId()) {
			case TASK_QUERY_PROVINCE:
				List<Province> provinceList = (List<Province>) result.getData();
				callQueryProvinceResult(provinceList);
				break;
			case TASK_QUERY_CITY:
				List<City> cityList = (List<City>) result.getData();
				// A tag of the wrong type or a null tag means the result is silently discarded;
				// queryCityList always stores the caller's callback here, which may itself be
				// null.
				if(task.getTag() != null && task.getTag() instanceof QueryCityCallback) {
					QueryCityCallback qcc = (QueryCityCallback) task.getTag();
					qcc.onQueryResult(cityList);
				}
				break;
			case TASK_QUERY_DISTRICT:
				List<District> districtList = (List<District>) result.getData();
				if(task.getTag() != null && task.getTag() instanceof QueryDistrictCallback) {
					QueryDistrictCallback qdc = (QueryDistrictCallback) task.getTag();
					qdc.onQueryResult(districtList);
				}
				break;
			case TASK_QUERY_TOWN:
				List<Town> townList = (List<Town>) result.getData();
				if(task.getTag() != null && task.getTag() instanceof QueryTownCallback) {
					QueryTownCallback qtc = (QueryTownCallback) task.getTag();
					qtc.onQueryResult(townList);
				}
				break;
			case TASK_QUERY_STORE:
				List<Store> storeList = (List<Store>) result.getData();
				if(task.getTag() != null && task.getTag() instanceof QueryStoreCallback) {
					QueryStoreCallback qsc = (QueryStoreCallback) task.getTag();
					qsc.onQueryResult(storeList);
				}
				break;
			// Serves both address lookups and updateAllCity; updateAllCity tags its task with a
			// String, so that result reaches no callback.
			case TASK_QUERY_ALL_CITY:
				if(task.getTag() == null) {
					return;
				}
				Object data = result.getData();
				if(task.getTag() instanceof QueryAddressCallback) {
					QueryAddressCallback qac = (QueryAddressCallback) task.getTag();
					// Only a City result yields an address; any other data, including null, gives
					// the callback null so callers can tell the lookup failed.
					if(data != null && data instanceof City) {
						City city = (City) data;
						qac.onQueryResult(new SNAddress(city));
					} else {
						qac.onQueryResult(null);
					}
				}
				break;
		}
	}

	/**
	 * 查询省份列表
	 * 查询进行中时只登记回调，查询结束后统一回调所有调用者
	 * 
	 * @param forceUpdate 是否强制更新
	 */
	public synchronized void queryProvinceList(boolean forceUpdate, QueryProvinceCallback callback) {
		// Coalesces concurrent requests: while callbacks are pending, a task is already running,
		// so the new callback just joins the list. If the first caller passes null, the list stays
		// empty and the next call starts another task.
		if(!mQueryProvinceCallbacks.isEmpty()) {
			addQueryProvinceCallback(callback);
			SuningLog.i("queryProvinceList", "query province list, on querying...");
			return;
		}
		addQueryProvinceCallback(callback);
		SuningLog.d("queryProvinceList", "start to query province list...");
		ProvinceTask task = new ProvinceTask();
		task.setId(TASK_QUERY_PROVINCE);
		task.setOnResultListener(this);
		// Forced mode skips the local database; otherwise the task gets the DB helper and
		// main-thread handler, and results may arrive either through the handler or through
		// onResult.
		if (forceUpdate) {
			task.execute();
		} else {
			task.execute(mDBHelper, mHandler);
		}
	}
	
	/**
	 * Ignores null and already registered callbacks, so each caller is notified at most once per
	 * round.
	 */
	private void addQueryProvinceCallback(QueryProvinceCallback callback) {
		if(callback != null) {
			synchronized(mQueryProvinceCallbacks) {
				if(!mQueryProvinceCallbacks.contains(callback)) {
					mQueryProvinceCallbacks.add(callback);
				}
			}
		}
	}
	
	/**
	 * Notifies every waiting callback, then clears the list so the next queryProvinceList starts a
	 * new task; a later delivery after clearing finds the list empty and is dropped.
	 */
	private void callQueryProvinceResult(List<Province> provinceList) {
		synchronized(mQueryProvinceCallbacks) {
			if(mQueryProvinceCallbacks.isEmpty()) return;
			for(QueryProvinceCallback callback : mQueryProvinceCallbacks) {
				callback.onQueryResult(provinceList);
			}
			mQueryProvinceCallbacks.clear();			
		}
	}

	/**
	 * 查询指定省的城市列表
	 * 
	 * @param province 指定省
	 * @param forceUpdate 是否强制更新
	 */
	public void queryCityList(Province province, boolean forceUpdate, QueryCityCallback callback) {
		SuningLog.d("queryCityList", "start to query city list...");
		CityTask task = new CityTask(province);
		task.setId(TASK_QUERY_CITY);
		task.setOnResultListener(this);
		String version = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
		task.setVersion(version);
		task.setTag(callback);
		if (forceUpdate) {
			task.execute();
		} else {
			task.execute(mDBHelper, mHandler);
		}
	}

	/**
	 * 查询指定市的地区列表
	 * 
	 * @param city 指定市
	 * @param forceUpdate 是否强制更新
	 */
	public void queryDistrictList(City city, boolean forceUpdate, QueryDistrictCallback callback) {
		SuningLog.d("queryDistrictList", "start to query district list...");
		DistrictTask task = new DistrictTask(city);
		task.setId(TASK_QUERY_DISTRICT);
		task.setOnResultListener(this);
		String version = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
		task.setVersion(version);
		task.setTag(callback);
		if (forceUpdate) {
			task.execute();
		} else {
			task.execute(mDBHelper, mHandler);
		}
	}
	
	/**
	 * 查询指定地区的镇列表
	 * 
	 * @param district 指定地区
	 */
	public void queryTownList(District district, QueryTownCallback callback) {
		SuningLog.d("queryTownList", "start to query town list...");
		TownTask task = new TownTask(district);
		task.setId(TASK_QUERY_TOWN);
		task.setOnResultListener(this);
		String version = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
		task.setVersion(version);
		task.setTag(callback);
		task.execute();
	}
	
	/**
	 * 查询指定地区的门店列表
	 * 
	 * @param district 指定地区
	 * @param supportCShop 是否支持C店
	 */
	public void queryStoreList(District district, boolean supportCShop, QueryStoreCallback callback) {
		SuningLog.d("queryStoreList", "start to query store list...");
		StoreTask task = new StoreTask(district, supportCShop);
		task.setId(TASK_QUERY_STORE);
		task.setOnResultListener(this);
		task.setTag(callback);
		task.execute();
	}
	
	/**
	 * 更新GPS定位点
	 * 
	 * @param location 定位点
	 */
	public void updateLocation(EBuyLocation location) {
		mLocation = location;
	}
	
	/**
	 * 更新用户地址
	 * 
	 * @param address 新地址
	 */
	public void updateAddress(SNAddress address) {
		if(mAddress != null) {
			SuningLog.i("updateAddress", "current success : " + mAddress.toString());
		}
		if(address == null) {
			SuningLog.e("updateAddress", "update address fail : address is null.");
			return;
		}
		// Set even if the repair below later fails, so the current address is then treated as
		// user-chosen.
		if(!hasUpdate) {
			hasUpdate = true;
		}
		boolean isNeedCorrect = isIllegalAddress(address);
		if(isNeedCorrect) {
			correctAddress(address);
		} else {
			SNAddress oldAddress = mAddress;
			mAddress = address;
			sendCityChanged(mAddress, oldAddress);
			SuningLog.d("updateAddress", "update address success : " + mAddress.toString());
		}
	}
	
	/**
	 * 更新用户地址，并通知地址变化，但是排除指定响应者
	 * 
	 * @param address 新地址
	 * @param excludeWatcher 指定排除响应者
	 * @see CityWatcher
	 */
	public void updateAddressExclude(SNAddress address, final CityWatcher excludeWatcher) {
		if(mAddress != null) {
			SuningLog.i("updateAddressInPrivate", "current success : " + mAddress.toString());
		}
		if(address == null) {
			SuningLog.e("updateAddressInPrivate", "update address fail : address is null.");
			return;
		}
		if(!hasUpdate) {
			hasUpdate = true;
		}
		boolean isNeedCorrect = isIllegalAddress(address);
		if(isNeedCorrect) {
			// The repaired result replaces mAddress without checking whether the address changed
			// meanwhile; a failed repair leaves the current address untouched.
			correctAddress(address, new QueryAddressCallback() {
				
				@Override
				public void onQueryResult(SNAddress address) {
					if(address != null) {
						SNAddress oldAddress = mAddress;
						mAddress = address;
						// 设置cookie
						sendCityChangedExclude(mAddress, oldAddress, excludeWatcher);
					} else {
						SuningLog.w("updateAddressInPrivate", "correct address fail.");
					}
				}
			});
		} else {
			SNAddress oldAddress = mAddress;
			mAddress = address;
			// 设置cookie
			sendCityChangedExclude(mAddress, oldAddress, excludeWatcher);
			SuningLog.d("updateAddressInPrivate", "update address success : " + mAddress.toString());
		}
	}
	
	/**
	 * 同步cookie省市区信息
	 * @param address
	 */
	private void synchronizeCookie(SNAddress address) {
		if(address == null) {
			return;
		}
		URI uri;
		try {
			uri = new URI(SuningUrl.WWW_SUNING_COM);
		} catch (URISyntaxException e) {
			SuningLog.e("setLoginCookie", e);
			return;
		}
		String domain = SuningUrlUtil.obtainDomain2(uri.getHost());
		SuningCaller.getInstance().addPublicCookie("cityId", address.getCityB2CCode(), domain);
		SuningCaller.getInstance().addPublicCookie("districtId", address.getDistrictB2CCode(), domain);
		StringBuffer city = new StringBuffer(address.getCityPDCode());
		city.append("_");city.append(address.getCityMDMCode());
		city.append("_");city.append(address.getCityB2CCode());
		SuningCaller.getInstance().addPublicCookie("newCity", city.toString(), domain);
		SuningCaller.getInstance().addPublicCookie("district_pd_code", address.getDistrictPDCode(), domain);
	}
	
	/**
	 * 判断是否是非法地址
	 */
	private boolean isIllegalAddress(SNAddress address) {
		return TextUtils.isEmpty(address.getProvinceB2CCode())
				|| TextUtils.isEmpty(address.getCityB2CCode())
				|| TextUtils.isEmpty(address.getDistrictB2CCode())
				|| TextUtils.isEmpty(address.getDistrictlesCode());
	}
	
	/**
	 * 将非法地址/无法识别的地址，纠正成合法地址
	 * 
	 * @param errorAddress 非法地址
	 */
	private void correctAddress(SNAddress errorAddress) {
		// 未填写省B2C编码，按城市名称查询，匹配省市区，获取对应编码
		if(TextUtils.isEmpty(errorAddress.getProvinceB2CCode())) {
			// With no province code, the city and district names are the only usable keys, so the
			// name lookup path is used; its result replaces mAddress without a staleness check.
			correctAddress(errorAddress, new QueryAddressCallback() {
				
				@Override
				public void onQueryResult(SNAddress address) {
					if(address != null) {
						SNAddress oldAddress = mAddress;
						mAddress = address;
						sendCityChanged(mAddress, oldAddress);
						SuningLog.d("updateAddress", "correct address with no province b2c code success.");
					} else {
						SuningLog.e("updateAddress", "correct address with no province b2c code fail.");
					}
				}
			});
			return;
		} 
		// 未填写城市B2C编码，获取该省的首个城市及其首个区
		if(TextUtils.isEmpty(errorAddress.getCityB2CCode())) {
			SuningLog.e("updateAddress", "city b2c code is empty, set first city of province.");
			// 获取当前城市列表
			// 1.从本地数据库查询
			// 2.使用省份信息、服务端查询
			long updateTime = System.currentTimeMillis();
			Province province = new Province(errorAddress.getProvinceName(), 
					errorAddress.getProvinceB2CCode(), 
					errorAddress.getProvincePDCode(), 
					errorAddress.getProvinceMDMCode(),
					updateTime);
			// Captures the address current when the query starts; if another update replaces
			// mAddress before the cities arrive, the result is dropped so it cannot overwrite the
			// newer choice.
			final SNAddress latestAddress = mAddress;
			queryCityList(province, false, new QueryCityCallback() {
				
				@Override
				public void onQueryResult(List<City> cityList) {
					if(!latestAddress.equals(mAddress)) {
						return;
					}
					if(cityList == null || cityList.isEmpty()) {
						SuningLog.e("updateAddress", "correct city fail.");
					} else {
						SuningLog.d("updateAddress", "correct city success.");
						// 选择第一条数据
						SNAddress address = new SNAddress(cityList.get(0));
						// 获取该城市的第一个区
						correctDistrict(address);
					}
				}
			});
			return;
		}
		// 仅未填区B2C、LES编码，获取该城市的首个区B2C、LES编码
		if(TextUtils.isEmpty(errorAddress.getDistrictB2CCode())
				|| TextUtils.isEmpty(errorAddress.getDistrictlesCode())) {
			// Reached only when both province and city codes exist; either district code missing
			// triggers replacement with the city's first district.
			correctDistrict(errorAddress);
		}
	}
	
	/**
	 * Resolves an address from its city name and then its district name; both names are required,
	 * and without them the callback gets null synchronously. Flow: queryAddressByCityName, then
	 * the private overload matches the district within that city.
	 */
	public void correctAddress(SNAddress errorAddress, final QueryAddressCallback callback) {
		if(TextUtils.isEmpty(errorAddress.getCityName())
			||TextUtils.isEmpty(errorAddress.getDistrictName())) {
			if(callback != null) {
				callback.onQueryResult(null);
			}
			return;
		}
		// Copied into a final local so the anonymous callback can use it after this method
		// returns.
		final String districtName = errorAddress.getDistrictName();
		queryAddressByCityName(errorAddress.getCityName(), new QueryAddressCallback() {
			
			@Override
			public void onQueryResult(SNAddress address) {
				correctAddress(address, districtName, callback);
			}
		});
	}
	
	/**
	 * 在指定城市的区列表中按名称匹配区，回调匹配到的地址
	 */
	private void correctAddress(SNAddress address, final String districtName, final QueryAddressCallback callback) {
		// If the city-name lookup produced no address, the callback gets null.
		if(address == null || TextUtils.isEmpty(districtName)) {
			if(callback != null) {
				callback.onQueryResult(null);
			}
			return;
		}
		// The address from the city lookup is rebuilt into Province and City objects because
		// queryDistrictList takes a City.
		long updateTime = System.currentTimeMillis();
		Province province = new Province(address.getProvinceName(), 
				address.getProvinceB2CCode(), 
				address.getProvincePDCode(), 
				address.getProvinceMDMCode(), 
				updateTime);
		City city = new City(province, 
				address.getCityName(),
				address.getCityB2CCode(), 
				address.getCityPDCode(), 
				address.getCityMDMCode(),
				updateTime);
		queryDistrictList(city, false, new QueryDistrictCallback() {
			
			@Override
			public void onQueryResult(List<District> districtList) {
				if(districtList == null || districtList.isEmpty()) {
					if(callback != null) {
						callback.onQueryResult(null);
					}
				} else {
					for(District district : districtList) {
						// Names are compared through LocationUtil.isAddressNameEquals rather than
						// equals, and the first match in list order wins.
						if(LocationUtil.isAddressNameEquals(district.getName(), districtName)) {
							if(callback != null) {
								callback.onQueryResult(new SNAddress(district));
							}
							return;
						}
					}
					if(callback != null) {
						callback.onQueryResult(null);
					}
				}
			}
		});
	}
	
	/**
	 * 纠正区信息
	 * 
	 * @param errorAddress
	 */
	private void correctDistrict(SNAddress errorAddress) {
		if(TextUtils.isEmpty(errorAddress.getProvinceB2CCode())
				|| TextUtils.isEmpty(errorAddress.getCityB2CCode())) {
			SuningLog.e("correctDistrict", "province b2c code & city b2c code are empty, correct fail.");
			return;
		}
		SuningLog.e("updateAddress", "district b2c code is empty, set first district of city.");
		// 获取当前城市的区列表
		long updateDate = System.currentTimeMillis();
		Province province = new Province(errorAddress.getProvinceName(), 
				errorAddress.getProvinceB2CCode(),
				errorAddress.getProvincePDCode(),
				errorAddress.getProvinceMDMCode(),
				updateDate);
		City city = new City(province, 
				errorAddress.getCityName(),
				errorAddress.getCityB2CCode(),
				errorAddress.getCityPDCode(),
				errorAddress.getCityMDMCode(),
				updateDate);
		final SNAddress latestAddress = mAddress;
		queryDistrictList(city, false, new QueryDistrictCallback() {
			
			@Override
			public void onQueryResult(List<District> districtList) {
				// Same staleness guard as in correctAddress: a result for an address that has
				// since been replaced is ignored.
				if(!latestAddress.equals(mAddress)) {
					return;
				}
				// An empty or null district list leaves mAddress unchanged and notifies no one.
				if(districtList != null && !districtList.isEmpty()) {
					SuningLog.d("updateAddress", "correct district success.");
					// 选择第一条数据
					mAddress = new SNAddress(districtList.get(0));
					sendCityChanged(mAddress, latestAddress);
				}
			}
		});
	}

	/**
	 * Never null after construction, since every assignment to mAddress in this class uses a
	 * non-null value.
	 */
	public SNAddress getAddress() {
		return mAddress;
	}
	
	/**
	 * 查询默认地址
	 * 
	 * 默认地址顺序：
	 * 1.没选择过地址<br>
	 *   a.手动定位成功，匹配
	 * 2.选择过地址<br>
	 *   上次选择地址
	 * @param callback
	 */
	public void queryAddressNotDefault(final QueryAddressCallback callback) {
		if(callback == null) return;
		if(hasUpdate) {
			// 返回上一次选择地址（非默认地址）
			callback.onQueryResult(mAddress);
		} else {
			if(mLocation != null) {
				// This result comes through onResult and may be null if the city name cannot be
				// matched; it does not change mAddress.
				queryAddressByCityName(mLocation.cityName, callback);
			} else {
				callback.onQueryResult(mAddress);
			}
		}
	}
	
	/**
	 * 查询指定城市的地址信息，包含区信息
	 * 
	 * @param b2cCode 城市B2C编码
	 * @param callback
	 */
	public void queryAddressByCityCode(String b2cCode, QueryAddressCallback callback) {
		SuningLog.d("queryAddressByCityCode", "start to query target address..." + b2cCode);
		AllCityTask task = new AllCityTask(mContext, mDBHelper);
		task.setId(TASK_QUERY_ALL_CITY);
		task.setOnResultListener(this);
		String version = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
		task.setVersion(version);
		task.setTag(callback);
		task.executeCityCode(b2cCode, mHandler);
	}
	
	/**
	 * 查询指定城市的地址信息，包含区信息
	 * 
	 * @param name 城市名称
	 * @param callback
	 */
	public void queryAddressByCityName(String name, QueryAddressCallback callback) {
		SuningLog.d("queryAddressByCityName", "start to query target address..." + name);
		AllCityTask task = new AllCityTask(mContext, mDBHelper);
		task.setId(TASK_QUERY_ALL_CITY);
		task.setOnResultListener(this);
		String version = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
		task.setVersion(version);
		task.setTag(callback);
		task.executeCityName(name, mHandler);
	}
	
	/**
	 * 更新全部城市地址信息
	 * 
	 * @param currentVersion 服务端返回版本号
	 */
	public void updateAllCity(String currentVersion) {
		if(TextUtils.isEmpty(currentVersion)) return;
		// 查询上次更新版本
		String lastVersion = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_VERSION, "");
		if(TextUtils.isEmpty(lastVersion) || !lastVersion.equals(currentVersion)) {
			// 保存最新版本
			SuningSP.getInstance().putPreferencesVal(KEY_LATEST_ADDRESS_VERSION, currentVersion);
			// 执行更新
			SuningLog.d("updateAllCity", "start to update all city...");
			AllCityTask task = new AllCityTask(mContext, mDBHelper);
			task.setId(TASK_QUERY_ALL_CITY);
			task.setOnResultListener(this);
			task.setVersion(currentVersion);
			// A String tag makes onResult skip the callback branch, so this refresh reports to
			// nobody.
			task.setTag(currentVersion);
			task.execute();
		}
		
	}
	
	/**
	 * Notifies and clears all queued listeners with the given location and marks the step
	 * complete, so later listeners are called at once; the location is passed on but not stored in
	 * mLocation.
	 */
	public void onEnterAppLocationCompleted(boolean isDataUpdate, EBuyLocation location) {
		synchronized(LocationService.class) {
			isEnterAppLocationCompleted = true;
			if(mLocationListeners != null) {
				for(EnterAppLocationListener listener : mLocationListeners) {
					listener.onEnterAppLocationCompleted(location);
				}
				mLocationListeners.clear();
			}
		}
	}
	
	/**
	 * After completion the listener is called immediately with mLocation, which is the last value
	 * given to updateLocation, not the value passed at completion. A null listener is queued
	 * before completion but skipped after it.
	 */
	public void addEnterAppLocationListener(EnterAppLocationListener locationListener) {
		synchronized(LocationService.class) {
			if(isEnterAppLocationCompleted) {
				if(locationListener != null) {
					locationListener.onEnterAppLocationCompleted(mLocation);
				}
			} else {
				if(mLocationListeners == null) {
					mLocationListeners = new ArrayList<EnterAppLocationListener>();
				}
				mLocationListeners.add(locationListener);
			}
		}
	}
	
	/**
	 * Not synchronized and no duplicate check, so adding the same watcher twice makes it receive
	 * each change twice.
	 */
	public void addCityChangedListener(CityWatcher watcher) {
		if(mCityListeners == null) {
			mCityListeners = new ArrayList<CityWatcher>();
		}
		mCityListeners.add(watcher);
	}
	
	/**
	 * Removes only the first occurrence of the watcher, found with equals through indexOf.
	 */
	public void removeCityChangedListener(CityWatcher watcher) {
		if(mCityListeners != null) {
			int i = mCityListeners.indexOf(watcher);
			if(i >= 0) {
				mCityListeners.remove(i);
			}
		}
	}
	
	/**
	 * Order matters: cookies and the saved copy are updated before watchers run, so a watcher
	 * reading cookies or preferences already sees the new address.
	 */
	private void sendCityChanged(SNAddress newAddress, SNAddress oldAddress) {
		synchronizeCookie(newAddress);
		// 保存收货地址
		saveAddress(newAddress);
		if(mCityListeners != null) {
			ArrayList<CityWatcher> list = mCityListeners;
			// The size is read once before the loop.
			int count = list.size();
			for(int i = 0; i < count; i++) {
				list.get(i).onCityChanged(newAddress, oldAddress);
			}
		}
	}
	
	/**
	 * 排除某一个观察者，并发送收货地址变化
	 */
	private void sendCityChangedExclude(SNAddress newAddress, SNAddress oldAddress, CityWatcher excludeWatcher) {
		synchronizeCookie(newAddress);
		// 保存收货地址
		saveAddress(newAddress);
		if(mCityListeners != null) {
			ArrayList<CityWatcher> list = mCityListeners;
			int count = list.size();
			for(int i = 0; i < count; i++) {
				CityWatcher watcher = list.get(i);
				// Compared by reference, so only that exact watcher instance is skipped, and every
				// copy of it if it was added more than once.
				if(watcher != excludeWatcher) {					
					watcher.onCityChanged(newAddress, oldAddress);
				}
			}
		}
	}
	
	/**
	 * A null address is ignored so the last saved address is kept.
	 */
	private void saveAddress(SNAddress address) {
		if(address == null) {
			return;
		}
		SuningSP.getInstance().putPreferencesVal(KEY_LATEST_ADDRESS_V2, address.toJSONString());
	}
	
	/**
	 * Reads the JSON saved by saveAddress, with an empty string when none exists; initAddress
	 * treats a null result as no saved address.
	 */
	private SNAddress getLatestAddress() {
		String jsonString = SuningSP.getInstance().getPreferencesVal(KEY_LATEST_ADDRESS_V2, "");
		return SNAddress.getSNAddress(jsonString);
	}
	
	/** 获取上一次选择省编码 */
	public String getProvinceB2CCode() {
		// Delegates to the current address, so after an asynchronous repair these getters return
		// the repaired codes.
		return mAddress.getProvinceB2CCode();
	}
	
	public String getProvinceName() {
		return mAddress.getProvinceName();
	}
	
	/** 获取上一次选择城市编码 */
	public String getCityB2CCode() {
		return mAddress.getCityB2CCode();
	}
	
	public String getCityPDCode() {
		return mAddress.getCityPDCode();
	}
	
	public String getCityMDMCode() {
		return mAddress.getCityMDMCode();
	}
	
	public String getCityName() {
		return mAddress.getCityName();
	}
	
	/** 获取上一次选择区编码 */
	public String getDistrictB2CCode() {
		return mAddress.getDistrictB2CCode();
	}
	
	public String getDistrictPDCode() {
		return mAddress.getDistrictPDCode();
	}
	
	public String getDistrictName() {
		return mAddress.getDistrictName();
	}
	
	/** 获取上一次选择区编码 */
	public String getDistrictlesCode() {
		// Returns the district les code, which isIllegalAddress requires to be non-empty.
		return mAddress.getDistrictlesCode();
	}
	
	public String getDistrictstreetCode() {
		return mAddress.getDistrictstreetCode();
	}
	
	/**
	 * @return 返回用户的定位点，如果未获到将返回null
	 */
	public EBuyLocation getLocation() {
		return mLocation;
	}
	
	/**
	 * @return 返回用户的定位点经度，如果未获到将返回0
	 */
	public double getLongitude() {
		// Returns 0 when there is no fix, so callers cannot tell a missing fix from a real zero
		// longitude.
		if(mLocation != null) {
			return mLocation.longitude;
		}
		return 0;
	}
	
	/**
	 * @return 返回用户的定位点纬度，如果未获到将返回0
	 */
	public double getLatitude() {
		// Likewise 0 for a missing fix; check getLocation for null to tell the two apart.
		if(mLocation != null) {
			return mLocation.latitude;
		}
		return 0;
	}
	
	/**
	 * 
	 * 城市切换监听类
	 *
	 */
	public static interface CityWatcher {
		
		/**
		 * 城市切换  
		 *
		 * @param newAddress 新地址
		 * @param oldAddress 旧地址
		 */
		void onCityChanged(SNAddress newAddress, SNAddress oldAddress);
		
	}
	
	/**
	 * 请求SNAddress的回调接口
	 *
	 */
	public static interface QueryAddressCallback {
		
		/**
		 * 查询结果回调
		 * 
		 * @param address 查询结果，如果未成功查询则为null
		 */
		void onQueryResult(SNAddress address);
		
	}
	
	/**
	 * App首次进入，地址处理完成的监听接口
	 *
	 */
	public static interface EnterAppLocationListener {
		
		/**
		 * App首次进入，地址处理完毕
		 * @param location 用户定位信息
		 */
		public void onEnterAppLocationCompleted(EBuyLocation location);
	}
	
	/**
	 * 请求省份列表的回调接口
	 *
	 */
	public static interface QueryProvinceCallback {
		
		/**
		 * 查询结果回调
		 * 
		 * @param provinceList 查询结果，如果未成成功查询则为null
		 */
		void onQueryResult(List<Province> provinceList);
		
	}
	
	/**
	 * 请求城市列表的回调接口
	 *
	 */
	public static interface QueryCityCallback {
		
		/**
		 * 查询结果回调
		 * 
		 * @param cityList 查询结果，如果未成成功查询则为null
		 */
		void onQueryResult(List<City> cityList);
		
	}
	
	/**
	 * 请求区列表的回调接口
	 * 
	 *
	 */
	public static interface QueryDistrictCallback {
		
		/**
		 * 查询结果回调
		 * 
		 * @param districtList 查询结果，如果未成成功查询则为null
		 */
		void onQueryResult(List<District> districtList);
		
	}
	
	/**
	 * 请求镇列表的回调接口
	 * 
	 *
	 */
	public static interface QueryTownCallback {
		
		/**
		 * 查询结果回调
		 * 
		 * @param townList 查询结果，如果未成成功查询则为null
		 */
		void onQueryResult(List<Town> townList);
		
	}
	
	/**
	 * 请求门店列表的回调接口
	 * 
	 *
	 */
	public static interface QueryStoreCallback {
		
		/**
		 * 查询结果回调
		 * 
		 * @param storeList 查询结果，如果未成成功查询则为null
		 */
		void onQueryResult(List<Store> storeList);
		
	}

}
