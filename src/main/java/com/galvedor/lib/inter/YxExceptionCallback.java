/*
 * Receives errors caught inside the library, such as a failed Umeng registration.
 */
package com.galvedor.lib.inter;

import com.galvedor.lib.bean.YxException;

public interface YxExceptionCallback {
    void callback(YxException e);
}
