package d;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class b_2 extends a_2 {
    @Override
    public final Object a(int resultCode, Intent intent) {
        Map result;
        // -1 is RESULT_OK
        if (resultCode != -1 || intent == null) {
            result = MapsKt.emptyMap();
        } else {
            String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if (intArrayExtra == null || stringArrayExtra == null) {
                result = MapsKt.emptyMap();
            } else {
                ArrayList arrayList = new ArrayList(intArrayExtra.length);
                for (int grantResult : intArrayExtra) {
                    // 0 is PERMISSION_GRANTED; any other grant value counts as denied.
                    arrayList.add(Boolean.valueOf(grantResult == 0));
                }
                ArrayList arrayList2 = new ArrayList();
                for (String str : stringArrayExtra) {
                    // Null names are skipped, so the two lists may differ in length.
                    if (str != null) {
                        arrayList2.add(str);
                    }
                }
                // Pair each requested permission with whether it was granted
                Iterator it = arrayList2.iterator();
                Iterator it2 = arrayList.iterator();
                ArrayList arrayList3 = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(arrayList2, 10), CollectionsKt.collectionSizeOrDefault(arrayList, 10)));
                // Pairing stops at the shorter list and drops the rest. For example, 3 names and 2
                // results give 2 pairs.
                while (it.hasNext() && it2.hasNext()) {
                    arrayList3.add(new Pair(it.next(), it2.next()));
                }
                result = MapsKt.toMap(arrayList3);
            }
        }
        return result;
    }
}
