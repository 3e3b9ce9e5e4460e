package cn.com.dalrevex.math.field;

import java.math.BigInteger;

/**
  * 有限 域
  *
  */
public interface FiniteField
{
    /**
      * 获取特征
      *
      * @return BigInteger
      */
    BigInteger getCharacteristic();

    /**
      * 获取维数
      *
      * @return int
      */
    int getDimension();
}
