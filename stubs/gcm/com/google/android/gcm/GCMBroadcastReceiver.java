// Stand-in for the GCM client library's GCMBroadcastReceiver (not served by any registry): hands
// the push host's REGISTRATION and RECEIVE broadcasts on to the app's GCMIntentService.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
        // Starts the service without taking a wake lock, unlike the GCM library.
        context.startService(intent);
    }
}
