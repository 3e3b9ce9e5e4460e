// Stand-in for BRVAH 2.x (com.chad.library.adapter.base.entity.MultiItemEntity), not served by Maven Central;
// written from the project's callers: a row that tells its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
