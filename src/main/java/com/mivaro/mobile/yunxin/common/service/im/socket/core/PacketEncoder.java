package com.mivaro.mobile.yunxin.common.service.im.socket.core;

import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.List;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

/**
 * Writes a {@link Packet} as UTF-8 JSON; the pipeline's LengthFieldPrepender puts the 4-byte
 * length in front.
 */
public class PacketEncoder extends MessageToMessageEncoder<Packet<?>> {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private final Gson gson;

    public PacketEncoder(Gson gson) {
        this.gson = gson;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Packet<?> packet, List<Object> out) throws Exception {
        out.add(Unpooled.wrappedBuffer(gson.toJson(packet).getBytes(UTF_8)));
    }
}
