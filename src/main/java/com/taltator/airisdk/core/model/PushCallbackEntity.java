package com.taltator.airisdk.core.model;

/**
 * The push server's answer to a callback report; nothing of it is read.
 */
public class PushCallbackEntity {
}
