package cn.com.dalrevex.math.field;

/**
  * 多项式 扩展域
  *
  */
public interface PolynomialExtensionField extends ExtensionField
{
    /**
      * 获取最小多项式
      *
      * @return 最小多项式
      */
    Polynomial getMinimalPolynomial();
}
