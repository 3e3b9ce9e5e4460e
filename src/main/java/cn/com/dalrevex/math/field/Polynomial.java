package cn.com.dalrevex.math.field;

/**
  * 多项式
  *
  */
public interface Polynomial
{
    /**
      * 获取次数
      *
      * @return 次数
      */
    int getDegree();

    /**
      * 获取 出现的指数
      *
      * @return 出现的指数
      */
    int[] getExponentsPresent();
}
