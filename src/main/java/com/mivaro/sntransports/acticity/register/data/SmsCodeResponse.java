/*
 * Describes the response that carries registration details: SmsCodeResponse adds one nested
 * RegistInfo under returnData to what JsonBase supplies. RegistInfo is a plain bean of string
 * fields (review state and opinion, identifiers, names, audit people and times, and document
 * pictures), each with a getter and setter and no checks or conversions. Callers read the outer
 * object and then the nested one, so both levels need null checks.
 */
package com.mivaro.sntransports.acticity.register.data;

import com.mivaro.sntransports.network.jsonbean.JsonBase;

public class SmsCodeResponse extends JsonBase {
	/**
	 * Stays null until set, so getReturnData returns null whenever no nested record was given;
	 * callers must check before reading RegistInfo fields.
	 */
	private RegistInfo returnData;

	/**
	 * 获取注册返回信息
	 *
	 * @return
	 */
	public RegistInfo getReturnData() {
		return returnData;
	}

	/**
	 * 设置注册返回信息
	 *
	 * @param returnData
	 */
	public void setReturnData(RegistInfo returnData) {
		this.returnData = returnData;
	}

	/**
	 * Every field is a String held as given, with no parsing of dates, codes or flags; fields left
	 * unset read back as null, except ztmdname.
	 */
	public static class RegistInfo {
		/**
		 * examineStatus and ztmdstat are kept apart: setting one never changes the other, so code
		 * reading the review state must pick which field it relies on.
		 */
		private String examineStatus;   //审核状态
		private String ztmdstat;	//审核状态
		private String examineOpinion; // 审核意见
        /**审核人*/
		private String examinePerson;
		/**
		 * Times are stored as raw strings, so any format check or date parsing is up to the
		 * caller.
		 */
		private String examineTime;	 //审核时间
		/**填写人*/
		private String createPerson;
		/**修改人*/
		private String updatePerson;
		private String createTime;
		private String updateTime;
		private String	 lifnr;
		private String	 ztmdid;//"用户id"
		private String werks;//"组织id"
		private String ztmdno;//"手机号"
		private String  ztmtyp;	//		货车类型
		/**
		 * Starts as an empty string rather than null, so getZtmdname returns "" when nothing sets
		 * it; an explicit setZtmdname(null) still stores null.
		 */
		private String  ztmdname="";	//		用户真实姓名

		public String getZtmdname() {
			return ztmdname;
		}

		public void setZtmdname(String ztmdname) {
			this.ztmdname = ztmdname;
		}

		public String getLifnr() {
			return lifnr;
		}

		public void setLifnr(String lifnr) {
			this.lifnr = lifnr;
		}

		public String getZtmdno() {
			return ztmdno;
		}

		public void setZtmdno(String ztmdno) {
			this.ztmdno = ztmdno;
		}

		public String getZtmdid() {
			return ztmdid;
		}

		public void setZtmdid(String ztmdid) {
			this.ztmdid = ztmdid;
		}

		public String getWerks() {
			return werks;
		}

		public void setWerks(String werks) {
			this.werks = werks;
		}

		public String getZtmtyp() {
			return ztmtyp;
		}

		public void setZtmtyp(String ztmtyp) {
			this.ztmtyp = ztmtyp;
		}

		public String getZtmdstat() {
			return ztmdstat;
		}

		public void setZtmdstat(String ztmdstat) {
			this.ztmdstat = ztmdstat;
		}

		/**
		 * The picture fields hold whatever string value is set; the bean does no loading or
		 * validation of it, and each may be null.
		 */
		private String idCardPicture1;//	身份证正面
		private String idCardPicture2;	//身份证反面
		private String jobQualifications1;//	从业资格证主证
		private String jobQualifications2;//	从业资格证副证
		private String jobQualifications3;//	随车押运证
		private String driverLicense1;//	驾驶证主证
		private String driverLicense2;//	驾驶证副证
		private String empowerPicture;//	授权书

		public String getIdCardPicture1() {
			return idCardPicture1;
		}

		public void setIdCardPicture1(String idCardPicture1) {
			this.idCardPicture1 = idCardPicture1;
		}

		public String getIdCardPicture2() {
			return idCardPicture2;
		}

		public void setIdCardPicture2(String idCardPicture2) {
			this.idCardPicture2 = idCardPicture2;
		}

		public String getJobQualifications1() {
			return jobQualifications1;
		}

		public void setJobQualifications1(String jobQualifications1) {
			this.jobQualifications1 = jobQualifications1;
		}

		public String getJobQualifications2() {
			return jobQualifications2;
		}

		public void setJobQualifications2(String jobQualifications2) {
			this.jobQualifications2 = jobQualifications2;
		}

		public String getJobQualifications3() {
			return jobQualifications3;
		}

		public void setJobQualifications3(String jobQualifications3) {
			this.jobQualifications3 = jobQualifications3;
		}

		public String getDriverLicense1() {
			return driverLicense1;
		}

		public void setDriverLicense1(String driverLicense1) {
			this.driverLicense1 = driverLicense1;
		}

		public String getDriverLicense2() {
			return driverLicense2;
		}

		public void setDriverLicense2(String driverLicense2) {
			this.driverLicense2 = driverLicense2;
		}

		public String getEmpowerPicture() {
			return empowerPicture;
		}

		public void setEmpowerPicture(String empowerPicture) {
			this.empowerPicture = empowerPicture;
		}

		/**
		 * The review fields have no link between them; setting a status does not fill the opinion,
		 * person or time.
		 */
		public String getExamineStatus() {
			return examineStatus;
		}

		public void setExamineStatus(String examineStatus) {
			this.examineStatus = examineStatus;
		}

		public String getExamineOpinion() {
			return examineOpinion;
		}

		public void setExamineOpinion(String examineOpinion) {
			this.examineOpinion = examineOpinion;
		}

		public String getExaminePerson() {
			return examinePerson;
		}

		public void setExaminePerson(String examinePerson) {
			this.examinePerson = examinePerson;
		}

		public String getExamineTime() {
			return examineTime;
		}

		public void setExamineTime(String examineTime) {
			this.examineTime = examineTime;
		}

		public String getCreatePerson() {
			return createPerson;
		}

		public void setCreatePerson(String createPerson) {
			this.createPerson = createPerson;
		}

		public String getUpdatePerson() {
			return updatePerson;
		}

		public void setUpdatePerson(String updatePerson) {
			this.updatePerson = updatePerson;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		/**
		 * lifnrName and werksName are declared below their accessors at the end of the class; Java
		 * allows this, and they behave like the other fields.
		 */
		public String getLifnrName() {
			return lifnrName;
		}

		public void setLifnrName(String lifnrName) {
			this.lifnrName = lifnrName;
		}

		public String getWerksName() {
			return werksName;
		}

		public void setWerksName(String werksName) {
			this.werksName = werksName;
		}

		private String  lifnrName;
		private String  werksName;

	}
}
