/*
 * Shows a full-screen, dimmed, untitled dialog whose only content is an image loaded from the
 * static imageurl, fading in and later out. Tapping the image opens the static applink in a
 * viewing activity and dismisses the dialog. Both statics are shared class state, so a caller must
 * assign them before building a dialog.
 */
package com.solvevia.adsdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.androidquery.AQuery;

public class Addialog extends Dialog implements View.OnClickListener {
	Button close;

	Context con = null;
	ImageView adview = null;

	/**
	 * Read only in the constructor, so changing it later does not affect a dialog already built.
	 */
	public static String imageurl = null;
	public static String applink = null;

	public Addialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		con = context;
		adview = new ImageView(context);

		adview.setBackgroundColor(Color.TRANSPARENT);

		// Fade-in runs from 0 to 2500 ms; fade-out starts at 2500 + 8000 = 10500 ms and ends at
		// 18500 ms, so the image stays fully opaque for 8 seconds between them.
		final int FADE_OUT_DURATION = 8000;
		final int FADE_IN_DURATION = 2500;

		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(FADE_IN_DURATION);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(FADE_IN_DURATION + FADE_OUT_DURATION);
		fadeOut.setDuration(FADE_OUT_DURATION);

		// Animation
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(4);

		// AQuery loads the image into adview in the background, so the dialog can appear before
		// the picture does; imageurl must already be set here.
		AQuery aq = new AQuery(adview);

		adview.setAnimation(animation);
		aq.image(Uri.parse(Addialog.imageurl).toString());
		adview.setOnClickListener(this);
		getWindow().setDimAmount(0.5f);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		getWindow().setDimAmount(0.5f);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		adview.startAnimation(animation);

		setContentView(adview);

	}

	@Override
	public void onClick(View v) {
		// Only adview has this listener attached, so the check matches taps on the image.
		if (v.getId() == adview.getId()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(Addialog.applink));
			// con is the context passed to the constructor; the dismiss that follows fires any
			// dismiss listener, which Siliconadsdk uses to report isclosed.
			con.startActivity(i);
			dismiss();

		}
	}
}
