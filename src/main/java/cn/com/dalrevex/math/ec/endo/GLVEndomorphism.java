package cn.com.dalrevex.math.ec.endo;

import java.math.BigInteger;

/**
  * 通用非对称 内同构曲线
  *
  */
public interface GLVEndomorphism extends ECEndomorphism
{
    /**
      * 标量 分解
      *
      * @param k 标量
      * @return BigInteger[] 返回分解后的标量 数组
      */
    public BigInteger[] decomposeScalar(BigInteger k);
}
