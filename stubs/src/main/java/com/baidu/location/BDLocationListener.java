/* Stand-in for the Baidu location SDK (com.baidu.*, not served): a plain stand-in for BDLocationListener with only the members the app calls. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
