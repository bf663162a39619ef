package com.ys.sdk.bean;

/**
 * Passed through the aggregator's interfaces; no plug-in reads or fills it yet.
 */
public class YSMixError {
}
