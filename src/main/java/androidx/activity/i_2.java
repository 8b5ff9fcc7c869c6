/*
 * State provider for an activity, whose tag picks one of two saveState behaviours. Tag 0 snapshots
 * the activity's result registry into a Bundle. Any other tag settles the fragment host, moves the
 * lifecycle to ON_STOP and returns an empty Bundle.
 */
package androidx.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import state.StateProvider;
import ui.BaseActivity;

public final class i_2 implements StateProvider {
    public final BaseActivity b;
    public final int a;

    public i_2(BaseActivity activity, int i) {
        this.a = i;
        this.b = activity;
    }

    @Override // state.StateProvider
    public final Bundle saveState() {
        ArrayList arrayList;
        switch (this.a) {
            case 0:
                Bundle bundle = new Bundle();
                BaseActivity activity = this.b;
                q_2 registry = activity.resultRegistry;
                // getClass here only forces a NullPointerException when the registry is null,
                // before any of its fields are read.
                registry.getClass();
                LinkedHashMap linkedHashMap = registry.b;
                // Codes and keys both come from the same LinkedHashMap in its iteration order, so
                // position i in the code list matches position i in the key list. For example, key
                // "k" with code 7 lands at the same index in both lists.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList(linkedHashMap.values()));
                arrayList = new ArrayList(linkedHashMap.keySet());
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", arrayList);
                arrayList = new ArrayList(registry.d);
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", arrayList);
                // The pending-results Bundle is copied, so later changes to registry.g do not
                // alter the saved state.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", new Bundle(registry.g));
                return bundle;
            default:
                BaseActivity activity2 = this.b;
                // Repeats until no further state change is reported.
                do {
                } while (BaseActivity.markState(activity2.fragmentHost()));
                // ON_STOP is dispatched only after the loop ends, so the stop event follows the
                // last reported state change.
                activity2.lifecycleRegistry.d(androidx.lifecycle.l_2.ON_STOP);
                return new Bundle();
        }
    }
}
