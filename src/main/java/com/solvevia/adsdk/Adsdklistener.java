/*
 * Callbacks for one ad's lifecycle: loaded JSON, start, display, close, cancel and errors. Each
 * call receives the ad link, the image link, the reply or the cause.
 */
package com.solvevia.adsdk;

import java.util.EventListener;

import org.json.JSONObject;

public interface Adsdklistener extends EventListener {
	public void onComplete(String response);
	
	public void isdloaded(JSONObject response);
	
	public void isstarted(String adlink);
	
	public void isdisplayed(String adimagelink);
	
	public void isclosed(String adlink);
	
	public void iscanceled(String adlink);
	
	public void onError (Throwable e);

}
