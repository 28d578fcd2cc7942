/*
 * Hosts the libGDX game on Android and acts as its Connector, so the game reaches sharing,
 * interstitial ads, Play Games leaderboards and achievements, and app rating through this one
 * object. onCreate reads resource strings, starts the game, sets up the GameHelper and creates the
 * interstitial, then asks for the first ad. The lifecycle overrides forward onStart, onStop and
 * activity results to the GameHelper. The GameHelper holds the sign-in state that the score,
 * achievement and board methods check first. Ad and sign-in calls are posted to the UI thread
 * because the game calls them from its render thread.
 */
package com.miravio.animalsmemory;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

public class AndroidLauncher extends AndroidApplication implements Connector,GameHelper.GameHelperListener {
	GameHelper gameHelper;
	/**
	 * Request code for the leaderboard and achievement screens. Their results arrive in
	 * onActivityResult and are passed on to the GameHelper.
	 */
	int requestCode = 1;
	int REQUEST_CODE_IAB = 2;

	String SKU_NO_ADS;
	String PUBLIC_KEY;

	boolean IAB;
	boolean NOADS;

	Listener listener;

	InterstitialAd interstitialAd;
	String INTERSTITIAL_ID;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SKU_NO_ADS = getResources().getString(R.string.SKU_NOADS);
		PUBLIC_KEY = getResources().getString(R.string.PUBLIC_KEY);

		// Passing this activity lets CandyFlash call back through the Connector interface.
		initialize(new CandyFlash(AndroidLauncher.this), new AndroidApplicationConfiguration());


		listener = null;
		gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		gameHelper.enableDebugLog(false);

		GameHelper.GameHelperListener gameHelperListener = new GameHelper.GameHelperListener() {
			@Override
			public void onSignInFailed() {

			}

			@Override
			public void onSignInSucceeded() {

			}
		};

		gameHelper.setup(gameHelperListener);

		INTERSTITIAL_ID = getResources().getString(R.string.interstitial_id);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(INTERSTITIAL_ID);

		// After each close a fresh request is loaded, so the next showOrLoadInterstitialAds call
		// can find an ad ready.
		interstitialAd.setAdListener(new ReloadingAdListener(){
			@Override
			public void onAdClosed() {
				Bundle extras = new Bundle();
				// Every ad request in this class carries this content rating extra, which limits
				// ads to the G rating.
				extras.putString("max_ad_content_rating", "G");
				AdRequest interstitialRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
				interstitialAd.loadAd(interstitialRequest);
			}
		});

		// No ad has loaded this early, so this call takes the load branch and starts the first
		// request.
		showOrLoadInterstitialAds();
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		// Without this forward, the sign-in resolution started by beginUserInitiatedSignIn cannot
		// complete.
		gameHelper.onActivityResult(request,response,data);
	}



	@Override
	protected void onStart() {
		super.onStart();
		gameHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameHelper.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void sharing(String message) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// The shared text is message followed directly by the app_url string and the package name,
		// so message must supply its own trailing separator.
		sendIntent.putExtra(Intent.EXTRA_TEXT, message + getResources().getString(R.string.app_url) + getPackageName() );
		sendIntent.setType("text/plain");
		startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.app_name)));
	}



	/**
	 * Shows the ad only if one has finished loading. Otherwise it starts a load and shows nothing,
	 * so a later call is needed to get an ad on screen.
	 */
	public void showOrLoadInterstitialAds() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					} else {
						Bundle extras = new Bundle();
						extras.putString("max_ad_content_rating", "G");
						AdRequest interstitialRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
						interstitialAd.loadAd(interstitialRequest);
					}

				}
			});

		}
		catch (Exception e) {

		}
	}

	public void signIn() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					gameHelper.beginUserInitiatedSignIn();
				}
			});

		}
		catch (Exception e) {

		}
	}

	public boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	/**
	 * Returns false when there is no active network, because getActiveNetworkInfo returns null
	 * then.
	 */
	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return false;
		}
		return ni.isConnected();
	}
	@Override
	public void submitScore(long score) {
		if (isSignedIn()) {

			// Skipped silently when the player is signed out; the score is not kept to submit
			// later.
			Games.Leaderboards.submitScore(gameHelper.getApiClient(), getResources().getString(R.string.leaderboard_high_score), score);


		}
	}

	@Override
	public void unlockAchievement(String achievement) {
		if (isSignedIn() && isConnected()) {
			Games.Achievements.unlock(gameHelper.getApiClient(), achievement);
		}
	}

	@Override
	public void showLeaderBoards() {
		// Signed in but offline does nothing. A signed-out player is sent into the sign-in flow,
		// and this call does not open the board afterwards.
		if (isSignedIn()) {
			if (isConnected()) {
				startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), getString(R.string.leaderboard_high_score)),requestCode);
			}
		}
		else {
			signIn();
		}
	}


	@Override
	public void showAchievements() {
		if (isSignedIn()) {
			if (isConnected()) {
				startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()),requestCode);
			}
		}
		else {
			signIn();
		}
	}

	@Override
	public boolean noADS() {
		return NOADS;
	}

	@Override
	public void buyNoAds(Listener callback) {
		listener = callback;
		getPackageName();
	}

	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {
	}

	class ReloadingAdListener extends AdListener{
		public void onAdLoaded() {
		}
		@Override
		public void onAdClosed() {
			Bundle extras = new Bundle();
			extras.putString("max_ad_content_rating", "G");
			AdRequest interstitialRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
			interstitialAd.loadAd(interstitialRequest);
		}
	}

	@Override
	public void rating() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.app_url) + getPackageName()));
		startActivity(intent);
	}
}
