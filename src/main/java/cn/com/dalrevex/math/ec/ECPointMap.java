package cn.com.dalrevex.math.ec;

/**
  * 椭圆曲线 编码协议 映射
  *
  */
public interface ECPointMap
{
    /**
      * 映射
      *
      * @param p 编码协议椭圆曲线点
      * @return 编码协议椭圆曲线点
      */
    ECPoint map(ECPoint p);
}
