/*
 * Three constants that tag module data: view start, view end, module end.
 */
package com.mivaro.statistics.agent.outenum;

public enum ModuleDataType {
    viewStart,
    viewEnd,
    moduleEnd
}
