package cn.com.dalrevex.math.ec.endo;

import cn.com.dalrevex.math.ec.ECPointMap;

/**
  * 编码 协议 内同构曲线
  *
  */
public interface ECEndomorphism
{
    /**
      * 椭圆曲线 编码协议 映射
      *
      * @return ecPointMap
      */
    public ECPointMap getPointMap();

    /**
      * 判断 映射 是否是 高效 映射
      *
      * @return 如果是 高效 映射  则 返回true 否则 false
      */
    public boolean hasEfficientPointMap();
}
