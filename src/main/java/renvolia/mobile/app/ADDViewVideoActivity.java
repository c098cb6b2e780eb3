/*
 * Loads the URL passed in the fileUrlKey extra into a JavaScript-enabled WebView and handles
 * full-screen video itself. When the page goes full screen, the WebChromeClient's custom view
 * moves into customViewContainer and the WebView is hidden; hiding reverses this. On pause and
 * stop, a non-empty ceCreditID extra is passed with the conference id to FilterRequestLocal. The
 * back key first leaves full screen, then steps back through web history.
 */
package renvolia.mobile.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import renvolia.mobile.framework.FilterRequestLocal;

import com.bravuratech.NAFSMA2022.R;

import java.util.Vector;

public class ADDViewVideoActivity extends Activity {

	private CustomWebChromeClient mWebChromeClient;
	private CustomWebViewClient mWebViewClient;
	private View mCustomView;
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private WebView webView;
	private String url = "";

	/**
	 * Intent extra keys the caller uses to pass the conference id, the local credit id and the URL
	 * to play.
	 */
	public static final String CONFERENCE_ID = "conferenceID";
	public static final String CECREDIT_LOCALID = "ceCreditID";
	public static final String FILE_URI_PATH = "fileUrlKey";
	private int eventId;
	private String cIdLocal = ""; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_viewer_main);

		customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
		webView = (WebView) findViewById(R.id.webView);
		// Full-sensor orientation lets the video follow device rotation in every direction.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

		Intent intent = getIntent();
		if (intent.hasExtra(FILE_URI_PATH))
			url = intent.getStringExtra(FILE_URI_PATH);

		// A missing extra leaves url empty, so it fails this length check, shows an error toast
		// and calls finish.
		if(url.length() < 2) {
			Toast.makeText(this, "Error: could not load file.",
					Toast.LENGTH_LONG).show();
			finish();
		}
		if (intent.hasExtra(CONFERENCE_ID))
			eventId = intent.getIntExtra(CONFERENCE_ID, -1);
		
		if (intent.hasExtra(CECREDIT_LOCALID))
			cIdLocal = intent.getStringExtra(CECREDIT_LOCALID);
		
		mWebViewClient = new CustomWebViewClient();
		webView.setWebViewClient(mWebViewClient);

		mWebChromeClient = new CustomWebChromeClient();
		webView.setWebChromeClient(mWebChromeClient);
		
		// Enable JavaScript
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSaveFormData(true);
		webView.loadUrl(url);
	}

	/**
	 * Keeps the default URL loading behaviour by deferring to the base client.
	 */
	class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Runs only with a non-empty local credit id, passing it as a single key with the event id;
	 * any exception is swallowed. It is called from both onPause and onStop.
	 */
	public void updateCECreditData(){
		try{
			if (cIdLocal != null && !cIdLocal.equals("")){
				Vector<String> keysList = new Vector<String>();
				keysList.addElement(cIdLocal);
				FilterRequestLocal.RunFilter(12007205, keysList, eventId);
			}
		}catch (Exception e){
			
		}
	}
	
	class CustomWebChromeClient extends WebChromeClient {

		private View mVideoProgressView;

		@Override
		public void onShowCustomView(View view, int requestedOrientation,
				WebChromeClient.CustomViewCallback callback) {
			// The variant with an orientation delegates to the two-argument handler and ignores
			// the orientation.
			onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {
			// Only one custom view is shown at a time; a second one is dismissed at once through
			// its callback.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			mCustomView = view;
			webView.setVisibility(View.GONE);
			customViewContainer.setVisibility(View.VISIBLE);
			customViewContainer.addView(view);
			customViewCallback = callback;
		}

		@Override
		public View getVideoLoadingProgressView() {

			// The progress view is inflated once and then reused.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(ADDViewVideoActivity.this);
				mVideoProgressView = inflater.inflate(
						R.layout.video_progress, null);
			}
			return mVideoProgressView;
		}

		@Override
		public void onHideCustomView() {
			super.onHideCustomView();
			// Does nothing when no custom view is shown, so calling it twice is harmless.
			if (mCustomView == null)
				return;

			webView.setVisibility(View.VISIBLE);
			customViewContainer.setVisibility(View.GONE);

			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);

			// Remove the custom view from its container.
			customViewContainer.removeView(mCustomView);
			// Tells the WebView its full-screen view has been removed, so playback can return
			// inline.
			customViewCallback.onCustomViewHidden();

			mCustomView = null;
		}
	}

	public boolean inCustomView() {
		return (mCustomView != null);
	}

	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		updateCECreditData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Leaves full screen before the activity is hidden so the container is emptied.
		if (inCustomView()) {
			hideCustomView();
		}
		updateCECreditData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves full screen first; otherwise it navigates web history, and only when there
		// is none does the default back handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (inCustomView()) {
				hideCustomView();
				return true;
			}

			if ((mCustomView == null) && webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
