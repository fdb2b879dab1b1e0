package com.mivaro.statistics.beans;

/**
 * A socket connection record as uploaded.
 */
public class SocketInfo extends RequestEntry {
}
