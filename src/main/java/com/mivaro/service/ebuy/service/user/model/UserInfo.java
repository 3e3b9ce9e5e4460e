/*
 * Parses a member profile JSON into public fields, with separate branches for person and company
 * members chosen by the memeberType key; any other type, or a missing memberBaseInfo object,
 * leaves the fields at their defaults. Verification statuses from the server are reduced to "1" or
 * "0" strings, gender codes are mapped to display text, and the avatar URL is built from the head
 * picture flag, picture number and customer number. Both branches also store the customer number
 * in shared preferences under logonCustnum as a side effect of construction.
 */
package com.mivaro.service.ebuy.service.user.model;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.database.SuningSP;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.config.SuningUrl;
import com.mivaro.service.ebuy.utils.SNEncryptionUtil;

import org.json.JSONObject;

/**
 * 用户基本信息
 */
public class UserInfo {

	public String nickName;  // 昵称
	public String userName;  // 注册登录账号
	public String partName;  // 中文名  userName的别名
    public String logonIdTM;
	public String mobileNum; // 手机号
	public String mobileNumStat; // 手机号状态
	public String bindMobileNum = "";
	public String email;
	public String birthday = "";
	public String bindEmailVerifyStat; // 绑定邮箱后是否验证的状态
	public String eppActiveStat;//激活易付宝状态
	public String custNum; // 用户帐号
	public String userId;
	public String gender; // 性别
	public String custLevelNum; // 用户等级
	public String custLevelCN; // 用户等级(中文）
	public String logonId; // 邮箱登录名字
	public boolean payMember = false; // 是否付费会员
	public String eppAuthStat = ""; // 第三方支付账户验证状态
	public String yfbBalance = ""; //易付宝余额
    public  String orgUserType; // "1": 企业, "0": 个人
	public int useCount = 0;
	/**
	 * Defaults to "0", but both branches overwrite it with optString, which gives an empty string
	 * when yesterdayIncome is missing.
	 */
	public String inCome = "0";
    public String cloudDiamond = ""; //云钻，默认值为“”
    public String headImageUrl; //用户头像url
	public boolean eppBindStat = false; //绑定银行卡 true:以绑定  false:未绑定
	public boolean eppRealNameStat = false; //是否为实名用户
	//企业会员专用栏
	public String vatQlfctStat = "";//增值税资格
	public String certValidStat = "";//执照是真实性验证
    public boolean canModifyBirthday = false;

	/**
	 * 客户等级
	 */
	public interface CustLevel{
		String V0 = "161000000100"; // V0
		String V1 = "161000000110"; // V1
		String V2 = "161000000120"; // V2
		String V3 = "161000000130"; // V3
		String V4 = "161000000140"; // V4
	}


	/**
	 * 登录手机状态
	 */
	public interface PhoneSate {
		/**
		 * VERFIED is the only phone code the constructor turns into mobileNumStat "1"; every other
		 * value becomes "0".
		 */
		String VERFIED = "173000000020"; // 已验证
		String UNVERFY = "173000000010"; // 待验证
		String UNINPUT = "173000000000"; // 未填写
		String OTHER   = "125099999998"; // 其他
		String ERROR = "125099999999"; // 错误
	}

	/**
	 * 登录邮箱状态
	 */
	public interface EmailSate {
		/**
		 * VERFIED matches the only emailStat value the person branch maps to "1". OTHER and ERROR
		 * share their values with PhoneSate.
		 */
		String VERFIED = "125000000020"; // 已验证
		String UNVERFY = "125000000010"; // 待验证
		String UNINPUT = "125000000000"; // 未填写
		String OTHER   = "125099999998"; // 其他
		String ERROR = "125099999999"; // 错误

	}

