package cn.com.dalrevex.math.field;

/**
  * 扩展 域
  *
  */
public interface ExtensionField extends FiniteField
{
    /**
      * 获取 子域
      *
      * @return subField
      */
    FiniteField getSubfield();

    /**
      * 获取 扩张次数
      *
      * @return Degree
      */
    int getDegree();
}
