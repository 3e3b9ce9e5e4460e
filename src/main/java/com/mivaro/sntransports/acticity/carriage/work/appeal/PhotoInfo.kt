/*
 * Mutable record pairing an integer key and a photo URL with a load-success flag.
 */
package com.mivaro.sntransports.acticity.carriage.work.appeal

data class PhotoInfo(var key: Int, var url: String, var loadSuccess: Boolean)
