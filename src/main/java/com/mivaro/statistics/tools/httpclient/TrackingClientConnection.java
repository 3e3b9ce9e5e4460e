/*
 * Client connection that stamps request sending times into the entry of its operator's manager,
 * around the header write and the body write.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.impl.conn.DefaultClientConnection;

final class TrackingClientConnection extends DefaultClientConnection {

    /**
     * Its manager supplies the entry, which resolves to the calling thread's tracker.
     */
    final TrackingConnectionOperator operator;

    TrackingClientConnection(TrackingConnectionOperator operator) {
        this.operator = operator;
    }

    /** 在发送请求头的前后分别收集信息 */
    @Override
    public final void sendRequestHeader(HttpRequest request) throws HttpException, IOException {
        // 发包开始时间
        operator.manager.getEntry().sendStart = StatisticsUtils.nowMillis();
        Logger.debug("--SCC--发送请求头----" + request.getRequestLine());
        // If this write throws, sendStart is kept but the end stamps below are not updated.
        super.sendRequestHeader(request);
        // 发包结束时间
        operator.manager.getEntry().sendEnd = StatisticsUtils.nowMillis();
        // 首包开始时间
        operator.manager.getEntry().firstPkgStart = operator.manager.getEntry().sendEnd;
    }

    /** 在发送实体数据前后分别收集信息 */
    @Override
    public final void sendRequestEntity(HttpEntityEnclosingRequest request) throws HttpException, IOException {
        Logger.debug("--SCC--发送请求实体----开始");
        // For requests with a body these stamps replace the header ones, e.g. a header done at 100
        // ms and a body done at 180 ms leaves sendEnd and firstPkgStart at 180.
        super.sendRequestEntity(request);
        Logger.debug("--SCC--发送请求实体----结束，向流写完数据 ");
        // 发包结束时间
        operator.manager.getEntry().sendEnd = StatisticsUtils.nowMillis();
        // 首包开始时间
        operator.manager.getEntry().firstPkgStart = operator.manager.getEntry().sendEnd;
    }

}
