/*
 * Downloads a settings string on a background thread and reports on the UI thread. An IOException
 * becomes null, and null or cancellation calls onFailure; otherwise the text goes to onSuccess.
 */
package com.fentetor.sdk;

import android.os.AsyncTask;

import java.io.IOException;

class APLoadTask extends AsyncTask<String, Integer, String>{
	/**
	 * Held strongly until the task ends, as the callers keep no other reference to their listener.
	 */
	private final APNetworkTaskManager.IMobAdNetworkTaskManagerResultListener listener;
	private final APNetworkManager netManager;
	private final String url;
	
	public APLoadTask(String url, APNetworkTaskManager.IMobAdNetworkTaskManagerResultListener listener){
		this.listener = listener;
		netManager = new APNetworkManager();
		this.url = url;
	}
	
	/**
	 * The execute arguments are ignored; the URL comes from the constructor.
	 */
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
		
		if(listener != null){
			listener.onFailure();
		}
	}
}
