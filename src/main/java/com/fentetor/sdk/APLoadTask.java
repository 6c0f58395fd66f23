package com.fentetor.sdk;

import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;

class APLoadTask extends AsyncTask<String, Integer, String>{
	/**
	 * The listener is held weakly, so a collected listener gets no callback at all, neither
	 * success nor failure.
	 */
	private final WeakReference<APNetworkTaskManager.IMobAdNetworkTaskManagerResultListener> listenerWeakReference;
	private final APNetworkManager netManager;
	private final String url;
	
	public APLoadTask(String url, APNetworkTaskManager.IMobAdNetworkTaskManagerResultListener listener){
		listenerWeakReference = new WeakReference<APNetworkTaskManager.IMobAdNetworkTaskManagerResultListener>(listener);
		netManager = new APNetworkManager();
		this.url = url;
	}
	
	protected String doInBackground(String... params) {
		try {
            return loadSettings();
        }catch(IOException ex){
            APLog.d("ads settings loading error: " + APLog.getStackTraceString(ex));
            return null;
        }
	}

	private String loadSettings() throws IOException {
		return netManager.getSettingsFromUrl(url); 
	}
	
	@Override
	protected void onPostExecute(String adsSettings) {
		APNetworkTaskManager.IMobAdNetworkTaskManagerResultListener listener = listenerWeakReference.get();
		
		if(listener != null){
            if(adsSettings == null) {
                listener.onFailure();
            }else {
                listener.onSuccess(adsSettings);
            }
		}		
		
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
		APNetworkTaskManager.IMobAdNetworkTaskManagerResultListener listener = listenerWeakReference.get();
		
		if(listener != null){
			listener.onFailure();
		}
	}
}
