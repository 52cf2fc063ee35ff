/*
 * Combines seven constraint controllers, covering battery, storage and four network states, and
 * reports to a ConstraintsListener which work ids may run. When a controller reports a change,
 * onConstraintsStateChanged keeps only the ids that no controller still blocks and passes them on.
 * onConstraintsUnmet forwards its ids unfiltered. One lock guards every public method, so checks,
 * spec replacement, resets and listener calls never interleave. Callbacks to this tracker are
 * attached in replaceWorkSpecs.
 */
package app.work.constraints;

import android.content.Context;

import androidx.work.l_2;

import java.util.ArrayList;
import java.util.List;

import controllers.BatteryChargingController;
import controllers.BatteryNotLowController;
import controllers.ConstraintController;
import controllers.NetworkConnectedController;
import controllers.NetworkMeteredController;
import controllers.NetworkNotRoamingController;
import controllers.NetworkUnmeteredController;
import controllers.StorageNotLowController;

import executor.TaskExecutor;

public class WorkConstraintTracker implements ConstraintController.ConstraintListener {
    private static final String TAG = l_2.f("WorkConstraintsTracker");
    private final ConstraintsListener listener;
    private final Object lock;
    private final ConstraintController[] controllers;

    @Override
    public void onConstraintsStateChanged(final List list) {
        synchronized (lock) {
            // The list is built and handed over even when empty, so the listener hears about a
            // change where nothing became runnable.
            List metIds = new ArrayList<String>();
            for (String s : (List<String>) list) {
                // areConstraintsMet takes the same lock again; Java monitors are reentrant, so
                // this nested call does not deadlock.
                if (areConstraintsMet(s)) {
                    l_2.c().a(TAG, String.format("Constraints met for %s", new Object[]{s}));
                    metIds.add(s);
                }
            }
            if (listener != null) {
                listener.onAllConstraintsMet(metIds);
            }
        }
    }

    @Override
    public void onConstraintsUnmet(final List list) {
        synchronized (this.lock) {
            if (this.listener != null) {
                // No filtering here: one controller reporting an unmet constraint is enough to
                // pass the ids straight through.
                this.listener.onAllConstraintsNotMet(list);
            }
        }
    }

    public WorkConstraintTracker(final Context context, final TaskExecutor taskExecutor, final ConstraintsListener listener) {
        final Context applicationContext = context.getApplicationContext();
        this.listener = listener;
        // Array order sets which controller is checked first and is therefore the one named in the
        // "constrained by" log.
        this.controllers = new ConstraintController[] { new BatteryChargingController(applicationContext, taskExecutor), new BatteryNotLowController(applicationContext, taskExecutor), new StorageNotLowController(applicationContext, taskExecutor), new NetworkConnectedController(applicationContext, taskExecutor), new NetworkUnmeteredController(applicationContext, taskExecutor), new NetworkNotRoamingController(applicationContext, taskExecutor), new NetworkMeteredController(applicationContext, taskExecutor) };
        this.lock = new Object();
    }

    public boolean areConstraintsMet(final String s) {
        synchronized (this.lock) {
            for (final ConstraintController constraintController : this.controllers) {
                // Stops at the first blocking controller, e.g. work blocked by both
                // battery-not-low and network-connected logs only BatteryNotLowController. True is
                // returned only when none of the seven reports the id constrained.
                if (constraintController.isConstrained(s)) {
                    l_2.c().a(WorkConstraintTracker.TAG, String.format("Work %s constrained by %s", new Object[]{s, constraintController.getClass().getSimpleName()}));
                    return false;
                }
            }
        }
        return true;
    }

    public void replaceWorkSpecs(final Iterable iterable) {
        synchronized (this.lock) {
            // Every callback is detached before any replace and reattached only after all have
            // replaced. No change reported during the swap reaches this tracker while some
            // controllers still hold old work and others new.
            for (final ConstraintController controller : this.controllers) {
                controller.setCallback(null);
            }
            for (final ConstraintController controller : this.controllers) {
                controller.replace(iterable);
            }
            for (final ConstraintController controller : this.controllers) {
                controller.setCallback(this);
            }
        }
    }

    public void resetControllers() {
        synchronized (this.lock) {
            for (final ConstraintController constraintController : this.controllers) {
                // Resets each controller in turn under the lock; callbacks are left as they are.
                constraintController.reset();
            }
        }
    }
}
