package com.taldevan.android.artfriend;

import android.content.Context;

import com.taldevan.android.artfriend.managers.DatabaseManager;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the push app server at CommonUtilities.SERVER_URL.
 */
public final class ServerUtilities {

    /**
     * Clears the stored registration id and tells the app server the id is gone. The post
     * blocks, so callers run it off the main thread; a failure is only logged.
     */
    static void unregister(final Context context, final String regId) {
        // The stored id is cleared before the post, so it is gone locally even when the server
        // can't be reached.
        DatabaseManager.getInstance(context).setRegistrationId("");
        try {
            HttpPost httpPost = new HttpPost(CommonUtilities.SERVER_URL + "/unregister");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("regId", regId));
            // Sent as the form body regId=<id>, encoded as UTF-8.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse response = new DefaultHttpClient().execute(httpPost);
            int status = response.getStatusLine().getStatusCode();
            // Any status other than 200 counts as a failure, which is only logged. Nothing retries
            // the call.
            if (status != 200) {
                System.out.println("Unregister Err: HTTP " + status);
            }
        } catch (Exception e) {
            System.out.println("Unregister Err: " + e.toString());
        }
    }
}
