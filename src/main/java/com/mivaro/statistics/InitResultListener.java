/*
 * Declares no methods, so implementing it adds no callbacks at all.
 */
package com.mivaro.statistics;

public interface InitResultListener {
}
