package cn.com.dalrevex.math.ec;

import java.math.BigInteger;

/**
  * 椭圆曲线 编码协议 乘法计算
  *
  */
public interface ECMultiplier
{
    /**
      * 乘法计算
      *
      * @param p 编码协议椭圆曲线点
      * @param k 标量
      * @return 编码协议椭圆曲线点
      */
    ECPoint multiply(ECPoint p, BigInteger k);
}
