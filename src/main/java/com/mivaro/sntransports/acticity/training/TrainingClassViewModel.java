/*
 * Loads the training course list page by page and exposes it to the activity through LiveData.
 * getData requests page 1 on refresh or nextPage otherwise, and stops with a message when that
 * page is beyond totalPages. A successful non-empty response updates nextPage and totalPages and
 * either replaces the list or appends to the current one. After every request, successful or
 * failed, finished is set to the refresh flag so the screen ends the matching animation; messages
 * go through the inherited showMsg and getShowMessage.
 */
package com.mivaro.sntransports.acticity.training;

import android.arch.lifecycle.MutableLiveData;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.CollectionUtils;
import com.mivaro.sntransports.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainingClassViewModel extends BaseViewModel {


	private MutableLiveData<List<TrainingClassInfoBean>> dataList = new MutableLiveData<>();

	private MutableLiveData<Boolean> finished = new MutableLiveData<>();
	//代表最后一页
	private String totalPages = "1";

	/**
	 * The page that the next load-more requests. After a non-empty page 2 arrives it becomes 3.
	 */
	private int nextPage = 1;

	private static final String DEFAULT_PAGE_SIZE = "10";
	private IDataSource mIDataSource;

	public TrainingClassViewModel() {
		mIDataSource = new DataSource();
	}

	public void getData(String roleType, String courseName, boolean refresh) {
		// Example: with totalPages "3" and nextPage 4, a load-more computes page 4, which is
		// greater than 3, so the end-of-list message is shown.
		final int page = refresh ? 1 : nextPage;

		if (page > Integer.valueOf(totalPages)) {
			showMsg("已经到底了");
			getFinished().setValue(false);
			return;
		}

		// When search text is present, a refresh clears the visible list immediately and resets
		// nextPage. A refresh with empty text keeps the old list until the response replaces it.
		if (!StringUtils.isEmpty(courseName) && refresh) {
			getDataList().setValue(null);
			nextPage = 1;
		}

		// Page number and page size are sent as strings, and the size is fixed at 10.
		mIDataSource.getTrainingList(roleType,courseName, page + "", DEFAULT_PAGE_SIZE, new IOKHttpCallBack<ResponseBean<TrainingClassInfoResponse>>() {
			@Override
			public void onSuccess(ResponseBean<TrainingClassInfoResponse> result) {
				if (result == null) {
					getShowMessage().setValue("数据异常，请重试");
				} else {
					if (StringUtils.equals(result.getReturnCode(), "S")) {

						TrainingClassInfoResponse returnData = result.getReturnData();
						// An empty page leaves nextPage, totalPages and the shown list unchanged
						// and only posts a message.
						if (returnData != null && !CollectionUtils.isEmpty(returnData.getDatas())) {

							// page was captured when the request began, so the increment is based
							// on the page actually loaded.
							nextPage = page + 1;
							totalPages = result.getReturnData().getTotalPages();
							if (refresh) {
								getDataList().setValue(returnData.getDatas());
							} else {
								// Appends to the list object the LiveData already holds, then sets
								// it again so that observers are notified.
								List<TrainingClassInfoBean> temp = getDataList().getValue();
								if (temp == null) {
									temp = new ArrayList<>();
								}
								temp.addAll(returnData.getDatas());
								getDataList().setValue(temp);
							}
						} else {
							getShowMessage().setValue("未查询到数据");
						}
					} else {
						getShowMessage().setValue(result.getReturnMessage());
					}
				}

				// Posted on every outcome, so the activity's refresh or load-more indicator always
				// stops.
				getFinished().setValue(refresh);
			}

			@Override
			public void onFailed(String errorString) {
				getShowMessage().setValue(errorString);
				getFinished().setValue(refresh);
			}
		});
	}

	/**
	 * Builds five local sample courses, keeps those whose number or name contains the search text,
	 * and sets totalPages to "2".
	 */
	private void getTestData(String courseName, boolean refresh) {

		totalPages = "2";

		List<TrainingClassInfoBean> list = new ArrayList<>();
		List<TrainingClassInfoBean> tempList = new ArrayList<>();
		// Advances nextPage by one on every call, whether it is a refresh or a load-more.
		nextPage++;
		for (int i = 0; i < 5; i++) {
			TrainingClassInfoBean temp = new TrainingClassInfoBean();
			temp.setCourseNo("P2021052000"+i);
			// i/2==0 holds only for i 0 and 1, so those two are video type "1" and the other three
			// are type "2".
			temp.setCourseName(i/2==0?"小件新司机系统视频培训课程":"小件图文培训课程资料");
			temp.setType(i/2==0?"1":"2");
			temp.setCreateDate("2021-7-1");
			List<String> sorts = new ArrayList<>();
			// Course i gets i+4 labels, so 4 for the first and 8 for the last.
			for(int j = 0;j<i+4;j++){
				sorts.add("标签"+j);
			}
			temp.setCourseSort(sorts);
			temp.setUrl(i/2==0?"https://oss.example/eds/message/133516bdb440418fbe4890fd979d2cc1.mp4":"https://oss.example/eds/message/f56aa125d83f49e2b63ba48486baf7e7.html");

			list.add(temp);
		}
		if (StringUtils.isEmpty(courseName)) {
			tempList = list;
		} else {
			for (TrainingClassInfoBean trainingClassInfoBean : list) {
				if (StringUtils.contains(trainingClassInfoBean.getCourseNo(), courseName)
						|| StringUtils.contains(trainingClassInfoBean.getCourseName(), courseName)) {
					tempList.add(trainingClassInfoBean);
				}
			}
		}
		if (refresh) {
			getDataList().setValue(tempList);
		} else {
			List<TrainingClassInfoBean> temp = getDataList().getValue();
			temp.addAll(tempList);
			getDataList().setValue(temp);
		}

		getFinished().setValue(refresh);
	}

	public MutableLiveData<List<TrainingClassInfoBean>> getDataList() {
		return dataList;
	}

	public MutableLiveData<Boolean> getFinished() {
		return finished;
	}
}
