/*
 * Splash screen that first checks connectivity, then sets up social sharing and location and
 * restores the stored user into shared preferences. It then asks the server for the app version
 * and the search conditions. isNetwork repeats its dialog until a network is present or the user
 * cancels, and only then does init run. The version answer arrives in RequestSuccessed, which
 * either holds the user on an update dialog or moves on to YYTopActivity and closes the splash.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.activeandroid.query.Select;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import jp.co.zenteno.R;
import jp.co.zenteno.business.common.DataManager;
import jp.co.zenteno.business.common.IRequestCompleted;
import jp.co.zenteno.business.common.RequestCode;
import jp.co.zenteno.business.logic.YYCommonLogic;
import jp.co.zenteno.business.logic.YYSearchLogic;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.presentation.service.LocationService;
import jp.co.zenteno.utils.SharedPreferenceUtils;
import jp.co.zenteno.utils.SocialUtils;
import jp.co.zenteno.utils.YYUtils;

/**
 * スプラシ画面.
 * 
 */
public class YYSplashActivity extends Activity implements IRequestCompleted {

	protected LocationService mLocationService;
	/**
	 * onCreateメソッド
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ウィンドウ属性の設定
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		// スプラシレイアウト表示
		setContentView(R.layout.activity_main);
		// init runs only from isNetwork, once WiFi or another network is available.
		isNetwork();
	}

	@Override
	public void RequestSuccessed(RequestCode requestCode) {
		switch (requestCode) {
		case VERSION_CHECK:
			// Only the first entry of the version list is checked. Value 1 shows a dialog whose
			// single button opens the download link and leaves the splash open. Value 2 lets the
			// user either update, which closes the splash, or go on to the top screen. Any other
			// value goes straight to the top screen.
			if (DataManager.getInstance().mAppVersionData.appVersionList.get(0).forceUpdate == 1) {
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				// set title
				alertDialogBuilder.setTitle("");
				// set dialog message
				alertDialogBuilder.setMessage("新版本已经上线啦！");
				
				alertDialogBuilder.setNegativeButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// 暗黙的インテントの作成
						Uri uri = Uri.parse("https://app-download.example/app_download/app-release.apk");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
	
				// show it
				alertDialog.show();
			}else if (DataManager.getInstance().mAppVersionData.appVersionList.get(0).forceUpdate == 2 ) {
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				// set title
				alertDialogBuilder.setTitle("");
				// set dialog message
				alertDialogBuilder.setMessage("新版本已经上线啦！");
				
				alertDialogBuilder.setPositiveButton("更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// 暗黙的インテントの作成
						Uri uri = Uri.parse("https://app-download.example/app_download/app-release.apk");
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
						finish();
					}
				});
				alertDialogBuilder.setNegativeButton("不更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// トップ画面へ遷移
						Intent intent = new Intent(YYSplashActivity.this,YYTopActivity.class);
						startActivity(intent);
						finish();
					}
				});
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();

				// show it
				alertDialog.show();
			} else {
				Intent intent = new Intent(this, YYTopActivity.class);

				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void RequestFailed(RequestCode requestCode, String errorMsg) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
		    // JPush is told of resume and pause alongside the Umeng analytics calls.
		    JPushInterface.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
		    JPushInterface.onPause(this);
	}
	private void init() {
		SocialUtils.initSocal(this);
		//ローケーションの初期化
		mLocationService = new LocationService(this);//初期化
		Location location = mLocationService.getLocation();
		if (null != location) {
			// A known location is stored in DataManager for later screens. Without one, the
			// service stops its updates and the stored coordinates keep whatever they held before.
			DataManager.getInstance().userLatitude = location.getLatitude();
			DataManager.getInstance().userLangitude = location.getLongitude();
		}else{
			mLocationService.stopUpdate();
		}
		
		PackageInfo info = null; 
		try { 
		    // The installed package's versionName is sent with the version check below.
		    info = getPackageManager().getPackageInfo("jp.co.zenteno", PackageManager.GET_META_DATA); 
		} catch (PackageManager.NameNotFoundException e) { 
		    e.printStackTrace(); 
		} 
		// Only the first stored user row is used. When the table is empty, nothing is written to
		// shared preferences.
		List<UserItemModel> userItem = new Select().from(UserItemModel.class).execute();
		if (userItem.size()>0) {
			UserItemModel userItemModel = userItem.get(0);
			SharedPreferenceUtils.save(getApplicationContext(),"user_id",userItemModel.id);
			SharedPreferenceUtils.save(getApplicationContext(),"access_token",userItemModel.access_token);
		}
		YYCommonLogic commonLogic =  new YYCommonLogic(YYSplashActivity.this, YYSplashActivity.this);
		// The version result drives navigation in RequestSuccessed. The search-condition request
		// is sent right after, and its answer falls to the default case there.
		commonLogic.getAppVersion(info.versionName);
		YYSearchLogic searchLogic = new YYSearchLogic(YYSplashActivity.this, YYSplashActivity.this);
		searchLogic.getSearchCondition();
	}
	private void isNetwork() {
		if (!YYUtils.isWiFiActive(this) && !YYUtils.isNetworkAvailable(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("请打开网络之后点击确认~");
			builder.setTitle("没有网络");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is closed before isNetwork runs again, which either shows a new
					// dialog if there is still no network or proceeds to init.
					dialog.dismiss();
					// ネットワークを再確認
					isNetwork();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Cancelling closes the splash without going any further.
					finish();
				}
			});
			builder.create().show();
		} else {
			init();
		}
	}
}
