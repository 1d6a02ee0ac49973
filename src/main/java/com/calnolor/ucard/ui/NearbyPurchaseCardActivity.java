/*
 * Finds the user's location, then shows nearby shops in two pager tabs. onCreate shows a progress
 * dialog, starts a timer and asks AMap's network provider for updates; the first non-null fix
 * stores the coordinates and an address, stops updates, places the tab cursor and runs
 * NearbyPurchaseCardLocationTask. initPages builds the tabs from shopList, latitude, longitude and
 * address, and onLoadHook passes the same values to NearbyMapActivity. The class keeps its own
 * dialog in progressDialog2, and onDestroy stops the timer and the location manager.
 */
package com.calnolor.ucard.ui;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.calnolor.ucard.R;
import com.calnolor.ucard.ui.adapter.NearbyCardsPagerAdapter;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.jalvatia.v4.update.ActivityCollector;
import com.jalvatia.v4.update.ExecutorUtil;

/**
 * 附近优惠
 */
@SuppressLint("HandlerLeak")
public class NearbyPurchaseCardActivity extends CommonActivity implements AMapLocationListener {
	private LocationManagerProxy locationManager = null;
	private TextView titleText;
	private TextView rightText;
	private TextView addressText;
	ImageView cursorImage;
	ViewPager viewPager;
	/**Tab显示内容列表*/
	List<View> pageViews;
	float cursorWidth;
	float cursorOffset;
	/**
	 * Starts empty so the province, city and district branch can append to it.
	 */
	String address = "";
	/**纬度*/
	double latitude;
	/**经度*/
	double longitude;		
	/**初始化相关变量悬挂标识*/
	boolean pagesLoaded = false;
	/**
	 * Hosts the tab activities; created in onCreate before any createTabView call.
	 */
	private LocalActivityManager activityManager;

	private AMapLocation location;
		
	Handler handler = new NearbyPurchaseCardHandler(this);
	
	CountDownTimer timer = new NearbyPurchaseCardCountDownTimer(this);
	
	/**
	 * No line of this class assigns it, yet initPages and onLoadHook call toString on it, so it
	 * must be set before either runs.
	 */
	JSONObject shopList=null;
	
	protected NearbyPurchaseCardClickListener clickListener = new NearbyPurchaseCardClickListener(
			this);
	
	@Override
	protected final void initContent() {
		
	}	
	
	private View createTabView(String tabId, Intent intent) {
		// LocalActivityManager starts the activity under tabId and returns its window, whose decor
		// view becomes a pager page.
		View view = this.activityManager.startActivity(tabId, intent)
				.getDecorView();
		return view;
	}

	/** Fills the pager with the nearby and history tabs unless that was already done. */
	static void initPages(NearbyPurchaseCardActivity activity) {
		// initPages never sets pagesLoaded itself; only setPagesLoaded does, and onCreate clears
		// it.
		if (!activity.pagesLoaded) {
			Bundle bundle = new Bundle();
			bundle.putString("list", activity.shopList.toString());
			bundle.putDouble("lat", activity.latitude);
			bundle.putDouble("lng", activity.longitude);
			bundle.putString("address", activity.address);
			activity.pageViews = new ArrayList<View>();
			Intent intent = new Intent(activity, DistanceLessActivity.class);
			intent.putExtras(bundle);
			// Page 0 is the DistanceLessActivity tab with the location bundle, page 1 the
			// HistoryShopActivity tab with no extras.
			activity.pageViews.add(activity.createTabView("less", intent));
			Intent historyIntent = new Intent(activity, HistoryShopActivity.class);
			activity.pageViews.add(activity.createTabView("history", historyIntent));
			activity.viewPager.setAdapter(new NearbyCardsPagerAdapter(activity.pageViews));
			activity.viewPager.setOnPageChangeListener(new NearbyPurchaseCardPageListener(activity));
		}
	}

	/** Stops asking for a fix: the timeout ran out before one came, or the screen closed. */
	static void resetLocation(NearbyPurchaseCardActivity activity) {
		// Null-safe and repeatable: after the first call the manager is null, so onDestroy can
		// call this even after a fix already stopped updates.
		if (activity.locationManager != null) {
			activity.locationManager.removeUpdates(activity);
			activity.locationManager.destory();
		}
		activity.locationManager = null;
	}

	static void setPagesLoaded(NearbyPurchaseCardActivity activity) {
		activity.pagesLoaded = true;
	}

	protected ProgressDialog progressDialog2 = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dispatchCreate must reach the manager before any tab activity is started in it.
		activityManager=new LocalActivityManager(this, true);
		activityManager.dispatchCreate(savedInstanceState);
		this.setContentView(R.layout.neatby);
		ActivityCollector.register(this);

		this.setHeader(true, this.getResources().getString(R.string.nearby_purchase_card),-1);

		titleText = (TextView) this.findViewById(R.id.tvLeft);
		rightText = (TextView) this.findViewById(R.id.tvRight);


		titleText.setOnClickListener(clickListener);
		rightText.setOnClickListener(clickListener);

