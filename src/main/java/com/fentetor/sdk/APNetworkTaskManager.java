/*
 * Fetches a URL's body as a string through APLoadTask and hands the outcome to a listener.
 */
package com.fentetor.sdk;

class APNetworkTaskManager {

    interface IMobAdNetworkTaskManagerResultListener {
        void onSuccess(String resultStr);
        void onFailure();
    }

    public void getStringFromUrl(String url, IMobAdNetworkTaskManagerResultListener listener) {
         new APLoadTask(url, listener).execute();
    }
}
