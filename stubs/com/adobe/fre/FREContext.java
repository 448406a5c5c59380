/*
 * Stand-in for the AIR runtime's extension context (com.adobe.fre), which no registry serves.
 * The host attaches the activity that it runs in and a listener that receives status events.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

    /** The host's side of dispatchStatusEventAsync. */
    public interface StatusListener {
        void onStatusEvent(String code, String level);
    }

    private Activity activity;
    private StatusListener host;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    /** Called by the host once it has created the context. */
    public void attach(Activity activity, StatusListener host) {
        this.activity = activity;
        this.host = host;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Finds a resource given as "type.name" in the activity's package; 0 where there is none. */
    public int getResourceId(String typeAndName) {
        int dot = typeAndName.indexOf('.');
        return activity.getResources().getIdentifier(typeAndName.substring(dot + 1),
                typeAndName.substring(0, dot), activity.getPackageName());
    }

    public void dispatchStatusEventAsync(String code, String level) {
        // Calls the listener at once on the caller's thread, unlike AIR, which queues the event.
        host.onStatusEvent(code, level);
    }
}
