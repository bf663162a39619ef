package com.taltator.airisdk.core.plugins.third;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An optional customer-service plug-in (FAQ screens). The core uses it only where no help page
 * URL is configured; PluginManage.loadHelpshiftComponent returns null when none is built in.
 */
public interface ICustomerServiceComponent {

    void init(Activity activity);

    void showAiHelpFAQs(Activity activity, String serverId, String roleUid, String roleName,
                        ArrayList<String> tags, HashMap<String, String> customField, String introductionId);
}
