package com.mivaro.statistics.beans;

/**
 * A socket connection handed to the net check.
 */
public class SocketEntry extends SocketInfo {
}
