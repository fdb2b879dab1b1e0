package com.mivaro.statistics;

/**
 * Type of the builder's initResultListener field, which nothing sets or reads.
 */
public interface InitResultListener
{
}
