package com.mivaro.mobile.yunxin.common.service.im.socket.core;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageDecoder;

/**
 * Reads one length-stripped frame of UTF-8 JSON into a Packet whose body is a map. A frame that
 * is not a packet is dropped.
 */
public class PacketDecoder extends MessageToMessageDecoder<ByteBuf> {
    private static final String TAG = "PacketDecoder";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Type PACKET_TYPE = new TypeToken<Packet<Map<String, Object>>>() {
    }.getType();
    private final Gson gson;

    public PacketDecoder(Gson gson) {
        this.gson = gson;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf buf, List<Object> out) throws Exception {
        String json = buf.toString(UTF_8);
        try {
            Packet<Map<String, Object>> packet = gson.fromJson(json, PACKET_TYPE);
            if (packet != null) {
                out.add(packet);
            }
        } catch (RuntimeException e) {
            SuningLog.e(TAG, "_fun#decode:invalid packet " + json);
        }
    }
}
