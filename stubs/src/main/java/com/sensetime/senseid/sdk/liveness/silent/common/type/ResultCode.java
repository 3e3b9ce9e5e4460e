// Stand-in for the SenseID silent-liveness SDK (a face-detection device with an online check
// service, not served): only the members the liveness screens and its library classes call.
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum ResultCode {
    OK,
    STID_E_LICENSE_FILE_NOT_FOUND,
    STID_E_CALL_API_IN_WRONG_STATE,
    STID_E_LICENSE_EXPIRE,
    STID_E_LICENSE_VERSION_MISMATCH,
    STID_E_LICENSE_PLATFORM_NOT_SUPPORTED,
    STID_E_LICENSE_BUNDLE_ID_INVALID,
    STID_E_LICENSE_INVALID,
    STID_E_MODEL_INVALID,
    STID_E_MODEL_FILE_NOT_FOUND,
    STID_E_API_KEY_INVALID,
    STID_E_MODEL_EXPIRE,
    STID_E_TIMEOUT,
    STID_E_SERVER_ACCESS,
    STID_E_HACK,
    STID_E_DETECT_FAIL,
    STID_E_CHECK_CONFIG_FAIL,
    STID_E_SERVER_TIMEOUT,
    STID_E_INVALID_ARGUMENTS
}
