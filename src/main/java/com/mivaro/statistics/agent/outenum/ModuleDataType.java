package com.mivaro.statistics.agent.outenum;

/**
 * Outcome of a timed module start.
 */
public enum ModuleDataType {
    /**
     * The constants are lowercase, so name() yields these exact words.
     */
    success, fail
}
