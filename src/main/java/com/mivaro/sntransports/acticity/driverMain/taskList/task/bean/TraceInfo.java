/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

public class TraceInfo {
}
