/*
 * Supplies three fixed truck types, each pairing a description with a numeric string code, as a
 * list for display order and a map for lookup by code. Both are static, built lazily on first
 * call, and getTruckClassName maps a code back to its description.
 */
package com.mivaro.sntransports.acticity.register.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 货车类型
 */
public class TruckClassData {
	public static final String TRAIL_TRUCK = "挂车";
	public static final String WHOLE_TRUCK = "单车";
	public static final String HEAD_TRUCK = "车头";

	public static final String TRAIL_TRUCK_CODE = "3";
	public static final String WHOLE_TRUCK_CODE = "1";
	public static final String HEAD_TRUCK_CODE = "2";

	/**
	 * Filled once by getTruckList and reused; every call returns this same object, so a caller's
	 * changes reach later callers.
	 */
	private static List<TruckClassBean> list = new ArrayList<TruckClassBean>();

	private static HashMap<String,TruckClassBean> map = new HashMap<String,TruckClassBean>();

	public static List<TruckClassBean> getTruckList(){
		if(list.size() == 0){
			TruckClassBean bean1 = new TruckClassBean();
			bean1.setDescription(WHOLE_TRUCK);
			bean1.setCode(WHOLE_TRUCK_CODE);

			TruckClassBean bean2 = new TruckClassBean();
			bean2.setDescription(HEAD_TRUCK);
			bean2.setCode(HEAD_TRUCK_CODE);

			TruckClassBean bean3 = new TruckClassBean();
			bean3.setDescription(TRAIL_TRUCK);
			bean3.setCode(TRAIL_TRUCK_CODE);

			list.add(bean1);
			list.add(bean2);
			list.add(bean3);
		}
		return list;
	}

	public static HashMap<String, TruckClassBean> getTruckMap(){

		// The map holds its own bean objects, not the ones in list.
		if(map.size() == 0){
			TruckClassBean bean1 = new TruckClassBean();
			bean1.setDescription(WHOLE_TRUCK);
			bean1.setCode(WHOLE_TRUCK_CODE);

			TruckClassBean bean2 = new TruckClassBean();
			bean2.setDescription(HEAD_TRUCK);
			bean2.setCode(HEAD_TRUCK_CODE);

			TruckClassBean bean3 = new TruckClassBean();
			bean3.setDescription(TRAIL_TRUCK);
			bean3.setCode(TRAIL_TRUCK_CODE);

			map.put(WHOLE_TRUCK_CODE, bean1);
			map.put(HEAD_TRUCK_CODE, bean2);
			map.put(TRAIL_TRUCK_CODE, bean3);

		}

		return map;

	}

	public static String getTruckClassName(String code){

		TruckClassBean truckClassBean =  getTruckMap().get(code);
		// A code not in the map, such as "4" or null, yields an empty string; "2" yields
		// HEAD_TRUCK.
		String codeName = truckClassBean == null ? "" : truckClassBean.getDescription();
		return codeName;
	}
}
