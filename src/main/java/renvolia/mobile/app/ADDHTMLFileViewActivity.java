package renvolia.mobile.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.bravuratech.NAFSMA2022.R;

/**
 * Android native html file view activity used to show .html/.htm type of advertisement
 *
 */
public class ADDHTMLFileViewActivity extends Activity {

	public static final String FILE_URI_PATH = "fileUrlKey";
	private WebView webView;
	private ProgressDialog progressDialog;
	private ImageView imageView;
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.html_file_viewer);

		//init and show progress bar.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Loading...");
		progressDialog.show();

		//to load the the html file in local web view.
		webView = (WebView) findViewById(R.id.file_web_view);

		//to enable the java script and zoom.
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);

		webSettings.setDomStorageEnabled(true);

		imageView = (ImageView) findViewById(R.id.html_file_header);
		imageView.setImageResource(R.drawable.defaultadvt);

		Intent intent = getIntent();
		if (intent.hasExtra(FILE_URI_PATH)) {
			url = intent.getStringExtra(FILE_URI_PATH);
		}

		if (url.length() < 2) {
			Toast.makeText(this,"Error: could not load file.", Toast.LENGTH_LONG).show();
			finish();
		}

		//set the view client for web view.
		//we are using custom view to show the progress bar.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {

				//To dismiss the progress bar if any error occurs.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				//to show the error.
				Toast.makeText(
						ADDHTMLFileViewActivity.this,"Error:" + description,	Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {

				//To dismiss the progress bar
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(FILE_URI_PATH, url);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		url = savedInstanceState.getString(FILE_URI_PATH, "");

		if (url.length() < 2) {
			Toast.makeText(this,"Error: could not load file.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		//to load an url in web view.
		if (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".png") ||
				url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".bmp")) {//Check if it is an image
			webView.loadData("<html><head>" +
					"<style>img {width: 100%;" +
					"height: 100%;" +
					"object-fit: scale-down;}</style>" +
					"</head><body><img src='" + url + "' /></body></html>", "text/html", "UTF-8");
			webView.reload();
		} else {
			webView.loadUrl(url);
		}

	}
}
