/* Stand-in for the Baidu search SDK (com.baidu.*, not served): a plain stand-in for DrivingRoutePlanOption with only the members the app calls. */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class DrivingRoutePlanOption {
    public enum DrivingPolicy { ECAR_AVOID_JAM, ECAR_TIME_FIRST, ECAR_DIS_FIRST, ECAR_FEE_FIRST }

    PlanNode from;
    PlanNode to;
    List<PlanNode> passBy = new ArrayList<>();
    DrivingPolicy policy = DrivingPolicy.ECAR_TIME_FIRST;

    public DrivingRoutePlanOption from(PlanNode from) { this.from = from; return this; }
    public DrivingRoutePlanOption to(PlanNode to) { this.to = to; return this; }
    public DrivingRoutePlanOption passBy(List<PlanNode> passBy) { this.passBy = passBy == null ? new ArrayList<PlanNode>() : passBy; return this; }
    public DrivingRoutePlanOption policy(DrivingPolicy policy) { this.policy = policy; return this; }
}
