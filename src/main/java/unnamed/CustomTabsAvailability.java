/*
 * Asks the package manager whether any installed app declares a service for the Custom Tabs
 * service action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Whether an installed browser offers the Custom Tabs service.
 */
public final class CustomTabsAvailability {
    private CustomTabsAvailability() {
    }

    public static boolean isAvailable(Context context) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // A null list and an empty one both mean no app offers the service, so either gives false.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        return services != null && !services.isEmpty();
    }
}
