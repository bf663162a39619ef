package com.taltator.airisdk.core.plugins;

import com.taltator.airisdk.core.config.SdkConfig;
import com.taltator.airisdk.core.plugins.analytics.AnalyticsComponent;
import com.taltator.airisdk.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.airisdk.core.plugins.core.CoreComponent;
import com.taltator.airisdk.core.plugins.pay.IPayComponent;
import com.taltator.airisdk.core.plugins.push.PushComponent;
import com.taltator.airisdk.core.plugins.third.ICustomerServiceComponent;
import com.taltator.airisdk.plugins.pay.PayComponent;

/**
 * Hands out the core's components; each optional one is created once, when it can be.
 */
public class PluginManage {

    private static IPayComponent payComponent;
    private static IAnalyticsComponent analyticsComponent;
    private static PushComponent pushComponent;

    private PluginManage() {
    }

    public static CoreComponent loadCoreComponent() {
        return CoreComponent.getInstance();
    }

    /**
     * The pay component for SdkConfig.getPayStoreId(); null for a store with no purchase code in
     * this build, or before a store is set.
     */
    public static IPayComponent loadPayComponent() {
        if (payComponent == null) {
            payComponent = PayComponent.newInstance();
        }
        return payComponent;
    }

    /**
     * Null until the settings (store and app config) are in; then one component whose back ends
     * follow that store config.
     */
    public static IAnalyticsComponent loadAnalyticsComponent() {
        if (analyticsComponent == null && SdkConfig.getStoreConfig() != null && SdkConfig.getAppConfig() != null) {
            IAnalyticsComponent component = new AnalyticsComponent();
            component.initPlugin();
            analyticsComponent = component;
        }
        return analyticsComponent;
    }

    public static PushComponent loadPushComponent() {
        if (pushComponent == null) {
            pushComponent = new PushComponent();
        }
        return pushComponent;
    }

    /**
     * No customer-service (FAQ) plug-in ships in this build, so this is always null; help goes
     * through the store's Help_Page_Url (CoreComponent.showAiHelp).
     */
    public static ICustomerServiceComponent loadHelpshiftComponent() {
        return null;
    }
}
