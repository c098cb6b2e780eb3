/*
 * Loads advertisement rows for an event, keeps those that pass an optional per-user filter, hands
 * them out in rotation, and fills in their bitmaps as images arrive. Init runs the ad query,
 * rebuilds _ads under _Lock, and requests up to four images per usable row with cookies that carry
 * the advertiser id and image slot. Notify receives each image result, unpacks the cookie and
 * passes the bytes to SetImage. SetImage stores the bitmap on the matching ad, raises the update
 * flag and posts RefreshUI to the main handler, which redraws the ad composites of the active
 * layout.
 */
package renvolia.mobile.framework;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.framework.serialization.DAOAdConfig;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.LayoutCell;

import java.util.Vector;

public class AdMgr implements INotify{

	DAOAdData _defaultAd=null;
	DAOAdData _defaultAd2=null;
	/**
	 * Replaced in Init by any row of class 3; such rows are kept here instead of in _ads, and
	 * SetImage checks this ad's id before searching _ads.
	 */
	DAOAdData _defaultPtAd=null;
	Vector _ads=new Vector();
	/**
	 * Rotation counter for GetAd; it only grows, and GetAd maps it onto the current list size with
	 * a modulo.
	 */
	int _index = 0;
	boolean _updateAvailable = false;
	private static String ADOBJSELECT = "SELECT cId, cClass, cName,cLinkURL,cAltText,cImageURL,cTargetLayout,cTargetInstance,cTargetKeyPropId,cImageURL2,cImageURL3,cImageURL4,cTargetSqlite from Advertisement";
	/**
	 * Init replaces arg@2 with a row's cTargetSqlite text and binds ? to the current user id, so
	 * the query returns a row only if that user meets the condition.
	 */
	private static String ATTENDEETG = "SELECT id from attendee where id = ? and ( arg@2 )";	
	DAOAdConfig adconfig;
	/**
	 * Static, so it is shared by every instance; it guards the rebuild of _ads in Init and the
	 * update flag.
	 */
	private static Object _Lock = new Object();
	
	public AdMgr() {
		_defaultAd = new DAOAdData();
		_defaultAd2 = new DAOAdData();
		_defaultPtAd = new DAOAdData();
		Refresh();
	}
	
