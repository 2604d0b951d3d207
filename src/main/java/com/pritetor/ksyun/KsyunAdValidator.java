/*
 * Lazily created singleton that checks, once per instance, that the Ksyun ad SDK's two proxy
 * activities, its proxy service and its file provider are declared, using ComponentValidator.
 */
package com.pritetor.ksyun;

import android.app.Activity;

import com.drateno.core.util.ComponentValidator;

import java.util.Arrays;

public class KsyunAdValidator {

    private static KsyunAdValidator instance;

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static KsyunAdValidator getInstance() {
        if (instance == null) {
            instance = new KsyunAdValidator();
        }
        return instance;
    }

    /**
     * Set only after all three checks return, so later calls skip the checks. If a check throws,
     * the flag stays false and the next call runs the checks again.
     */
    private boolean validated = false;

    public void validateAdsAdapter(Activity activity) {
        if (!validated) {
            ComponentValidator.validateActivities(activity,
                    Arrays.asList("com.ksc.ad.sdk.ui.AdProxyActivity",
                    "com.ksc.ad.sdk.ui.AdPermissionProxyActivity"));
            ComponentValidator.validateServices(activity, Arrays.asList("com.ksc.ad.sdk.service.AdProxyService"));
            ComponentValidator.validateContentProviders(activity, Arrays.asList("com.ksc.ad.sdk.util.KsyunFileProvider"));
            validated = true;
        }
    }
}
