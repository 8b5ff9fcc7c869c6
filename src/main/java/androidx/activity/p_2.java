/*
 * Runnable carrying an int, a dispatch tag and two objects; run picks one of four actions by the
 * tag d. Depending on the case, the int f serves as a request code, an animation length in
 * milliseconds or an event code. The constructor takes the int f first and the tag second.
 */
package androidx.activity;

import android.content.Intent;
import android.content.IntentSender;
import android.view.View;
import android.view.animation.LinearInterpolator;

import activity.result.CallbackEntry;
import activity.result.ResultCallback;
import events.EventHolder;
import fade.FadeListener;
import fade.FadeTarget;
import results.ResultHolder;
import sink.EventSink;

public final class p_2 implements Runnable {
    public final Object g;
    public final int f;
    public final int d;
    public final Object e;

    public p_2(int i, int i2, Object obj, Object obj2) {
        this.d = i2;
        this.e = obj;
        this.f = i;
        this.g = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.d) {
            case 0:
                q_2 registry = (q_2) this.e;
                Object result = ((ResultHolder) this.g).value;
                // Delivers a result for request code f by mapping the code to its key through
                // registry.a; when there is no key, the result is dropped.
                String str = (String) registry.a.get(this.f);
                if (str == null) {
                    return;
                }
                CallbackEntry entry = (CallbackEntry) registry.e.get(str);
                ResultCallback callback = entry != null ? entry.callback : null;
                // With no registered callback, the result is parked: any earlier pending entry for
                // the key is removed from g and the new value is stored in f.
                if (callback == null) {
                    registry.g.remove(str);
                    registry.f.put(str, result);
                    return;
                } else {
                    // The callback fires only if the key was still in the launched set d. Removing
                    // it there means a second delivery for the same key does not reach the
                    // callback.
                    if (registry.d.remove(str)) {
                        callback.onResult(result);
                        return;
                    }
                    return;
                }
            case 1:
                q_2 registry2 = (q_2) this.e;
                IntentSender.SendIntentException sendIntentException = (IntentSender.SendIntentException) this.g;
                // Reports the failed IntentSender launch as a result for request code f, with
                // result code 0 and an intent carrying the exception under the extra name.
                Intent intent = new Intent();
                intent.setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST");
                String str2 = "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION";
                intent.putExtra(str2, sendIntentException);
                int i = this.f;
                registry2.a(i, 0, intent);
                return;
            case 2:
                FadeTarget target = (FadeTarget) this.e;
                FadeListener listener = (FadeListener) this.g;
                View view = target.secondaryView;
                int duration = this.f;
                // The secondary view is optional. Both views start at full opacity and fade
                // linearly to 0 over f milliseconds; for example, f = 300 gives a 300 ms fade.
                if (view != null) {
                    view.setAlpha(1.0f);
                    target.secondaryView.animate().alpha(0.0f).setInterpolator(new LinearInterpolator()).setDuration(duration).start();
                }
                target.primaryView.setAlpha(1.0f);
                // Only the primary view's animation carries the listener, so its callbacks report
                // the primary fade alone.
                target.primaryView.animate().alpha(0.0f).setInterpolator(new LinearInterpolator()).setDuration(duration).setListener(listener).start();
                return;
            default:
                // Forwards the int f and the object g to the holder's target, cast to EventSink.
                EventSink sink = (EventSink) ((EventHolder) this.e).target;
                sink.deliver(this.f, this.g);
                return;
        }
    }
}