	/**
	 * json must be non-null. logonIdNick is used only by the person branch, where a null or empty
	 * value becomes an empty logonId.
	 */
	public UserInfo(JSONObject json,String logonIdNick) {
		String type = json.optString("memeberType");
		if("person".equals(type)){
			JSONObject contentJSON = json.optJSONObject("memberBaseInfo");
			if(contentJSON == null){
				return;
			}
			userName = contentJSON.optString("userName");
			partName = userName;
			nickName = contentJSON.optString("nick");
			mobileNum = contentJSON.optString("mobile");
			mobileNumStat = contentJSON.optString("mobileStat");
            // A missing or unknown status gives "0", so mobileNumStat never keeps the raw code.
            if ("173000000020".equals(mobileNumStat)) {
				mobileNumStat = "1";
			} else {
				mobileNumStat = "0";
			}
			email = contentJSON.optString("email");
			bindEmailVerifyStat = contentJSON.optString("emailStat");
            if ("125000000020".equals(bindEmailVerifyStat)) {
				bindEmailVerifyStat = "1";
			} else {
				bindEmailVerifyStat = "0";
			}
			eppActiveStat = contentJSON.optString("eppActiveStat");
			custNum = contentJSON.optString("custNum");
			// For person members userId mirrors custNum; the company branch leaves userId null.
			userId = custNum;
			// Persisted under logonCustnum, so the value outlives this object.
			SuningSP.getInstance().putPreferencesVal("logonCustnum",custNum);
            // The keys cross over: custLevelNum is read from custLevel and custLevelCN from
            // custLevelNum.
            custLevelNum = contentJSON.optString("custLevel");
            custLevelCN = contentJSON.optString("custLevelNum");
            if (TextUtils.isEmpty(logonIdNick)) {
				logonId = "";
			} else {
				logonId = logonIdNick;
			}
            logonIdTM = userName;
            gender = contentJSON.optString("gender");
			gender = parserGender(gender);
			birthday= contentJSON.optString("birthDay");
			orgUserType = "0";
			headImageUrl = getHeaderImagerUrl(contentJSON,type);
            String paidFlag = contentJSON.optString("paidFlag");
            // Only the exact string "true" sets payMember; any other value, including a missing
            // key, leaves it false.
            if (!TextUtils.isEmpty(paidFlag) && "true".equals(paidFlag)) {
				payMember = true;
			}else {
				payMember = false;
			}


            // The has check guards the read, so a missing key leaves canModifyBirthday false, as
            // does any value other than "true".
            String isBirthCanUpd = "";
            if (contentJSON.has("isBirthCanUpd")) {
                isBirthCanUpd = contentJSON.optString("isBirthCanUpd");
            }
            canModifyBirthday = "true".equals(isBirthCanUpd) ? true : false;

            eppAuthStat = contentJSON.optString("eppAuthStat");
			useCount = contentJSON.optInt("useCount");
			inCome = contentJSON.optString("yesterdayIncome");
			SuningLog.i("userInfo.getHeaderImageUrl " + headImageUrl);
		}else if("company".equals(type) ){
			// nickName is read from the top-level object before memberBaseInfo is checked, so a
			// company record without memberBaseInfo still gets a nickName.
			nickName = json.optString("nickName");
			JSONObject contentJSON = json.optJSONObject("memberBaseInfo");
			if(contentJSON == null){
				return;
			}
			userName = contentJSON.optString("orgPartyName");
			partName = contentJSON.optString("orgPartyName");
			mobileNum = contentJSON.optString("cntctMobileNum");
			orgUserType = "1";
			custNum = contentJSON.optString("custNum");
			bindMobileNum = contentJSON.optString("bindMobileNum");
			// Company status is read from the mobileStast key and reduced to "1" or "0" the same
			// way as in the person branch.
			mobileNumStat = contentJSON.optString("mobileStast");
            if ("173000000020".equals(mobileNumStat)) {
				mobileNumStat = "1";
			}else{
				mobileNumStat = "0";
			}
			certValidStat = contentJSON.optString("certValidStat");
            // Both certification fields are compared with the literal text 已认证 rather than a code;
            // any other value becomes "0".
            if ("已认证".equals(certValidStat)) {
				certValidStat = "1";
			}else{
				certValidStat = "0";
			}
			vatQlfctStat = contentJSON.optString("vatQlfctStat");
            if ("已认证".equals(vatQlfctStat)) {
				vatQlfctStat = "1";
			}else{
				vatQlfctStat = "0";
			}
			useCount = contentJSON.optInt("useCount");
			inCome = contentJSON.optString("yesterdayIncome");
			SuningSP.getInstance().putPreferencesVal("logonCustnum",custNum);

			headImageUrl = getHeaderImagerUrl(contentJSON,type);
			SuningLog.i("userInfo.getHeaderImageUrl " + headImageUrl);
		}
	}

