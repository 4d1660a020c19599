/*
 * Turns the result of a permission request into a map from each permission name to whether it was
 * granted. A result code other than OK, a null Intent or a missing extra array each give an empty
 * map. Otherwise each grant code becomes a Boolean, null names are dropped, and the two lists are
 * zipped in order. A name therefore lines up with the result at its own index only when no earlier
 * name was null.
 */
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class RequestPermissionsContract extends ResultContract {
    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        Map result;
        if (resultCode != Activity.RESULT_OK || intent == null) {
            result = MapsKt.emptyMap();
        } else {
            String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (intArrayExtra == null || stringArrayExtra == null) {
                result = MapsKt.emptyMap();
            } else {
                // Sized to the number of results, since each grant code adds exactly one Boolean.
                ArrayList grants = new ArrayList(intArrayExtra.length);
                for (int grantResult : intArrayExtra) {
                    // Any other grant value counts as denied.
                    grants.add(Boolean.valueOf(grantResult == PackageManager.PERMISSION_GRANTED));
                }
                ArrayList permissions = new ArrayList();
                for (String str : stringArrayExtra) {
                    // Null names are skipped, so the two lists may differ in length.
                    if (str != null) {
                        permissions.add(str);
                    }
                }
                // Pair each requested permission with whether it was granted
                Iterator permissionIterator = permissions.iterator();
                Iterator grantIterator = grants.iterator();
                // The capacity is the smaller of the two list sizes, which is the most pairs the
                // loop below can add.
                ArrayList pairs = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(permissions, 10), CollectionsKt.collectionSizeOrDefault(grants, 10)));
                // Pairing stops at the shorter list and drops the rest. For example, 3 names and 2
                // results give 2 pairs.
                while (permissionIterator.hasNext() && grantIterator.hasNext()) {
                    pairs.add(new Pair(permissionIterator.next(), grantIterator.next()));
                }
                // toMap keeps the last value for a repeated key, so if a permission name appears
                // twice, its later grant result wins.
                result = MapsKt.toMap(pairs);
            }
        }
        return result;
    }
}
