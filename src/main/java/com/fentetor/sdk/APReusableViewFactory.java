/*
 * Keeps one process-wide factory whose MutableContextWrapper is re-pointed at the current
 * Activity, so views built by create() hold the wrapper rather than one fixed Activity.
 * getInstance builds the instance under double-checked locking on the first call. Later calls,
 * like onResume, only swap the wrapper's base context.
 */
package com.fentetor.sdk;

import android.app.Activity;
import android.content.MutableContextWrapper;

/**
 * This factory reuse view (more precise "view's context")
 */
class APReusableViewFactory {

    private static volatile APReusableViewFactory instance;

    private MutableContextWrapper mutableContextWrapper;

    private APReusableViewFactory(Activity activity) {
        mutableContextWrapper = new MutableContextWrapper(activity);
    }

    public static APReusableViewFactory getInstance(Activity activity) {
        APReusableViewFactory localInstance = instance;

        if(localInstance == null) {
            synchronized (APReusableViewFactory.class) {
                localInstance = instance;
                if(localInstance == null) {
                    instance = localInstance = new APReusableViewFactory(activity);
                }
            }
        }
        else {
            // The constructor already wrapped the first activity, so only later calls re-point the
            // wrapper, and views made earlier then see the new Activity.
            localInstance.mutableContextWrapper.setBaseContext(activity);
        }

        return localInstance;
    }

    public APView create(APController controller, String appId) {
        return APViewFactory.create(mutableContextWrapper, controller, appId);
    }

    public void onResume(Activity activity) {
        mutableContextWrapper.setBaseContext(activity);
    }
}
