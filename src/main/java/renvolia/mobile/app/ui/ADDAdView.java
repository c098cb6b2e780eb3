/*
 * Shows a sponsor banner in the main panel, but only when the layout's event has a sponsor. showAd
 * tries three images in turn: the ad's own image, then the event's default ad, then a bundled
 * sponsor.png. The bundled image is cached per screen orientation in a static table shared by
 * every instance. The image goes into a self-sizing ImageView that reports its height to the
 * active layout. Its click handler either loads a target layout for a logged-in user or opens the
 * ad's link in a browser, and both paths send an audit action. The remaining interface methods
 * hold no state.
 */
package renvolia.mobile.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.composite.IDevAdView;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.PubSubManager;

import java.util.Hashtable;
import java.util.Vector;

public class ADDAdView extends ADDComposite implements IDevAdView {

    public ADDAdView(IDevContainer docontainer) {
        super(docontainer, 18);
    }

    /**
     * Static, so each orientation value decodes the bundled image at most once across all ad
     * views; entries are never removed.
     */
    private static Hashtable<Integer,Bitmap> _adBmp = new Hashtable<Integer, Bitmap>();
    @Override
    public void showAd(final DAOAdData addata) {
        // With no sponsor for the event, nothing is added, not even the header.
        if (Application.eventHasSponsor(_composite.GetLayout().getEventId()) == false)
            return;

        addHeader(" ", null);

        ADDPanel panel = _panel;
        // A null result falls through to the event's default ad and then to the bundled image.
        Bitmap bmp = panel.getImage(addata,40);

        if (bmp == null) {
            bmp = panel.getImage(Application.getTheAM(_composite.GetLayout().getEventId()).GetDefaultAd(),40);
        }
        if (bmp == null) {
            // Fall back to the bundled sponsor image, cached per orientation
            Integer orientation = ADDApp.getTheApp().getActivity().getResources().getConfiguration().orientation;
            if(_adBmp.containsKey(orientation)) {
                bmp = _adBmp.get(orientation);
            }
            else {
                bmp =
                        BitmapFactory.decodeResource(ADDApp.getTheApp().getActivity().getResources(),
                                ADDUtil.getResource("sponsor.png"));
                // If even the bundled image fails to decode, no view is added; the failure is not
                // cached, so the next call tries to decode again.
                if (bmp == null)
                    return;

                _adBmp.put(orientation, bmp);
            }
        }
        // Records the unscaled bitmap height first; onMeasure later overwrites it with the height
        // scaled to the view's width.
        if(Application.getTheLM().getActiveLayout() != null && bmp != null)
            Application.getTheLM().getActiveLayout().setLastHeight(bmp.getHeight(), 2);

        _activity.getWindowManager().getDefaultDisplay();


LinearLayout lin=new LinearLayout(ADDApp.getTheApp().getActivity().getApplicationContext());

        final ADDContainer addContainer = ((ADDContainer)_container);

        ImageView imgbkg = new ImageView(ADDApp.getTheApp().getActivity().getApplication()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // Keeps the drawable's aspect ratio at the given width: for width 1080 and a
                // 600x100 image, height = 1080*100/600 = 180.
                int height = (width * getDrawable().getIntrinsicHeight()) / getDrawable().getIntrinsicWidth();
                Application.getTheLM().getActiveLayout().setLastHeight(height,2);
                // On every measure pass, a pending ADDTable in the main panel redraws its list
                // view after the new ad height is recorded.
                if(addContainer.getmainpanel()._compToRedraw != null && addContainer.getmainpanel()._compToRedraw instanceof ADDTable){
                    ((ADDTable) addContainer.getmainpanel()._compToRedraw).reDrawLstView();
                }
                setMeasuredDimension(width, height);

            }
        };
        imgbkg.setImageBitmap(bmp);
        imgbkg.setAdjustViewBounds(true);
        imgbkg.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
        lin.addView(imgbkg);

        // In-app navigation needs all three target fields positive. If they are set but the user
        // is not logged in for the event, no click handler is attached and the link URL is
        // ignored.
        if (addata._TargetLayout > 0 && addata._TargetInstance > 0 && addata._TargetKeyPropid > 0) {
            if (Application.loggedInForEvent(_composite.GetLayout().getEventId()) == 1) {
            imgbkg.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    try {
                    Vector loadContext = new Vector();
                    loadContext.add(PubSubManager.createLayoutContext(-1, addata._TargetKeyPropid, Integer.toString(addata._TargetInstance),
                            -1, Integer.toString(addata._TargetLayout), Integer
                                       .parseInt("-1")));
                    // The audit call runs only after Load returns; an exception from either step
                    // is printed and the click is otherwise ignored.
                    Application.getTheLM().Load(addata._TargetLayout,
                            loadContext, _composite.GetLayout().getEventId());
                        Object[] params = new Object[] { String.valueOf(108), "0", "", String.valueOf(20012), String.valueOf(addata._AdvertiserID) };
                        CommMgr.executeCL(true, new Cookie("ACTION", _composite.GetLayout().getEventId()), null, "auditAction", null, null, null, false, params);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
            }
        }
        else if (addata._LinkURL != null && addata._LinkURL.length() > 0)
        {
            imgbkg.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);

                        intent.setData(Uri.parse(addata._LinkURL));
                        // Started from the current screen activity. Any failure, such as no app
                        // able to open the URI, is swallowed silently and skips the audit.
                        ADDScreenActivity._currentActivity.startActivity(intent);
                        Object[] params = new Object[] { String.valueOf(108), "0", "", String.valueOf(20012), String.valueOf(addata._AdvertiserID) };
                        CommMgr.executeCL(true, new Cookie("ACTION", _composite.GetLayout().getEventId()), null, "auditAction", null, null, null, false, params);
                    }
                    catch (Exception e) {
                    }
                }
            });
        }

        // The wrapping LinearLayout, not the ImageView, is handed to the main panel.
        addContainer.getmainpanel().addAds(lin);
    }

    @Override
    public void addAction(String arg0, String arg1, int kind) {

    }

    /**
     * Ad views carry no editable data: reads return null, validation reports false and the view
     * never becomes dirty.
     */
    @Override
    public String getValue(String key) {
        return null;
    }

    @Override
    public void setValue(String key, String value) {

    }

    @Override
    public boolean validateFields() {
        return false;
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public void setDirty(boolean dirty) {

    }
}
