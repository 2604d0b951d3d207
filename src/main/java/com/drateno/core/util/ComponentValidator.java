/*
 * Compares a list of required class names against the activities, services or providers that the
 * app declares. Each public method picks the PackageManager flag and the PackageInfo field to
 * read; validate does the lookup and the comparison and logs one error per missing name. It only
 * logs and never throws for a missing component.
 */
package com.drateno.core.util;

import android.app.Activity;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drateno.common.util.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/** Reports, as errors in the log, each component an ad network needs that the app's manifest lacks. */
public class ComponentValidator {

    public static void validateActivities(Activity activity, List<String> names) {
        validate(activity, names, PackageManager.GET_ACTIVITIES, info -> info.activities);
    }

    public static void validateServices(Activity activity, List<String> names) {
        validate(activity, names, PackageManager.GET_SERVICES, info -> info.services);
    }

    public static void validateContentProviders(Activity activity, List<String> names) {
        validate(activity, names, PackageManager.GET_PROVIDERS, info -> info.providers);
    }

    private static void validate(Activity activity, List<String> names, int flag, Function<PackageInfo, ComponentInfo[]> components) {
        Set<String> declared = new HashSet<>();
        try {
            // The flag must match the field that is read: without GET_ACTIVITIES, for example,
            // info.activities is null.
            ComponentInfo[] found = components.apply(activity.getPackageManager().getPackageInfo(activity.getPackageName(), flag));
            // A null array, as for an app that declares no services, leaves the set empty, so
            // every required name is reported.
            for (int i = 0; found != null && i < found.length; i++) {
                declared.add(found[i].name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the set stays empty and each required name is still
            // reported as lacking.
            Logger.e("ComponentValidator, package not found: " + e.getMessage());
        }
        for (String name : names) {
            // ComponentInfo.name holds fully qualified class names, so a short form such as
            // ".MyActivity" never matches and is always reported.
            if (!declared.contains(name)) {
                Logger.e("ComponentValidator, AndroidManifest.xml lacks " + name);
            }
        }
    }
}
