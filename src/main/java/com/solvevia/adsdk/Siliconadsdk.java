/*
 * Fetches interstitial ad data from a server and shows it in an Addialog, reporting each stage to
 * one Adsdklistener. Construction starts an asynchronous request that sends the function id and
 * registration id; the JSON reply's app and image URLs are stored and isloaded is set. The display
 * method shows the dialog only when loaded, then requests the next ad at once. Listener calls come
 * from the request callback, so a listener must be set before a reply arrives.
 */
package com.solvevia.adsdk;

import android.content.Context;
import android.content.DialogInterface;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Siliconadsdk can be called by following steps
 * 1. Siliconadsdk  ad = new Siliconadsdk(<contex>,<your publisher id>);
 * 2. ad.setListener(<an Adsdklistener instance>);
 * 		the listener receives the complete lifecycle of the ad
 * 3. ad.displayInterstitialAdWithRegistrationID(<rootview>)
 * 		ad will be displayed over rootview
 * */
public class Siliconadsdk {
	/**
	 * Never null-checked; every success, error and dialog path calls it.
	 */
	Adsdklistener fetchListener = null;

	private Context appcontext = null;
	private String regid = null;
	private String applink = null;
	private String appimagelink = null;
	/**
	 * True only after a reply holding both URLs; a failed request sets it back to false.
	 */
	private Boolean isloaded = false;
	private String URL = "https://adsdk.example/api/index";

	private final String INTERESTIALAPIID = "1";
	private final String APIname = "func_id";
	private final String REGNAME = "interstitial_registration_id";
	private final String APPNAME = "app_url";
	private final String ADIMAGE = "image_url";

	public Siliconadsdk(Context context, String Regid) {
		this.setAppcontext(context);
		this.setRegid(Regid);
		loadInterstitialAdWithRegistrationID();
	}

	public Siliconadsdk(Context context, String Regid, String serverurl) {
		this.setAppcontext(context);
		this.setRegid(Regid);
		this.setURL(serverurl);
		loadInterstitialAdWithRegistrationID();
	}

	public void setListener(Adsdklistener listener) {
		this.fetchListener = listener;
	}

	public void loadInterstitialAdWithRegistrationID() {

		AQuery aq = new AQuery(appcontext);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(APIname, INTERESTIALAPIID);
		params.put(REGNAME, regid);

		try {
			aq.ajax(this.URL, params, JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(final String url,
								final JSONObject json, AjaxStatus status) {
							try {

								// A missing key, or no JSON at all, throws JSONException.
								if (json == null) {
									throw new JSONException(status.getMessage());
								}
								// Appending "" turns any JSON value into text, so a number becomes
								// its digits and a JSON null becomes the string "null".
								setApplink(json.get(APPNAME) + "");
								setAppimagelink(json.get(ADIMAGE) + "");

								setIsloaded(true);
								// Reached only when both keys exist; for example,
								// {"app_url":"a","image_url":"b"} stores a and b and passes the
								// whole object on.
								fetchListener.isdloaded(json);
							} catch (JSONException e) {
								setIsloaded(false);
								fetchListener.onError(e);
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			// Catches failures raised while starting the request, not those inside the callback
			// above.
			setIsloaded(false);
			fetchListener.onError(e);
			e.printStackTrace();
		}
	}

	public void displayInterstitialAdWithRegistrationID(Context viewcontext) {

		// When nothing is loaded, the call does nothing and no listener method runs.
		if (isloaded) {
			fetchListener.isstarted(applink);
			// The display context replaces the stored one, so the reload at the end uses it.
			this.setAppcontext(viewcontext);
			// Assigned before construction because the Addialog constructor reads these statics.
			Addialog.applink = applink;
			Addialog.imageurl = appimagelink;
			// Captured so close and cancel report the link that was shown, even after the reload
			// below replaces applink.
			final String shownlink = applink;
			final Addialog dialog = new Addialog(viewcontext);
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					// Reads the field when the dialog appears, not a captured copy.
					fetchListener.isdisplayed(appimagelink);
				}
			});
			dialog.show();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					fetchListener.isclosed(shownlink);
				}
			});
			// Cancelling also dismisses the dialog, so iscanceled is followed by isclosed.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					fetchListener.iscanceled(shownlink);
				}
			});
			// isloaded stays true until this request finishes, so another display call before then
			// shows the same ad again.
			loadInterstitialAdWithRegistrationID();
		}
	}

	public Context getAppcontext() {
		return appcontext;
	}

	public void setAppcontext(Context appcontext) {
		this.appcontext = appcontext;
	}

	public String getRegid() {
		return regid;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

	public String getApplink() {
		return applink;
	}

	public void setApplink(String applink) {
		this.applink = applink;
	}

	public String getAppimagelink() {
		return appimagelink;
	}

	public void setAppimagelink(String appimagelink) {
		this.appimagelink = appimagelink;
	}

	public Boolean getIsloaded() {
		return isloaded;
	}

	private void setIsloaded(Boolean isloaded) {
		this.isloaded = isloaded;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}
}