	/**
	 * Maps the known gender codes to display text; an unknown, empty or null code yields an empty
	 * string.
	 */
	private String parserGender(String gender){
		if("124000000000".equals(gender)){
			return "未输入";
		}else if("124000000010".equals(gender)){
			return "男";
		}else if("124000000020".equals(gender)){
			return "女";
		}else if("124000000030".equals(gender)){
			return "保密";
		}else if("124099999998".equals(gender)){
			return "其它";
		}else if("124099999999".equals(gender)){
			return "错误";
		}else{
			return "";
		}
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("userName : ").append(userName).append('\n');
		sb.append("partName : ").append(partName).append('\n');
        sb.append("nickName : ").append(nickName).append('\n');
        sb.append("mobileNum : ").append(mobileNum).append('\n');
        sb.append("mobileNumStat : ").append(mobileNumStat).append('\n');
        sb.append("bindEmailVerifyStat : ").append(bindEmailVerifyStat).append('\n');
        sb.append("eppActiveStat : ").append(eppActiveStat).append('\n');
        sb.append("custNum : ").append(custNum).append('\n');
        sb.append("userId : ").append(userId).append('\n');
        sb.append("custLevelNum : ").append(custLevelNum).append('\n');
        sb.append("custLevelCN : ").append(custLevelCN).append('\n');
        sb.append("logonId : ").append(logonId).append('\n');
		sb.append("gender : ").append(gender);
		return sb.toString();
	}

	/**
	 * Each value defaults to an empty string when its key is absent; the customer number is read
	 * again here instead of being taken from the field.
	 */
	private String getHeaderImagerUrl(JSONObject contentJSON,String type){
		String uFlag = "";
		String uNum = "";
		String custNum = "";
		if(contentJSON.has("sysHeadPicFlag")){
			uFlag = contentJSON.optString("sysHeadPicFlag");
		}
		if(contentJSON.has("sysHeadPicNum")){
			uNum = contentJSON.optString("sysHeadPicNum");
		}
		if(contentJSON.has("custNum")){
			custNum = contentJSON.optString("custNum");
		}
		return generateHeadPic(uFlag,uNum,custNum,type);
	}

    // 按头像标志生成头像url：用户上传的头像、系统头像，否则按会员类型取默认头像
    private String generateHeadPic(String uFlag, String uNum, String custNum,String type) {
        StringBuilder catMap;
        // Without a customer number no URL is built and headImageUrl stays null.
        if (TextUtils.isEmpty(custNum)) {
            return null;
        } else {
            catMap = new StringBuilder();
            // The host depends on the build environment: prd gets one host and every other value
            // gets the pre-release host.
            if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
                catMap.append("http://image.shop.example/");
            } else {
                catMap.append("http://uimgpre.shop.example/");
            }
            catMap.append("uimg/cmf/cust_headpic/");
            // For flag 100000000020, the file name is the MD5 of the customer number plus a fixed
            // suffix, sized 120x120 for persons and 100x100 otherwise, with the picture number
            // appended as the v query parameter.
            if ("100000000020".equals(uFlag)) {
                catMap.append(SNEncryptionUtil.getMD5Str(custNum + "YOUR_HEAD_PIC_SALT"));
                if("person".equals(type)){
					catMap.append("_00_120x120.jpg?");
				}else{
					catMap.append("_00_100x100.jpg?");
				}
				catMap.append("v=" + uNum);
            } else if ("100000000010".equals(uFlag)) {
                catMap.append("0000000000_");
                catMap.append(uNum);
                catMap.append("_120x120.jpg");
            }else if("person".equals(type)) {
                catMap.append("0000000000_");
                catMap.append("01");
                catMap.append("_120x120.jpg");
            }else{
				catMap = new StringBuilder();
				if ("prd".equalsIgnoreCase(SuningUrl.ENVIRONMENT)) {
					catMap.append("http://res.shop.example/");
				}else if("pre".equalsIgnoreCase(SuningUrl.ENVIRONMENT)){
					catMap.append("http://preres.shop.example/");
				}else{
					catMap.append("http://sitres.shop.example/");
				}
				catMap.append("project/msIndex/enterprise/css/images/sysheadpic");
				catMap.append("_120x120.jpg");
			}
        }
        return catMap.toString();
    }

	public boolean getEppBindState(){
		return eppBindStat;
	}

	public void setEppBindState(boolean eppBindState){
		this.eppBindStat = eppBindState;
	}

	public boolean getEppRealNameState(){
		return eppRealNameStat;
	}

	public void setEppRealNameStat(boolean eppRealNameStat) {
		this.eppRealNameStat = eppRealNameStat;
	}

    public boolean isPayMember() {
		return payMember;
	}
}
