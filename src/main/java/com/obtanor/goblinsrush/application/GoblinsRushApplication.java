/*
 * Reads the game's name and version from string resources into static fields when the process
 * starts, and creates a Scoreloop client from this class's game ID and secret; the other public
 * constants hold identifiers for ad and analytics SDKs.
 */
package com.obtanor.goblinsrush.application;

import android.app.Application;

import com.obtanor.goblinsrush.R;
import com.scoreloop.client.android.core.model.Client;

public class GoblinsRushApplication extends Application{
	
	/**
	 * Both stay null until onCreate has run, so code that reads them earlier gets null.
	 */
	public static String GAME_NAME;
	public static String GAME_VERSION;
	//Settings for ScoreLoop client
	private static final String SCORELOOP_GAME_ID 	   = "YOUR_SCORELOOP_GAME_ID";
	private static final String SCORELOOP_GAME_SECRET  = "YOUR_SCORELOOP_GAME_SECRET";
	
	//Tapjoy
	public static final String TAPJOY_APP_ID				   = "YOUR_TAPJOY_APP_ID";
	public static final String TAPJOY_APP_SECRET_KEY           = "YOUR_TAPJOY_APP_SECRET_KEY";
	
	//MoPub
	public static final String MOPUB_AD_BANNER_ID 	   	   = "YOUR_MOPUB_AD_BANNER_ID";
	
	//Flurry
	public static final String FLURRY_API_KEY             	   = "YOUR_FLURRY_API_KEY";
	
	//Chartboost
	public static final String CHARTBOOST_APP_ID               = "YOUR_CHARTBOOST_APP_ID";
	public static final String CHARTBOOST_APP_SIGNATURE        = "YOUR_CHARTBOOST_APP_SIGNATURE";
	
	//AdColony
	public static final String ADCOLONY_APP_ID				   = "YOUR_ADCOLONY_APP_ID";
	public static final String ADCOLONY_AD_ZONE_1		       = "YOUR_ADCOLONY_AD_ZONE_1";
	
	public static Boolean SHOW_ALL_LOGS = false;
	
	
	private static Client scoreloopClient;
	
	/**
	 * Runs once per process, before any activity starts.
	 */
	@Override
	public void onCreate() {
		// Android requires the superclass call, or the framework throws.
		super.onCreate();
		GAME_NAME = getApplicationContext().getString(R.string.app_name);
		GAME_VERSION = getApplicationContext().getString(R.string.app_version);
		// Passes the application itself as the context.
		scoreloopClient = new Client(this, SCORELOOP_GAME_ID, SCORELOOP_GAME_SECRET, null);
	}
	
}
