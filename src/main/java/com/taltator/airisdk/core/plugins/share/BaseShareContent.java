package com.taltator.airisdk.core.plugins.share;

/**
 * What a game hands to TaltaTorSDK.share: a link (ShareUrl) or an image file (ShareImage).
 * toString names the kind and its content for the parameter log.
 */
public abstract class BaseShareContent {

    @Override
    public abstract String toString();
}
