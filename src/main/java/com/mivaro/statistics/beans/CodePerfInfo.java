package com.mivaro.statistics.beans;

/**
 * A code-performance record; nothing in this build produces one.
 */
public class CodePerfInfo {
}