		addressText = (TextView) this.findViewById(R.id.tvCurrentAddress);
		cursorImage = (ImageView) this.findViewById(R.id.cursor);
		viewPager = (ViewPager) this.findViewById(R.id.vpMain);
		pagesLoaded = false;

		showProgress("正在获取您的当前位置");

		// The timer runs while the request below waits for a fix; onDestroy cancels it.
		timer.start();

		locationManager = LocationManagerProxy.getInstance(this);
		locationManager.setGpsEnable(true);
		// Network-provider updates at least 2000 ms and 10 m apart; only the first fix is used,
		// because the handler stops updates.
		locationManager.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 2000, 10, this);

	}

	/**
	 * The plain Location overload exists for the listener interface and does nothing.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix is ignored, so the request keeps running.
		if (location!=null) {
			this.location=location;
			latitude=location.getLatitude();
			longitude=location.getLongitude();
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				// With extras, the "desc" text minus spaces becomes the address, or "" when
				// absent; otherwise the parts that are neither empty nor the string "null" are
				// joined and "附近" is added, so with no usable parts the address is just "附近".
				String desc = locBundle.getString("desc");
				address = desc != null ? desc.replace(" ", "") : "";
			}else {
				String province=location.getProvince();
				String city=location.getCity();
				String district=location.getDistrict();
				if (!TextUtils.isEmpty(province)&&!"null".equals(province)) {
					address+=province;
				}
				if (!TextUtils.isEmpty(city)&&!"null".equals(city)) {
					address+=city;
				}
				if (!TextUtils.isEmpty(district)&&!"null".equals(district)) {
					address+=district;
				}
				address+="附近";
			}
			if (locationManager != null) {
				locationManager.removeUpdates(this);
				locationManager.destory();
			}
			locationManager = null;

			addressText.setText(address);
			// right=3 switches the header to header2 with the open_menu_buttons menu icon.
			this.setHeader(true, this.getResources().getString(R.string.nearby_purchase_card),3);
			
			cursorWidth = BitmapFactory.decodeResource(getResources(),
					R.drawable.card_image_tab_line).getWidth();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			NearbyPurchaseCardActivity.this.getWindowManager()
					.getDefaultDisplay().getMetrics(displayMetrics);
			// Centres the cursor under the first of two tabs: with a 720 px wide screen and a 120
			// px cursor, (360 - 120) / 2 = 120 px.
			cursorOffset = ((float) displayMetrics.widthPixels / 2 - cursorWidth) / 2;
			Matrix matrix = new Matrix();
			matrix.postTranslate(cursorOffset, 0);
			cursorImage.setImageMatrix(matrix);
			double lat = latitude;
			double lng = longitude;
			ExecutorUtil.execute(new NearbyPurchaseCardLocationTask(this, lat,lng));
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	protected void onPause() {
		// The dialog is dismissed before super.onPause so it is not left showing when the screen
		// leaves.
		this.dismissProgress();
		super.onPause();
		TCAgent.onPause(this);
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);		
	}
	
	/**
	 * flag shows the back button; right=-1 gives no menu button and sets the header background
	 * only when flag is false, while any other value uses header2 and shows the menu button, with
	 * open_menu_buttons for 3.
	 */
	@Override
	protected final void setHeader(boolean flag, String text, int right) {
		LinearLayout headerLayout = (LinearLayout) this
				.findViewById(R.id.llHeader);
		if (flag) {
			ImageButton backButton = (ImageButton) this
					.findViewById(R.id.ibBack);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(clickListener);
		}
		TextView titleTextView = (TextView) this.findViewById(R.id.tvTitle);
		titleTextView.setText(text);
		if (right != -1) {
			headerLayout.setBackgroundResource(R.drawable.header2);
			ImageView menuButton = (ImageButton) this
					.findViewById(R.id.ibMenu);
			if (right == 3) {
				menuButton.setBackgroundResource(R.drawable.open_menu_buttons);
			}
			menuButton.setVisibility(View.VISIBLE);
			menuButton.setOnClickListener(clickListener);
		} else {
			if(!flag){
				headerLayout.setBackgroundResource(R.drawable.header);				
			}
		}
	}

	@Override
	protected final void showProgress(String message) {
		// Not indeterminate and cancelable; each call replaces the stored reference, so
		// dismissProgress reaches only the latest dialog.
		this.progressDialog2 = ProgressDialog.show(this, "", message, false, true);
	}

	@Override
	protected final void onLoadHook() {
		// Opens the map with the same four extras the nearby tab gets, so shopList must already be
		// set.
		Intent intent = new Intent(this,NearbyMapActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("list",shopList.toString());
		bundle.putDouble("lat",latitude);
		bundle.putDouble("lng",longitude);
		bundle.putString("address",address);
		intent.putExtras(bundle);
		NearbyPurchaseCardActivity.this.startActivity(intent);
	}

	@Override
	protected final void dismissProgress() {
		if (this.progressDialog2 != null&& this.progressDialog2.isShowing()) {
			this.progressDialog2.dismiss();
		}
	}
		
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and stopping location updates keeps either from calling back after
        // the screen is gone.
        timer.cancel();
        resetLocation(this);
    }
}
