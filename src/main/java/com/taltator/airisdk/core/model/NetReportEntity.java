package com.taltator.airisdk.core.model;

/**
 * The answer to a network report; nothing of it is read.
 */
public class NetReportEntity {
}
