package com.taltator.airisdk.core.plugins.third;

/**
 * The result of a sign-in with an auth helper: the open id and token that /user/login, /user/link
 * and /user/unlink take, the account name, and the extra secret of the platforms that have one.
 */
public class ThirdAuthBean {
    public String third_uid;
    public String third_token;
    public String third_user;
    public String twitter_authSecret;
}
