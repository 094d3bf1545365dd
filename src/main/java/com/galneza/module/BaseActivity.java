/*
 * Base for SDK screens. Subclasses name their layout, which onCreate sets, and all their Rx
 * requests share one CompositeSubscription, so a single dialog cancel can clear every one of them.
 */
package com.galneza.module;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends Activity {
    public final CompositeSubscription mSubscription = new CompositeSubscription();

    public abstract int getContentViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
    }

    protected void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        // commit() schedules the add, so the fragment is attached only once the main looper runs.
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }
}
