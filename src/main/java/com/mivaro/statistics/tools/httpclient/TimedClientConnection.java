/*
 * Adds timing to an HttpClient connection. Around sending a request it stamps send-start, send-end
 * and first-packet-start times on the entry that the connection manager returns, reaching that
 * manager through the operator that created the connection. For requests with a body, the entity
 * step later overwrites send-end and first-packet-start, so for such requests those times mark
 * when the body was fully written.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.Logger;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.impl.conn.DefaultClientConnection;

/**
 * 连接操作者
 */
final class TimedClientConnection extends DefaultClientConnection {
    /**
     * 建连操作
     */
    final TimedConnectionOperator operator;

    /**
     * 构造器
     * @param operator 建连操作
     */
    TimedClientConnection(final TimedConnectionOperator operator) {
        super();
        this.operator = operator;
    }

    @Override
    public final void sendRequestHeader(final HttpRequest request) throws
            HttpException, IOException {
        operator.connManager.getEntry().sendStart = StatisticsUtils.nowMillis();
        Logger.info("--TSCC--发送请求头----" + request.getRequestLine());
        super.sendRequestHeader(request);
        operator.connManager.getEntry().sendEnd = StatisticsUtils.nowMillis();
        // The wait for the first response packet is counted from the end of sending, so
        // firstPkgStart copies sendEnd.
        operator.connManager.getEntry().firstPkgStart = operator.connManager.getEntry().sendEnd;
    }

    @Override
    public final void sendRequestEntity(final HttpEntityEnclosingRequest request)
            throws HttpException, IOException {
        Logger.info("--TSCC--发送请求实体----开始") ;
        super.sendRequestEntity(request);
        Logger.info("--TSCC--发送请求实体----结束，向流写完数据 ");
        operator.connManager.getEntry().sendEnd = StatisticsUtils.nowMillis();
        operator.connManager.getEntry().firstPkgStart = operator.connManager.getEntry().sendEnd;
    }
}
