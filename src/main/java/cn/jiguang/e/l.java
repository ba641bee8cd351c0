/*
 * Finds installed services in other packages that both answer the action JCoreInterface.a_3 and
 * pass a per-package check, and starts a background task built from m. access$4700 queries the
 * PackageManager, filters each match on name, package, export and enabled flags and an excluded
 * package, then calls the private a(PackageManager, String) check before adding a ComponentName.
 * That check needs a granted permission, a 24-character metadata value and a service in the
 * package that resolves to a fixed class name. All text used in logging and lookups comes from the
 * z table, filled once in the static initializer and read only by index.
 */
package cn.jiguang.e;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.c.d;

import java.util.ArrayList;
import java.util.List;

public final class l {
    static final String[] z;

    static {
        // Each entry is XOR-decoded with a repeating five-value key
        String[] decoded = new String[16];
        // Builds all sixteen z entries once at class load, and every index used below is read from
        // this table.
        for (int index = 0; index < decoded.length; index++) {
            char[] chars = "".toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 46;
                        break;
                    case 1:
                        key = 87;
                        break;
                    case 2:
                        key = 2;
                        break;
                    case 3:
                        key = 32;
                        break;
                    default:
                        key = 60;
                        break;
                }
                chars[position] = (char) (key ^ chars[position]);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
    }

    /**
     * Returns null when the context is null or the action query finds nothing, and otherwise a
     * list that may be empty if no candidate passes the filters.
     */
    static List access$4700(Context context) {
        d.c(z[2], z[13]);
        List<ComponentName> list;
        if (context == null) {
            d.g(z[2], z[11]);
            list = null;
        } else {
            list = new ArrayList<>();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setAction(JCoreInterface.a_3);
            List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
            // A null or empty query result gives null rather than an empty list, so callers must
            // null-check before iterating.
            if (services != null && services.size() != 0) {
                for (int i = 0; i < services.size(); i++) {
                    ServiceInfo serviceInfo = services.get(i).serviceInfo;
                    String name = serviceInfo.name;
                    String packageName = serviceInfo.packageName;
                    // A service is kept only if every condition holds; failing any one, including
                    // the package check a(...), skips it silently without ending the loop.
                    if (name != null && packageName != null && !TextUtils.isEmpty(name)
                            && !TextUtils.isEmpty(packageName) && serviceInfo.exported && serviceInfo.enabled
                            && !cn.jiguang.b.a_2.c_3.equals(packageName) && a(packageManager, packageName)) {
                        d.c(z[2], new StringBuilder(z[12]).append(packageName).append("").append(name)
                                .append("").toString());
                        list.add(new ComponentName(packageName, name));
                    }
                }
            } else {
                list = null;
            }
        }
        return list;
    }

    /**
     * Each call starts a new thread with no deduplication; an OutOfMemoryError from thread
     * creation is caught and logged, while any other throwable propagates to the caller.
     */
    public static void a(Context context, long delay) {
        try {
            d.c(z[2], z[14]);
            new Thread(new m(delay, context)).start();
        } catch (OutOfMemoryError e) {
            d.g(z[2], z[15]);
        }
    }

    /**
     * Returns false on null or empty input, on any caught exception, and whenever a condition
     * fails, so only a fully verified package yields true.
     */
    private static boolean a(PackageManager packageManager, String packageName) {
        boolean result = false;
        if (packageManager == null || TextUtils.isEmpty(packageName)) {
            d.c(z[2], z[10]);
        } else {
            try {
                // checkPermission returns PackageManager.PERMISSION_GRANTED, which is 0, only when
                // the package holds the permission named by packageName plus z[6].
                int checkPermission = packageManager.checkPermission(packageName + z[6], packageName);
                // The flag 128 is PackageManager.GET_META_DATA; without it metaData would be null
                // and the check below would always fail.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 128);
                if (!(applicationInfo == null || applicationInfo.metaData == null)) {
                    String metaValue = applicationInfo.metaData.getString(z[8]);
                    Intent intent = new Intent();
                    intent.setClassName(packageName, z[4]);
                    List queryIntentServices = packageManager.queryIntentServices(intent, 0);
                    d.e(z[2], new StringBuilder(z[7]).append(checkPermission).append(z[9]).append(
                            metaValue).append(z[3]).append(queryIntentServices == null ? (Object) z[5] : (Object) Integer.valueOf(
                            queryIntentServices.size())).toString());
                    // Needs permission granted, at least one resolving service and non-empty
                    // metadata; for example a 24-character value gives true, while 23 or 25
                    // characters give false.
                    if (!(checkPermission != 0 || queryIntentServices == null || queryIntentServices.size() == 0 || TextUtils
                            .isEmpty(metaValue))) {
                        if (metaValue.length() == 24) {
                            result = true;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                d.g(z[2], new StringBuilder(z[0]).append(packageName).toString());
            } catch (Exception e) {
                d.g(z[2], new StringBuilder(z[1]).append(e).toString());
            }
        }
        return result;
    }
}
