package renvolia.mobile.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevTAndC;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;

import java.util.HashMap;

/**
 * ADDTAndC.java, creates the layout frame for TAndC.
 * 
 */
public class ADDTAndC extends Activity implements IDevTAndC, INotify {

	/**
	 * Mandatory override show() method.
	 */
	public void show() {
		int invokeid = ADDMainScreen.put(_callBack);
		Activity activity;
		if (Application.getTheLM().getActiveLayout() != null)
			activity = ((ADDContainer) Application.getTheLM().getActiveLayout()
					.getContainer()).screen.getScreenActivity();
		else
			activity = ADDApp.getTheApp().getActivity();
		Intent intent = new Intent(activity.getBaseContext(),
				renvolia.mobile.app.ui.ADDTAndC.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("id", invokeid);
		activity.getBaseContext().startActivity(intent);
	}

	/**
	 * Mandatory override setCallback() method. The Callback.Call() method needs
	 * to be called when the corresponding action request is completed.
	 * 
	 * @param callBack
	 *            The ICallback interface.
	 */
	public void setCallback(renvolia.mobile.framework.ICallBack callBack) {
		_callBack = callBack;
	}

	/**
	 * the class object
	 */
	ADDTAndC _activity;

	/**
	 * the container
	 */
	ADDContainer _container;

	/**
	 * ProgressDialog variable. This is used when prompting messages for long
	 * time run.
	 */
	ProgressDialog _progressdialog;

	/**
	 * Callback object
	 */
	ICallBack _callBack;

	/**
	 * LinearLayout object is used whenever a container object is required for
	 * organizing the rest of UI widgets. The main top level container should
	 * contain all subcontainers and at the end get the method
	 * Activity.setContentView(View) be called on it.
	 */
	private LinearLayout _rootfm;

	/**
	 * LinearLayout object is used whenever a container object is required for
	 * organizing the rest of UI widgets. For example, we often need a layout
	 * container to contain the header of a Layout.
	 */
	private LinearLayout _headerfm;

	/**
	 * LinearLayout object is used whenever a container object is required for
	 * organizing the rest of UI widgets. This object is specifically used to
	 * contain the title of the Layout.
	 */
	private LinearLayout _lytfm;

	/**
	 * LinearLayout object is used whenever a container object is required for
	 * organizing the rest of UI widgets. This object is used to contain the
	 * terms and conditions text and the buttons.
	 */
	private LinearLayout _fm;

	/**
	 * LinearLayout object is used whenever a container object is required for
	 * organizing the rest of UI widgets. This object is used to contain the
	 * ads.
	 */
	private LinearLayout _Adsfm;

	/**
	 * LinearLayout object is used whenever a container object is required for
	 * organizing the rest of UI widgets. This object is used to contain the
	 * footer of the Layout.
	 */
	private LinearLayout _footerfm;

	/**
	 * Method shows the TAndC.
	 */
	public void showTC() {

		String tandcmessage = "";
		String tandctitle = "";
		int currentEventId = Application.getCurrentEventId();
		HashMap eventProps = ActionRequestLocal
				.getEventAttributes((currentEventId == 0) ? Application.getMasterEventId() : currentEventId);
		if (!eventProps.isEmpty()) {
			tandcmessage = (eventProps.get("TNCMESSAGE"))
					.toString();
			tandctitle = (eventProps.get("TNCTITLE"))
					.toString();
		}

		_rootfm = new LinearLayout(this);
		_rootfm.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1);
		_rootfm.setLayoutParams(rootParams);

		// Header
		_headerfm = new LinearLayout(this);
		_headerfm.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 0);
		_headerfm.setLayoutParams(params);
		_rootfm.addView(_headerfm);

		_lytfm = new LinearLayout(this);
		_lytfm.setOrientation(LinearLayout.VERTICAL);
		_lytfm.setBackgroundColor(ADDConstants.COLOR.LYTHDR_BGCOLOR);
		_rootfm.addView(_lytfm);

