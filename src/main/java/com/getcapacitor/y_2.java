/*
 * Runnable that stores five untyped arguments and a mode, and casts them to the types the mode
 * expects when it runs. Mode 0 passes four strings to a call on the owner's field. Any other mode
 * captures a view hierarchy from a decor view and hands it to a waiting thread through an atomic
 * reference and a latch.
 */
package com.getcapacitor;

import android.view.View;

import io.sentry.ILogger;
import io.sentry.android.core.ViewHierarchyEventProcessor;
import io.sentry.i5_2;
import io.sentry.protocol.j0_2;
import io.sentry.protocol.k0_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

// Runs one of two deferred tasks, selected by mode; the arguments are interpreted per mode.
public final class y_2 implements Runnable {

    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;
    public final Object fifthArg;
    public final int mode;

    public y_2(Object firstArg, Object secondArg, Object thirdArg, Object fourthArg, Object fifthArg, int mode) {
        this.mode = mode;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
        this.fifthArg = fifthArg;
    }

    @Override
    public final void run() {
        // Arguments are cast only inside each case, so a wrong type for the chosen mode fails here
        // with a ClassCastException rather than at construction.
        switch (mode) {
            case 0: {
                final z owner = (z) this.firstArg;
                final String str1 = (String) this.secondArg;
                final String str2 = (String) this.thirdArg;
                final String str3 = (String) this.fourthArg;
                final String str4 = (String) this.fifthArg;
                owner.c.a(str1, str2, str3, str4);
                break;
            }
            default: {
                AtomicReference result = (AtomicReference) this.firstArg;
                View decorView = (View) this.secondArg;
                List redactOptions = (List) this.thirdArg;
                CountDownLatch latch = (CountDownLatch) this.fourthArg;
                ILogger logger = (ILogger) this.fifthArg;
                try {
                    final List<k0_2> rootNodes = new ArrayList<>(1);
                    final j0_2 viewHierarchy = new j0_2("android_view_system", rootNodes);
                    // The root node is built from the decor view and added to the single-element
                    // list before its children are filled in with the redact options applied.
                    final k0_2 root = ViewHierarchyEventProcessor.b(decorView);
                    rootNodes.add(root);
                    ViewHierarchyEventProcessor.a(decorView, root, redactOptions);
                    result.set(viewHierarchy);
                    // The latch is released only after the result is set, so a thread that wakes
                    // from await reads the finished hierarchy.
                    latch.countDown();
                } catch (Throwable t) {
                    // Any throwable raised while building is logged at error level instead of
                    // reaching the thread that runs this task.
                    logger.v(i5_2.ERROR, "Failed to process view hierarchy.", t);
                }
                break;
            }
        }
    }
}
