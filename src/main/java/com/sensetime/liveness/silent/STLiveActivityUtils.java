/*
 * Maps result codes reported by the silent liveness SDK to the string resource IDs that the
 * liveness screen displays. A single static switch does the mapping. Several license failures
 * share one message, and any code without its own case falls back to the generic detection-failure
 * text.
 */
package com.sensetime.liveness.silent;

import com.sensetime.sample.common.R;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

public class STLiveActivityUtils {
    /**
     * Package-private, and called from onError and onDetectOver, which set the returned ID
     * straight onto the notice text. A null errorCode throws NullPointerException, because a
     * switch on an enum dereferences its argument.
     */
    static int convertResultCode(ResultCode errorCode) {
        switch (errorCode) {
            case STID_E_LICENSE_FILE_NOT_FOUND:
                return R.string.st_live_txt_error_license_not_found;
            case STID_E_CALL_API_IN_WRONG_STATE:
                return R.string.st_live_txt_error_state;
            // License expiry and model expiry lead to the same st_live_model_expire text.
            case STID_E_LICENSE_EXPIRE:
                return R.string.st_live_model_expire;
            case STID_E_LICENSE_VERSION_MISMATCH:
                return R.string.st_live_txt_error_license;
            case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                return R.string.st_live_txt_error_license;
            case STID_E_LICENSE_BUNDLE_ID_INVALID:
                return R.string.st_live_txt_error_license_package_name;
            case STID_E_LICENSE_INVALID:
                return R.string.st_live_txt_error_license;
            case STID_E_MODEL_INVALID:
                return R.string.st_live_txt_error_model;
            case STID_E_MODEL_FILE_NOT_FOUND:
                return R.string.st_live_txt_error_model_not_found;
            case STID_E_API_KEY_INVALID:
                return R.string.st_live_error_api_key_secret;
            case STID_E_MODEL_EXPIRE:
                return R.string.st_live_model_expire;
            case STID_E_TIMEOUT:
                return R.string.st_live_txt_error_timeout;
            case STID_E_SERVER_ACCESS:
                return R.string.st_live_error_server;
            // Hack, detection failure and config-check failure all fall through to the same
            // message the default branch returns.
            case STID_E_HACK:
            case STID_E_DETECT_FAIL:
            case STID_E_CHECK_CONFIG_FAIL:
                return R.string.st_live_txt_detect_fail;
            case STID_E_SERVER_TIMEOUT:
                return R.string.st_live_txt_error_network_timeout;
            case STID_E_INVALID_ARGUMENTS:
                return R.string.st_live_invalid_arguments;
            // Any unlisted code, OK included, yields the generic detection-failure text.
            default:
                return R.string.st_live_txt_detect_fail;
        }
    }
}
