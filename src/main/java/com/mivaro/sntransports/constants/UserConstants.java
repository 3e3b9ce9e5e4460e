/*
 * Collects key names for user account fields, login inputs, agreement and dialog flags, one-letter
 * user type codes, and the name "userInfo".
 */
package com.mivaro.sntransports.constants;

/**
 * 用户信息标识常量
 */
public class UserConstants {
	public static final String USER_NAME         = "userName";
	public static final String USER_ID           = "userId";
	public static final String USER_TYPE         = "userType";
	public static final String FACE_BASE         = "faceBase";
	public static final String IS_FACE_COLLECTED = "isFaceCollected";
	/**
	 * MOBILE_PHONE has the same value as USER_ID, so a store keyed by either reads and writes one
	 * entry; changing one value would split them.
	 */
	public static final String MOBILE_PHONE      = "userId";
	public static final String CODE              = "smsCode";
	public static final String PASSWORD          = "password";
    public static final String STATION_CODE      = "stationCode";
    /**
     * The one-letter type codes are matched as exact, case-sensitive strings.
     */
    public static final String TYPE_W = "W";
    public static final String TYPE_C = "C";
    public static final String TYPE_A = "A";
    public static final String TYPE_D = "D";
    public static final String TYPE_X = "X";
    public static final String TYPE_Y = "Y";

    public static final String PASSWORD_SEC = "password_security";
    /**
     * INSERT_TIME, UPDATE_TIME and IS_SAVE_PWD lack final, so unlike the other fields they can be
     * reassigned at run time.
     */
    public static String INSERT_TIME = "insertTime";
    public static String UPDATE_TIME = "updateTime";

    public static final String IMEI = "imei";
    public static final String IS_AGREEMENT_CONFIRMED = "isAgreementConfirmed";

    public static final String IS_SHOW_AGREEMENT_DIALOG = "isShowAgreementDialog";
    public static final String IS_SHOW_VERSION_DIALOG = "isShowVersionDialog";
    public static String IS_SAVE_PWD = "issavepwd";
    public static final String PREFS_USER = "userInfo";
}
