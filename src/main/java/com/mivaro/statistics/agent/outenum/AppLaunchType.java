package com.mivaro.statistics.agent.outenum;

/**
 * How the app was launched: from its icon, by another app, or from a notification.
 */
public enum AppLaunchType {
    /**
     * The constants are lowercase, so name() yields these exact words.
     */
    icon, startupapp, requestnotification
}
