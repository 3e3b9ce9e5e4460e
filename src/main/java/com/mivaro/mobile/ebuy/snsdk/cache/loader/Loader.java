package com.mivaro.mobile.ebuy.snsdk.cache.loader;

import com.mivaro.mobile.ebuy.snsdk.cache.ImageLoader;
import com.mivaro.mobile.ebuy.snsdk.cache.net.NetResult;

import java.io.IOException;

/**
 * 图片加载器：内存、磁盘、网络三级取图，并把结果交给目标和回调。
 *
 * @param <Target>   the view (or nothing) the image goes to
 * @param <Resource> what is loaded
 * @param <Callback> the listener told of the result
 */
public interface Loader<Target, Resource, Callback> {

    boolean isNeedLoad(String url, Target target, Callback callback);

    Resource getFromMemoryCache(String url, ImageLoader.CacheType cacheType);

    Resource getFromDiskCache(String url, ImageLoader.CacheType cacheType);

    NetResult getFromNetServer(String url, ImageLoader.CacheType cacheType) throws IOException, OutOfMemoryError;

    Resource decode(NetResult netResult);

    boolean isValid(Resource resource);

    boolean memoryCallback(String url, Target target, Callback callback, Resource resource);

    void loadCallback(String url, Target target, Callback callback, Resource resource);

    void start(String url, Target target, Callback callback, ImageLoader.CacheType cacheType);
}