	/**
	 * Index picks bitmap slot 1 to 4; any other value stores no bitmap but still marks the ad as
	 * requested and triggers a redraw. Only the first ad in _ads with a matching id is updated.
	 */
	private void SetImage(int advertiserID, byte[] img, int index) {
		
		if (null == img) return;
		
		if(_defaultPtAd._AdvertiserID != advertiserID){
			for (int i=0;i<_ads.size();i++) {
				DAOAdData adData = (DAOAdData)_ads.elementAt(i);
				if(adData._AdvertiserID == advertiserID){
					if(index == 1)
						adData._imgBitmap = Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(img);
					else if(index == 2)
						adData._imgBitmap2 =  Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(img);
					else if(index == 3)
						adData._imgBitmap3 =  Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(img);
					else if(index == 4)
						adData._imgBitmap4 =  Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(img);
					adData._RequestedFromServer = true;
					break;
				}	
			}
		}
		else{
			if(index == 1)
				_defaultPtAd._imgBitmap =  Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(img);
			else if(index == 2)
				_defaultPtAd._imgBitmap2 =  Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(img);
			else if(index == 3)
				_defaultPtAd._imgBitmap3 =  Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(img);
			else if(index == 4)
				_defaultPtAd._imgBitmap4 =  Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap(img);			
			_defaultPtAd._RequestedFromServer = true;
		}
		this.setUpadateAvailable(true);
		// RefreshUI redraws layout views, so it is posted to the main handler rather than run on
		// the thread that delivered the image.
		ADDApp.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				RefreshUI();
			}
		});

	}
	
	/**
	 * Sets the click URL of both default ads only when _ads is empty or its first ad has not yet
	 * received an image; right after construction _ads is empty, so both get the default URL.
	 */
	public void Refresh() {
		  
		Vector ads = new Vector();
		
		boolean makeDefaultAd = false;
		
		if(_ads.size()>0){
			DAOAdData adData = (DAOAdData)_ads.elementAt(0);
			if(adData._RequestedFromServer)
				makeDefaultAd = false;	
			else
				makeDefaultAd = true;
		}
		else
			makeDefaultAd = true;
		
		if(makeDefaultAd){
			_defaultAd._LinkURL = ConstantString.STR_DEFAULT_ADCLICKURL;
			_defaultAd2._LinkURL = ConstantString.STR_DEFAULT_ADCLICKURL;
		}
		
	}
	

	
	/**
	 * Any exception, such as having no active layout, is logged and not rethrown.
	 */
	public void RefreshUI() {
		try {
			Layout layout = Application.getTheLM().getActiveLayout();
			layout.getContainer().redrawHeader();
			for (int i = 0; i < layout.getLayoutCells().size(); i++) {
				Composite composite = ((LayoutCell) layout.getLayoutCells().elementAt(i)).getComposite();
				// only composites of type 18 show ads
				if (composite.getCompositeType() == 18)
					composite.Refresh(null);
			}
			// The update flag is cleared only on layouts of type 1; on any other layout it stays
			// set.
			if (layout.getDAOLayout().LayoutType == 1)
				setUpadateAvailable(false);
		} catch (Exception e) {
			Trace.WriteInfo("AdMgr.Refresh", e.getMessage());
		}
	}
	
	
	
	public void Init(int eventID) {
		try {
			
			// The query runs outside the lock, and only the rebuild of _ads is locked; if
			// RecordList is null the list is left empty.
			DAOInstanceData resultIData = StoreMgr.FilterResultStore.GetRowsForRawSQL(ADOBJSELECT, null, eventID);
			
			synchronized(_Lock){
			_ads.removeAllElements();
			if (null == resultIData.RecordList)
				return;
			
			int count = resultIData.RecordList.size();
			
			for (int i = 0; i < count; i++) {
				DAOAdData data = new DAOAdData();
				DAOInstanceData oData = (DAOInstanceData) resultIData.RecordList
						.elementAt(i);

				// Columns are read by position in ADOBJSELECT's order, so reordering that SELECT
				// breaks parsing; a non-numeric id throws and the outer catch stops loading the
				// remaining rows.
				data._AdvertiserID = Integer
						.parseInt(((DAOPropertyData) oData.DataList.elementAt(0)).Value);				
				
				DAOPropertyData propData = (DAOPropertyData) oData.DataList.elementAt(1);
				// An empty optional numeric column leaves its field unchanged.
				if (propData.Value != null && propData.Value.length() > 0)
					data._Class = Integer.parseInt(propData.Value);
				
				data._Name = ((DAOPropertyData) oData.DataList.elementAt(2)).Value;
				
				data._LinkURL = ((DAOPropertyData) oData.DataList.elementAt(3)).Value;

				data._AlternateText = ((DAOPropertyData) oData.DataList
						.elementAt(4)).Value;

				data._ImageURL = ((DAOPropertyData) oData.DataList.elementAt(5)).Value;
				
				propData = (DAOPropertyData) oData.DataList.elementAt(6);
				if (propData.Value != null && propData.Value.length() > 0)
					data._TargetLayout = Integer.parseInt(propData.Value);
				
				propData = (DAOPropertyData) oData.DataList.elementAt(7);
				if (propData.Value != null && propData.Value.length() > 0)
					data._TargetInstance = Integer.parseInt(propData.Value);
				
				propData = (DAOPropertyData) oData.DataList.elementAt(8);
				if (propData.Value != null && propData.Value.length() > 0)
					data._TargetKeyPropid = Integer.parseInt(propData.Value);
				
				boolean addToSet = false;
				
				// A row is used only if it has an image URL or all three target fields are
				// positive; for example, target layout 5, instance 7, key 0 with no image URL is
				// skipped.
				if ( (null != data._ImageURL && data._ImageURL.length() > 0 ) ||  ( data._TargetLayout > 0 && data._TargetInstance > 0 && data._TargetKeyPropid > 0)) {
					data._ImageURL2 = ((DAOPropertyData) oData.DataList.elementAt(9)).Value;
					data._ImageURL3 = ((DAOPropertyData) oData.DataList.elementAt(10)).Value;
					data._ImageURL4 = ((DAOPropertyData) oData.DataList.elementAt(11)).Value;
					String sqLite = ((DAOPropertyData) oData.DataList.elementAt(12)).Value;
					
					if (null == sqLite || sqLite.length() == 0) {
						addToSet = true; //no restrictions
					} else {
						DAOInstanceData resultIAttendee = null;
						String[] arg2 = {Integer.toString(Application.getUserId(eventID))};
						// The row's filter text is spliced into the attendee query as written.
						resultIAttendee = StoreMgr.FilterResultStore.GetRowsForRawSQL(ATTENDEETG.replace("arg@2", sqLite), arg2, eventID);
						if (0 < resultIAttendee.RecordList.size()) {
							addToSet = true;
						}
					}
					
					// A class 3 row becomes the PT ad even when its filter fails; any other row
					// joins _ads only if it passes.
					if (data._Class == 3) {
						_defaultPtAd = data;
					} else if (addToSet) {
						_ads.addElement(data);	
					}
					
						// Images are requested for every used row, filtered-out ones included,
						// with slots 1 to 4 as the cookie's second context so Notify can route
						// each one.
						ImageMgr.getImage(
								new Cookie("GET_IMAGE", Integer
										.toString(data._AdvertiserID), "1", eventID),
								data._ImageURL, this);	
		
						ImageMgr.getImage(
								new Cookie("GET_IMAGE", Integer
										.toString(data._AdvertiserID), "2", eventID),
										data._ImageURL2, this);
						ImageMgr.getImage(
								new Cookie("GET_IMAGE", Integer
										.toString(data._AdvertiserID), "3", eventID),
								data._ImageURL3, this);
						ImageMgr.getImage(
								new Cookie("GET_IMAGE", Integer
										.toString(data._AdvertiserID), "4", eventID),
								data._ImageURL4, this);

				}
			} //for
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public DAOAdData GetPtAd() {
		return _defaultPtAd;
	}
	
	public DAOAdData GetDefaultAd() {
		return _defaultAd;
	}
	


	/**
	 * The parameters are not used. With 3 ads, successive calls return positions 0, 1, 2, 0; with
	 * none, _defaultAd is returned.
	 */
	public DAOAdData GetAd(int layoutID, String actionLabel, int instanceID) {
		synchronized (_ads) {
			if (_ads.size() == 0)
				return _defaultAd;
			
			int idx =_index % _ads.size();
			_index++;
			return (DAOAdData) _ads.elementAt(idx);
		}
	}

	public boolean getUpadateAvailable() {
		synchronized (_Lock) {
			return _updateAvailable;
		}
	}

	public void setUpadateAvailable(boolean _updateavailable) {
		synchronized (_Lock) {
			this._updateAvailable = _updateavailable;
		}
	}


	@Override
	public void Notify(ExecutionContext context, Response response) {
		try {
			Cookie c = (Cookie) context.getCookie();
			c.getMethod();
			// Context1 holds the advertiser id and context2 the slot set in Init; a parse or cast
			// failure is logged and that image is dropped.
			int advertiserID = Integer.parseInt(c.getContext1());
			byte[] bImage = (byte[])response.getRetObject();
			int index = Integer.parseInt(c.getContext2().toString());
			SetImage(advertiserID, bImage, index);				

		} catch (Exception e) {
			Trace.WriteInfo("AdMgr.Notify", e.getMessage());
		}

	}


	/**
	 * Returns the size of _ads, or -1 only if reading the size throws.
	 */
	public int hasAds() {
		int count = -1;
		try{
			return _ads.size();
		}
		catch(Exception e){
			Trace.WriteError("AdMgr.hasAds", "_ads has not been initialized");
								
		}
		return count;
	}
}
