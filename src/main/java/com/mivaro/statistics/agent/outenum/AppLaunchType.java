/*
 * A launch-type enumeration holding just one constant, named icon.
 */
package com.mivaro.statistics.agent.outenum;

public enum AppLaunchType {
    icon
}