		// Main form
		_fm = new LinearLayout(this);
		_fm.setOrientation(LinearLayout.VERTICAL);
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1);
		params.gravity = Gravity.CENTER;
		_fm.setLayoutParams(params);

		FrameLayout fl = new FrameLayout(this);
		fl.addView(_fm);
		fl.setVerticalScrollBarEnabled(false);
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 1);
		params.gravity = Gravity.CENTER;
		fl.setLayoutParams(params);

		_rootfm.addView(fl);

		// Ads fm
		_Adsfm = new LinearLayout(this);
		_Adsfm.setOrientation(LinearLayout.VERTICAL);
		_rootfm.addView(_Adsfm);

		// Footer
		_footerfm = new LinearLayout(this);
		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 0);
		params.gravity = Gravity.CENTER_HORIZONTAL;		
		_footerfm.setLayoutParams(params);
		_footerfm.setOrientation(LinearLayout.VERTICAL);
		_footerfm.setGravity(Gravity.CENTER_HORIZONTAL);
		_rootfm.addView(_footerfm);

		// set title, footer and ads
		setTitle("", "header.png");
		setLytTitle(tandctitle);
		setFooter(
				StoreMgr.getGlobalConfig(Application.getMasterEventId())
						.GetAppfooter(), null);
		showAds(null, "sponsor.png");

		// final innerlayout
		// Text
		TextView tv = new TextView(this);
		tv.setText(Html.fromHtml(tandcmessage));
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		TextView horizontalLine = new TextView(this);
		_fm.addView(horizontalLine);
		_fm.addView(tv);
		horizontalLine = new TextView(this);
		_fm.addView(horizontalLine);
		
		int btnwidth = ((ADDInfo) (Application.getTheApp()
				.getDeviceInfo())).getPxlFromDpi(120);
		int fontSize = 18;
		
		// Buttons for "Accept" and "Cancel"
		LinearLayout buttonsfm = new LinearLayout(this);
		buttonsfm.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams paramsBtns = new LinearLayout.LayoutParams(
				-3, LayoutParams.WRAP_CONTENT);
		paramsBtns.gravity = Gravity.CENTER;

		Button btnAccept = new Button(this);
		btnAccept.setLayoutParams(paramsBtns);
		btnAccept.setWidth(btnwidth * 2);
		btnAccept.setText("Accept");
		btnAccept.setOnClickListener(new ButtonOnClickListener(this));
		btnAccept.setTextSize(fontSize);
		btnAccept.setGravity(Gravity.CENTER);
		btnAccept.setTag("1");

		Button btnReject = new Button(this);
		btnReject.setLayoutParams(paramsBtns);
		btnReject.setText("Cancel");
		btnReject.setOnClickListener(new ButtonOnClickListener(this));
		btnReject.setWidth(btnwidth * 2);
		btnReject.setTextSize(fontSize);
		btnReject.setGravity(Gravity.CENTER);
		btnReject.setTag("0");

		buttonsfm.addView(btnAccept);
		buttonsfm.addView(btnReject);
		_fm.addView(buttonsfm);

		super.setContentView(_rootfm, rootParams);

	}

	/**
	 * Mandatory override method, onCreate() method is overwritten to add panels
	 * and widgets to the layout. bundle
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Bundle extras = getIntent().getExtras();
		int id = extras.getInt("id");
		_callBack = (ICallBack) ADDMainScreen.remove(id);
		try {
			ADDApp.getTheApp().setTnCActivity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		showTC();
	}

	/**
	 * Mandatory override method
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		showTC();
	}

	/**
	 * Mandatory override method
	 */
	@Override
	public void onStop() {
		stopProgress();
		super.onStop();
	}

	/**
	 * Method stops and dismisses a progress dialog if it is being displayed on
	 * the screen.
	 */
	public void stopProgress() {
		try {
			if (_progressdialog != null) {
				if (_progressdialog.isShowing()) {
					_progressdialog.dismiss();
				}
			}
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}
	}

	/**
	 * Method shows the ad.
	 * 
	 * @param url
	 *            is the ad image icon URL.
	 * @param defResName
	 *            is the default resource name.
	 */
	public void showAds(String url, String defResName) {
		Bitmap bm = BitmapFactory.decodeResource(this.getResources(),
				ADDUtil.getResource(defResName));
		LinearLayout fm = new LinearLayout(ADDApp.getTheApp().getActivity()
				.getApplicationContext());

		Bitmap bm1 = ADDUtil.ScaleByHeight(bm, 40);
		new BitmapDrawable(bm1);
		ImageView iv = new ImageView(ADDApp.getTheApp().getActivity()
				.getApplication());
		iv.setImageBitmap(bm1);
		iv.setAdjustViewBounds(true);
		iv.setScaleType(ScaleType.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0);

		iv.setLayoutParams(params);
		fm.addView(iv);
		addAds(null, fm);
	}

	/**
	 * Method add the ad.
	 * 
	 * @param panel
	 *            is the AD panel
	 * @param view
	 *            is the ads view
	 */
	public void addAds(ADDPanel panel, View view) {
		_Adsfm.removeAllViews();
		_Adsfm.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		params.gravity = Gravity.CENTER;
		view.setLayoutParams(params);

		params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 0);
		_Adsfm.setLayoutParams(params);
		_Adsfm.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		params.gravity = Gravity.CENTER;
		_Adsfm.addView(view);
	}

	/**
	 * Method sets the title.
	 * 
	 * @param title
	 *            is the title
	 * @param defResName
	 *            is the default resource name
	 */
	public void setTitle(String title, String defResName) {
		title = title.trim();
		if (title != null) {
			Bitmap b = null;
			if (defResName != null) {
				b = BitmapFactory.decodeResource(this.getResources(),
						ADDUtil.getResource(defResName));
			}
			setHFPanel(_headerfm, title, b, 0, 1, Color.WHITE);
		}

	}

	/**
	 * Method sets the title of the layout.
	 * 
	 * @param title
	 *            is the title
	 */
	public void setLytTitle(String title) {
		TextView tv = new TextView(this);
		tv.setText(title);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
		tv.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams paramstv = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		paramstv.gravity = Gravity.CENTER;
		tv.setLayoutParams(paramstv);
		tv.setLines(1);
		tv.setMaxLines(1);
		tv.setHorizontalScrollBarEnabled(true);
		tv.setMarqueeRepeatLimit(1);
		tv.setInputType(InputType.TYPE_NULL);
		tv.setSelected(true);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setLayoutParams(paramstv);

		_lytfm.addView(tv);
	}

	/**
	 * Method sets the footer.
	 * 
	 * @param title
	 *            is the title
	 * @param defResName
	 *            is the default resource name
	 */
	public void setFooter(String title, String defResName) {
		Application.getTheAM(Application.getMasterEventId()).GetPtAd();
		setHFPanel(_footerfm, title, null, 0, 2, Color.DKGRAY);
	}

	/**
	 * Method set the Header/Footer Panel composition.
	 * 
	 * @param panelfm
	 *            is the panel view group
	 * @param title
	 *            is the title
	 * @param icon
	 *            is the bitmap of icon
	 * @param elementstyleid
	 *            is type of element containing image only, can either be
	 *            Title/Footer
	 * @param layoutstyleid
	 *            is type of panel containing Title/Footer
	 * @param color
	 *            is value of the color to be set for a panel
	 */
	private void setHFPanel(ViewGroup panelfm, String title, Bitmap icon,
			int elementstyleid, int layoutstyleid, int color) {

		TextView tv = new TextView(this);

		if (title != null) {
			tv.setText(title);
		}
		BitmapDrawable titleImage = new BitmapDrawable(icon);

		ImageView imgview = new ImageView(this) {
			@Override
			protected void onMeasure(int widthMeasureSpec,
					int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				int width = MeasureSpec.getSize(widthMeasureSpec);
				// keep the drawable's aspect ratio at the measured width
				this.setMeasuredDimension(width, width
						* getDrawable().getIntrinsicHeight()
						/ getDrawable().getIntrinsicWidth());
			}
		};
		imgview.setAdjustViewBounds(true);
		imgview.setImageDrawable(titleImage);

		// set attributes of text & ADDPanel.
		if (elementstyleid == 0)
		{
			if (layoutstyleid == 1) // title
			{
				tv.setTextColor(Color.BLACK);
				imgview.setScaleType(ScaleType.FIT_XY); // image value for title
														// to
														// cover area horizontally
														// from
														// left edge to
														// right
														// edge

				LinearLayout.LayoutParams paramstv = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, .9f);

				paramstv.bottomMargin = 0;
				paramstv.topMargin = 0;
				paramstv.gravity = Gravity.CENTER; // title text alignment from
													// center
				paramstv.height = ((ADDInfo) (Application.getTheApp()
						.getDeviceInfo()))
						.getPxlFromDpi(40);
				imgview.setLayoutParams(paramstv);

			} else {
				tv.setTextColor(Color.WHITE);

				tv.setTextSize(10);

				LinearLayout.LayoutParams paramstv = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT,
						LayoutParams.WRAP_CONTENT, 1f);
				paramstv.gravity = Gravity.LEFT;
				paramstv.leftMargin = ((ADDInfo) (Application.getTheApp()
						.getDeviceInfo()))
						.getPxlFromDpi(0);
				paramstv.bottomMargin = ((ADDInfo) (Application.getTheApp()
						.getDeviceInfo()))
						.getPxlFromDpi(0);
				paramstv.topMargin = ((ADDInfo) (Application.getTheApp()
						.getDeviceInfo()))
						.getPxlFromDpi(0);

				LinearLayout.LayoutParams paramstv1 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				paramstv1.rightMargin = 0;

				tv.setLayoutParams(paramstv1);
				imgview.setLayoutParams(paramstv);
				tv.setLayoutParams(paramstv1);
				tv.setGravity(Gravity.CENTER); // center the footer text
			}
		}
		else
		{
			tv.setPadding(
					((ADDInfo) (Application.getTheApp().getDeviceInfo()))
							.getPxlFromDpi(0), 0, 0, 0);

			tv.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams paramstv = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT, 0);
			paramstv.gravity = Gravity.LEFT;	
			tv.setLayoutParams(paramstv);
		}

		if (icon != null) {
			panelfm.addView(imgview);
		}
		
		if (layoutstyleid != 1 || elementstyleid != 0) {
			if (elementstyleid == 0 && title != null) // footer
			{
				panelfm.addView(tv);
			}
		}

		tv.setBackgroundColor(color);
		if (elementstyleid == 0) {
			
			panelfm.setBackgroundColor(color);
			
		}

	}

	/**
	 * Method saves the TandC status.
	 * 
	 * @param id
	 *            is the status value of TandC
	 */
	public void saveTnCStatus(int id) {
		try {
			this.ShowProgress(null);
			CommMgr.execute(false, new Cookie("CU_SAVE_TANDC_STATUS",
					null, Integer.valueOf(id), (Application.getCurrentEventId() == 0) ? Application.getMasterEventId() : Application.getCurrentEventId()),
					"CU_SAVE_TANDC_STATUS", this, new Object[]{id});

		} catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
	}

	public void ShowProgress(String message) {
		if (_progressdialog == null) {
			_progressdialog = new ProgressDialog(this);
		}

		if (message == null) {
			
			message = "Loading...";
		}
		_progressdialog.setMessage(message);
		_progressdialog.setIndeterminate(true);
		_progressdialog.setCancelable(false);
		_progressdialog.show();
	}

	public void Notify(ExecutionContext context, Response response) {

		Cookie cookie = (Cookie) context.getCookie();
		if (cookie.getMethod().equals("CU_SAVE_TANDC_STATUS")) {
			this.stopProgress();
			
			int result = (Integer) cookie.getContext2();
			if (result != 1 ) {
				_activity.finish();
			}
			this.ShowProgress("Downloading, please do not abort. This may take a few moments.");
			_callBack.Call(null, result);
			
		}
	}

	/**
	 * The action listener interface, this is used to handle the actions of
	 * buttons.
	 * 
	 */
	class ButtonOnClickListener implements OnClickListener {
		/**
		 * Constructor for class ButtonOnClickListener, t is the instance of the
		 * main class.
		 */
		ButtonOnClickListener(ADDTAndC t) {
			_activity = t;
		}

		/**
		 * Overwritten method to handle the onClick of buttons.
		 * 
		 * @param source
		 *            is the view that has been clicked.
		 */
		public void onClick(View source) {
			int resId = Integer.parseInt(source.getTag().toString().toString());
			saveTnCStatus(resId);
		}
	}
}
