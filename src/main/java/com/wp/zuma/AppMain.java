/*
 * Android entry activity: it puts itself in T.context, makes the window full screen without a
 * title bar, embeds the libGDX game view and places a banner ad over the view's top-right corner.
 * The game object receives this activity and its view through setApp, so that it can pass them on
 * when a game screen is started.
 */
package com.wp.zuma;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AppMain extends AndroidApplication {
	
	/**
	 * Height of the standard banner size, read once when the class is loaded.
	 */
	public static int AdH = AdSize.BANNER.getHeight();

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		T.context = this;
        initView();
    }
    
    private void initView(){
    	RelativeLayout relativeLayout = new RelativeLayout(this);
		// Window features must be requested before setContentView, which is the last step here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		GameMain game=new GameMain();
		View gameView=initializeForView(game, false);
		game.setApp(this, gameView);
		
		AdView adView=new AdView(this,AdSize.BANNER,"YOUR_ADMOB_PUBLISHER_ID");
		adView.loadAd(new AdRequest());
		// The game view is added first so the ad, added after it, is drawn on top of it.
		relativeLayout.addView(gameView);
		android.widget.RelativeLayout.LayoutParams adView_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adView_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adView_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeLayout.addView(adView, adView_params);
		setContentView(relativeLayout);
    }
}
