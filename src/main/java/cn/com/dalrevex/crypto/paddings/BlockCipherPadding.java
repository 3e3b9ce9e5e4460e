package cn.com.dalrevex.crypto.paddings;

import cn.com.dalrevex.crypto.InvalidCipherTextException;

import java.security.SecureRandom;

/**
  *  空缺数据 填充器
  *
  */
public interface BlockCipherPadding
{
    /**
      * 初始化 填充器
      *
      * @param random 随机源
      * @throws IllegalArgumentException
      */
    public void init(SecureRandom random)
        throws IllegalArgumentException;

    /**
      * 填充器 类型
      *
      * @return 返回填充器类型名称
      */
    public String getPaddingName();

    /**
      * 向 数据包 填充数据
      *
      * @param in 数据来源
      * @param inOff 数据偏移
      * @return int 填充数据长度
      */
    public int addPadding(
        byte[]  in,
        int     inOff);

    /**
      * 获取填充数据长度
      *
      * @param in
      * @return int
      * @throws InvalidCipherTextException
      */
    public int padCount(byte[] in)
            throws InvalidCipherTextException;
}
