/*
 * Lets an object return a copy of itself and reset from another Memoable.
 */
package cn.com.dalrevex.util;

public interface Memoable
{
    Memoable copy();

    void reset(Memoable other);
}
