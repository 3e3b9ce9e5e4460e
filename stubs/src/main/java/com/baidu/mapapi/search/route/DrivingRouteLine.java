/* Stand-in for the Baidu search SDK (com.baidu.*, not served): a plain stand-in for DrivingRouteLine with only the members the app calls. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {
}
