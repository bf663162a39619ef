package com.taltator.airisdk.core.model;

/**
 * The body of calls that send nothing: it serializes to {}.
 */
public class NoBodyReq {
}
