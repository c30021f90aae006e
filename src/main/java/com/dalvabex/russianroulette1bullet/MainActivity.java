/*
 * Hosts the game's screens in one container and turns each button index the fragments report
 * through OnSelectedButtonListener into a screen change, a sound or an ad. The start screen leads
 * to a mode choice, and the mode choice leads to one of two camera game screens. An overlay dialog
 * in a second container offers a Unity video; once the video is shown, one of three lock flags is
 * cleared and saved in preferences. The counters countADS and ads are shared by the button
 * handlers and Back, and decide when the AdMob interstitial or the AdsDialog ad shows.
 */
package com.dalvabex.russianroulette1bullet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements OnSelectedButtonListener {
	/**
	 * Records why the dialog was opened: 1 from the mode choice screen (for mVideoAD1), 2 from a
	 * game screen. onDialogSelected reads it to pick which flag to clear.
	 */
	int mModeDial;
	/**
	 * Records which game screen is up: 1 for CameraFragment2, 2 for CameraFragment. With mModeDial
	 * 2 it picks mVideoAD2 or mVideoAD3, and the class the "game_Fragment" tag is cast to.
	 */
	int mModeGame;

	public static final String APP_PREFERENCES = "mysettings"; // Имя файла настроек
	SharedPreferences mSettings; // Переменная настроек
	/**
	 * Each flag is true while its content is locked and false, for good across launches, once a
	 * Unity video is shown for it. mVideoAD1 locks the second choice on the mode screen; mVideoAD2
	 * and mVideoAD3 go to the two game screens.
	 */
	private boolean mVideoAD1;
	private boolean mVideoAD2;
	private boolean mVideoAD3;

	/**
	 * Keyed by the SOUND_ID constants, with the IDs that SoundPool.load returned as values.
	 */
	public Map<Integer, Integer> soundMap; // SoundPool dependencies
	/**
	 * Music stream volume, read once at creation and used as both left and right volume on every
	 * play; later changes to the device volume aren't picked up.
	 */
	public int volume;
	public SoundPool soundPool;
	public static final int HIT_SOUND_ID = 1;
	public static final int MISS_SOUND_ID = 2;
	public static final int SHOT_SOUND_ID = 3;
	public static final int KUROK_SOUND_ID = 4;

	private InterstitialAd mInterstitialAd; // моя_реклама_AdMob
	AdsDialog appacheADS;
	/**
	 * ads picks the network in showADS: even means the interstitial, odd means AdsDialog. countADS
	 * counts actions since the last ad, and an ad is tried only once it is above 1.
	 */
	int ads = 1;
	int countADS = 1;

	boolean isPermission = false;
	/**
	 * Request code matched in onRequestPermissionsResult.
	 */
	final int MY_PERMISSIONS_REQUEST_CAMERA = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that it applies before any view is inflated.
		setTheme(R.style.AppTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		//Подклчаем реклама в баннер
		MobileAds.initialize(this.getApplicationContext(), getString(R.string.AdMob_banner_bottom));
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// The emulator and the device in ID_DEVICE receive test ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getString(R.string.ID_DEVICE)).build();
		mAdView.loadAd(adRequest);

		mInterstitialAd = new InterstitialAd(this.getApplicationContext());
		mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
		// Each closed interstitial starts loading the next one, so isLoaded can be true again by
		// the next show attempt.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		// Until this first load completes, isLoaded is false and show calls are skipped.
		requestNewInterstitial();

		//************************Appache************************************************************************************************
		appacheADS = new AdsDialog();
		// Like the interstitial, a closed AdsDialog ad reloads at once; load results are ignored,
		// since showADS checks isLoaded itself.
		appacheADS.setListener(new AppAcheAdsListener() {

			@Override
			public void onAdLoaded() {  // Появилось в кэше
			}
			@Override
			public void onFailed() {  // Не появилось в кэше

			}

			@Override
			public void onAdClosed() {
				requestNewAppacheADS();
			}

		});

		requestNewAppacheADS();
		//************************Появление рекалмы************************************************************************************************

		UnityAds.initialize(this, getString(R.string.Unity_ID), null);

		// ***************** Получаем сохраненные данные из SharedPreferences
		mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
		// Missing keys default to true, so a fresh install starts with all three locks on.
		mVideoAD1 = mSettings.getBoolean("mVideoAD1", true);
		mVideoAD2 = mSettings.getBoolean("mVideoAD2", true);
		mVideoAD3 = mSettings.getBoolean("mVideoAD3", true);

//*****************Создаем переплетение звуков*****************************************************************************************
		initializeSoundEffects(this);
//******************* Отображаем стартовый фрагмент **************************************************************************
		FragmentManager fragmentManager = getSupportFragmentManager(); //android.support.v4.app.FragmentManager
		// A recreated activity, as after rotation, gets its screens back from the saved state, and
		// its modes with them.
		if (savedInstanceState == null) {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			StartFragment startFragment = new StartFragment();
			fragmentTransaction.add(R.id.layout, startFragment, "start_fragment");
			fragmentTransaction.commit();
		} else {
			mModeDial = savedInstanceState.getInt("mModeDial");
			mModeGame = savedInstanceState.getInt("mModeGame");
		}

		// This runs after the start fragment is committed or the screens are restored. Until the
		// camera is granted, the first start button only asks for it again.
		CheckPermissionsAndStart();
}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mModeDial", mModeDial);
		outState.putInt("mModeGame", mModeGame);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release(); // a recreated activity loads its own pool
	}
	private void requestNewAppacheADS() { // Запускаем Appache реклама
		appacheADS.LoadAd("YOUR_APPACHE_AD_ID", this.getApplicationContext());
	}
	/**
	 * Called from onBackPressed. Trace from the initial countADS 1: the first call only raises it
	 * to 2. The second call shows AdsDialog (ads 1 is odd), sets ads to 2 and leaves countADS at
	 * 1. The fourth call then tries the interstitial. The counter resets and ads advances even
	 * when the chosen ad isn't loaded, so nothing shows on that turn.
	 */
	public void showADS() {  // Управление показом рекламы
		if (countADS > 1) {
			if (ads % 2 == 0) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
			} else {
				if (appacheADS.isLoaded()) {
					appacheADS.show(getSupportFragmentManager(), "tag");
				}
			}
			countADS = 0;
			ads++;
		}
		countADS++;
	}
	/**
	 * Uses AdMob only. Unlike showADS, it resets countADS only when an ad actually showed, so the
	 * next call tries again; ads is left as it is.
	 */
	public void showGoogleADS() {  // Управление показом рекламы
		if (mInterstitialAd.isLoaded() && countADS > 1) {
			mInterstitialAd.show();
			countADS = 0;
		}
		countADS++;
	}
	/**
	 * isPermission is set here only when the permission is already granted; otherwise the answer
	 * arrives later in onRequestPermissionsResult.
	 */
	public void CheckPermissionsAndStart(){
		// Проверяем разрешение на камеру, если его нет - запрашиваем
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.CAMERA},MY_PERMISSIONS_REQUEST_CAMERA);
		} else {
			isPermission = true;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_CAMERA: { // Пользователь дал разрешение на камеру
				// An empty result means the request was interrupted. Neither that nor a denial
				// clears isPermission.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					isPermission = true;
				}
			}
		}
	}


	private void requestNewInterstitial() { // Запускаем рекалму в афишку
		AdRequest adRequestI = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice(getString(R.string.ID_DEVICE)).build();
		mInterstitialAd.loadAd(adRequestI);
	}

	//*****************Создаем переплетение звуков*****************************************************************************************
	private void initializeSoundEffects(Context context) {
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100); //2-количество одновременных звуков 3-STREAM_MUSIC 100-качество звука
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundMap = new HashMap<Integer, Integer>();
		// play calls pass the SOUND_ID constants directly, not the values stored here. They
		// match the IDs that load returns only while the sounds are loaded in this order into a
		// new pool.
		soundMap.put(HIT_SOUND_ID, soundPool.load(context, R.raw.hit, 1));
		soundMap.put(MISS_SOUND_ID, soundPool.load(context, R.raw.miss, 1));
		soundMap.put(SHOT_SOUND_ID, soundPool.load(context, R.raw.shot, 1));
		soundMap.put(KUROK_SOUND_ID, soundPool.load(context, R.raw.kurok, 1));
	}

	private void playSound() {  // Проигрываем стандартный звук по нажатию кнопки
		if(soundPool!=null) {
			soundPool.play(MainActivity.HIT_SOUND_ID, volume, volume, 1, 0, 1f);
		}
	}
	@Override
	public void onStartFragmentSelected(int buttonIndex) {  //StartFragment Ловим нажатия
		playSound(); //Проигрываем звук по нажатию кнопки
		switch (buttonIndex) {
			case 1: // Отображаем фрагмент выбора
				if(isPermission) {

					showGoogleADS();
					FragmentManager fragmentManager = getSupportFragmentManager(); //android.support.v4.app.FragmentManager
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					SelectedFragment selectedFragment = new SelectedFragment();
					// The choice screen gets the current lock so it can draw the unlocked image on
					// resume.
					selectedFragment.setLock(mVideoAD1);
					fragmentTransaction.replace(R.id.layout, selectedFragment, "selected_fragment");
					// The back stack entry lets Back return to the start screen, and makes
					// onBackPressed call showADS.
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}else {
					CheckPermissionsAndStart();
				}
				break;
			case 2: {
				countADS++;
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(this.getString(R.string.appelsin)));
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	public void onSelectedFragment(int buttonIndex) { //SelectedFragment  Ловим нажатия
		playSound();
		FragmentManager fragmentManager = getSupportFragmentManager(); //android.support.v4.app.FragmentManager
		// One transaction serves every index; index 0 never commits it.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		switch (buttonIndex) {
			case 0: // Нажата кнопка Back
				onBackPressed(); // Обрабатываем кликанье по BackPressed

				break;
			case 1: // Нажата кнопка Game
				showGoogleADS();
				mModeGame=1;

				CameraFragment2 gameFragment2 = new CameraFragment2();
				gameFragment2.setLock(mVideoAD2);
				fragmentTransaction.replace(R.id.layout, gameFragment2, "game_Fragment");
				fragmentTransaction.addToBackStack(null);

				fragmentTransaction.commit();

				break;
			case 2:  // Нажата кнопка Game1
			    // While mVideoAD1 is true this mode is locked, so the press opens the video dialog
			    // in mode 1 over the choice screen.
			    if (mVideoAD1) {
					countADS++;
					mModeDial=1;
					DialogFragment dialogFragment = new DialogFragment();
					dialogFragment.setMode(mModeDial);
					// Added to dialogLayout without a back stack entry, so onBackPressed removes
					// it by tag instead of popping it.
					fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
					fragmentTransaction.commit();
			   }
			   else {
					showGoogleADS();
					mModeGame=2;

					CameraFragment gameFragment = new CameraFragment();
					gameFragment.setLock(mVideoAD3);
					fragmentTransaction.replace(R.id.layout, gameFragment, "game_Fragment");
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
				break;
		}
	}

	@Override
	public void onGameFragment(int buttonIndex) {  //GameFragments  Ловим нажатия
		countADS++;
		switch (buttonIndex) {
			case 0: // Нажата кнопка Back
				playSound();
				onBackPressed(); // Обрабатываем кликанье по BackPressed
				break;
			case 1:  if(soundPool!=null) {
				soundPool.play(MainActivity.KUROK_SOUND_ID, volume, volume, 1, 0, 1f);  //kurok
			}
				break;
			case 2:
				if(soundPool!=null) {
					soundPool.play(MainActivity.MISS_SOUND_ID, volume, volume, 1, 0, 1f);  //miss
				}
				break;
			case 3:
				if(soundPool!=null) {
					soundPool.play(MainActivity.SHOT_SOUND_ID, volume, volume, 1, 0, 1f);  //shot
				}
				break;
			case 4:  //camera
				// Mode 2 tells onDialogSelected to unlock the current game screen, which it picks
				// by mModeGame.
				mModeDial = 2;

				FragmentManager fragmentManager = getSupportFragmentManager(); //android.support.v4.app.FragmentManager
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				DialogFragment dialogFragment = new DialogFragment();
				dialogFragment.setMode(mModeDial);
				fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");
				fragmentTransaction.commit();

				break;
		}

	}

	@Override
	public void onEndClickButton(int buttonIndex) {  //EndFragment Ловим нажатия

	}

	@Override
	public void onDialogSelected(int buttonIndex) {  //DialogFragment Ловим нажатия
		playSound();
		FragmentManager fragmentManager = getSupportFragmentManager(); //android.support.v4.app.FragmentManager
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		switch (buttonIndex) {

			case 1:  // Нажата кнопка Back

				// Index 1 just closes the dialog; it expects a fragment under "dialog_fragment" to
				// be present.
				fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
				fragmentTransaction.commit();
				break;
			case 2: {//UnityAds
				// If Unity isn't both initialized and ready, only the wait toast shows, and the
				// dialog stays open for another try.
				if (UnityAds.isInitialized() & UnityAds.isReady()) {
					// The flag is cleared right after show is requested. Unity was initialized
					// with no listener, so the video's outcome isn't checked.
					UnityAds.show(this);
					if (mModeDial == 1) {
						mVideoAD1 = false;
						SharedPreferences.Editor e = mSettings.edit();     // Записываем значения в SharedPreferences
						e.putBoolean("mVideoAD1", false);
						e.apply();

						// The choice screen is updated in place, so its next onResume draws the
						// unlocked image.
						SelectedFragment selectedFragment = (SelectedFragment) fragmentManager.findFragmentByTag("selected_fragment");
						selectedFragment.setLock(mVideoAD1);

					}
					// Both game screens share the "game_Fragment" tag, so mModeGame decides which
					// cast is correct.
					if (mModeDial == 2 && mModeGame==1) {
						mVideoAD2 = false;
						SharedPreferences.Editor e = mSettings.edit();     // Записываем значения в SharedPreferences
						e.putBoolean("mVideoAD2", false);
						e.apply();

						// В режиме 1 запущен CameraFragment2
						CameraFragment2 gameFragment2 = (CameraFragment2) fragmentManager.findFragmentByTag("game_Fragment");
						gameFragment2.setLock(mVideoAD2);
					}

					if (mModeDial == 2 && mModeGame==2) {
						mVideoAD3 = false;
						SharedPreferences.Editor e = mSettings.edit();     // Записываем значения в SharedPreferences
						e.putBoolean("mVideoAD3", false);
						e.apply();

						// В режиме 2 запущен CameraFragment
						CameraFragment gameFragment = (CameraFragment) fragmentManager.findFragmentByTag("game_Fragment");
						gameFragment.setLock(mVideoAD3);
					}

					// The dialog is removed only in the success path.
					fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
					fragmentTransaction.commit();

				} else Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onBackPressed() { // Обрабатываем кликанье по BackPressed
		FragmentManager fragmentManager = getSupportFragmentManager(); //android.support.v4.app.FragmentManager
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag("dialog_fragment");
		if (dialogFragment != null) {
			if (dialogFragment.isVisible()) {
				fragmentTransaction.remove(dialogFragment);
				fragmentTransaction.commit();
			}
		} else {if (fragmentManager.getBackStackEntryCount() != 0) showADS();
			super.onBackPressed();
		}
	}

}
