/*
 * Four constants for the server environment: PRD, SIT, PRE and XGPRE.
 */
package com.mivaro.statistics;

public enum ServerEnv {
    PRD, SIT, PRE, XGPRE
}
