/*
 * Builds the Android view for each row of a styled list from a JSON style tree, whose "ND" nodes
 * are typed by "TP" as groups, bound or literal text, field labels, remote or local images, action
 * icons and a colour band. For each row, GetCustomLayout first evaluates the root node's "EX"
 * comparisons against the row's field values and appends the results to evaluatedExps.
 * getNodeField then turns each node into a view, and setAttributes styles it, consulting those
 * results for conditional "AT" attributes. getNodeField and GetCustomLayout share colorBandColor
 * and colorBandNode: the colour band node sets them during the walk and the row builder reads them
 * afterwards. Remote images are requested through ImageMgr with this object as the INotify
 * callback; Notify decodes the bytes into the waiting ImageView and records each URL's outcome in
 * imageMap, so a URL that failed is not requested again.
 */
package renvolia.mobile.app.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.app.ui.ADDCircularView;
import renvolia.mobile.app.ui.ADDComposite;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.common.FieldInfo;
import renvolia.mobile.framework.common.FieldValue;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAction;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class ADDStyleListField implements INotify  
{
	private LinearLayout customLayout;
	private FieldInfo[] fields;
	private CheckBox listCheck;
	boolean useAlternateColors = false;
	/**
	 * Width in pixels of the checkbox column, set to 50 dp in the constructor and subtracted from
	 * the screen width in the checkbox row layout.
	 */
	private int checkBoxWidth = 0;
	/**
	 * From the composite's ShowBadgeInList setting; when true, GetCustomLayout adds a count badge
	 * to a row whose count is not "0".
	 */
	private boolean ShowBadgeInList_SL = false;
	/**
	 * When true, rows look up a download status and the navigation or badge accessory column is
	 * left out of the row.
	 */
	private boolean showProgress = false;
	/**
	 * URL to fetch state: -1 once a request has been made, 0 after a failed or empty response, 1
	 * after image bytes arrived. Only 0 stops a new request.
	 */
	ConcurrentHashMap<String, Integer> imageMap = new ConcurrentHashMap<String, Integer>();
	/**
	 * Sentinel one above the 24-bit RGB range. Any colour set by a type 8 node is below it (0, the
	 * band constant, or an FF-prefixed value that becomes negative as an int), so "less than the
	 * sentinel" means a band node was seen for this row.
	 */
	int colorBandColor = 16777217;  //beyond the rgb spectrum
	/**
	 * Band node seen during the last row walk; its attributes are applied to the band strip after
	 * the walk.
	 */
	JSONObject colorBandNode = null;

	/**
	 * style and states must be assigned before initCustomLayout or any setAttributes call, because
	 * both read them.
	 */
	public ADDStyleListField(Context ctx, long style_id_list, JSONObject style, boolean useAlternateColors, ADDComposite devComposite)
	{

		this.ctx = ctx;
		this.style = style; //adding style to implement custom layout
		this.useAlternateColors = useAlternateColors;
		this.ShowBadgeInList_SL = devComposite.getCDBoolValue("ShowBadgeInList", false);
		this.showProgress = devComposite.getCDBoolValue("ShowProgress", false);
		states = new int[][]
		                  {
		                                   new int[]{android.R.attr.state_selected},
		                                   new int[]{android.R.attr.state_focused},
		                                   new int[]{android.R.attr.state_pressed},
		                                   new int[]{}
		                  };

		placeholderBmp =  BitmapFactory.decodeResource(this.ctx.getResources(), ADDUtil.getResource("user1.jpg"));

		items = new Vector();
		evaluatedExps = new Vector();
		this.devComposite = devComposite;
		// The checkbox column is a fixed 50 dp, converted to pixels once here.
		checkBoxWidth = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(50);
		// Called last because it sizes the layout from style, which must already be set.
		initCustomLayout(ctx);;
	}

	/**
	 * Fixes the row height from the style's root node: its computed height plus 4 dp of gap. With
	 * no style or a non-positive height, the height stays WRAP_CONTENT.
	 */
	public void initCustomLayout(Context context) {
		customLayout = new LinearLayout(context);
		customLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams wP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		wP.gravity = Gravity.CENTER;
		if(style!=null){
			int w = calculateNodeHeight(style.optJSONObject("ND"));
			if(w >0)
				wP.height =w + ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(4);//needed for spacing between rows
		}
		customLayout.setLayoutParams(wP);
	}
	
	/**
	 * Returns the height set by initCustomLayout, or the WRAP_CONTENT constant when no positive
	 * height was derived.
	 */
	public int GetCustomLayoutHeight() {
		return customLayout.getLayoutParams().height;
	}

	public void setFields(FieldInfo[] fields)
	{
		this.fields = fields;
	}
	
	/**
	 * Appends rows in order after any already held; nothing is replaced or de-duplicated.
	 */
	public void addRowData(Vector rows) {
		Enumeration e = rows.elements();
		while (e.hasMoreElements()) {
			items.addElement(e.nextElement());
		}
	}

	public Vector getRowData() {
		return items;
	}
	/**
	 * One comparison from a style "EX" entry: the left operand names a row field id, the right
	 * operand is a literal, and _value is "1" or "0".
	 */
	private class Expression 
	{
		String _id;
		String _value;
		int _operator;
		String _leftOperand;
		String _rightOperand;
		
		Expression(String id, String value, int opr, String lo, String ro) 
		{
			_id = id;
			_value = value;
			_operator = opr;
			_leftOperand = lo;
			_rightOperand = ro;
		}
		
		/**
		 * Evaluate calls this only to record "1" for a true comparison, or "0" for an unknown
		 * operator.
		 */
		void SetValue(String val) 
		{
			_value = val;
		}
	}
	
	public int getSize() {
		return items.size();
	}
	public int getEvaluatedExpsSize() {
		return evaluatedExps.size();
	}
	/**
	 * Evaluates every "EX" entry of the node against this row and appends exactly one table of id
	 * to "1"/"0", even an empty one, per call. GetExpressionValue reads the table at position
	 * rowId, so calls must come once per row in row order.
	 */
	private void EvaluateExpressions(int rowId, JSONObject node,FieldValue formData[]) {
		Hashtable<String, String> exps = new Hashtable<String, String>();
		JSONArray expressions = node.optJSONArray("EX");
		if (expressions != null && expressions.length() > 0) {
			int j = 0;
			while (j < expressions.length()) {
				try {
					JSONObject exp = expressions.getJSONObject(j);
					Expression exprNode = new Expression(exp.optString("ID"), "0", exp.optInt("OP"),
							exp.optString("LO"), exp.optString("RO"));
					
					//evaluate the expression to 1 or 0
					Evaluate(exprNode, formData);
					// A repeated ID overwrites the earlier entry, so the last expression with that
					// ID wins.
					exps.put(exprNode._id, exprNode._value);
					++j;
				} catch (Exception e) {
					// An entry that cannot be read as an object is skipped, and the loop still
					// advances.
					++j;
				}
			}
		}
		evaluatedExps.addElement(exps);
	}
	/**
	 * Sets the node to "1" only when the comparison holds. Example: left field value "12", OP 5,
	 * RO "10" gives 12 >= 10, so "1". The value stays "0" in every other case.
	 */
	private void Evaluate(Expression node, FieldValue formData[]) {
		String leftVal = null;
		
		try {
			// Takes the first row field whose Id matches the left operand; if none matches,
			// leftVal stays null and the value stays "0".
			for (int m = 0; m < formData.length; ++m) {
				if (((FieldValue)formData[m]).Id.equals(node._leftOperand)) {
					leftVal = ((FieldValue)formData[m]).Value;
					break;
				}
			}
			if (leftVal != null && node._rightOperand != null) {
				switch (node._operator) {
					case 1: // equals
						if (leftVal.equals(node._rightOperand))
							node.SetValue("1");
						break;
					
					case 2: // not equals
						if (!leftVal.equals(node._rightOperand))
							node.SetValue("1");
						break;
					
					// Operators 3 to 6 compare as integers. A non-numeric side throws
					// NumberFormatException, which is swallowed and leaves "0". A null formData
					// ends the same way.
					case 3: // greater than
						if (Integer.parseInt(leftVal) > Integer.parseInt(node._rightOperand))
							node.SetValue("1");
						break;
						
					case 4: // less than
						if (Integer.parseInt(leftVal) < Integer.parseInt(node._rightOperand))
							node.SetValue("1");
						break;
						
					case 5: // greater than or equal
						if (Integer.parseInt(leftVal) >= Integer.parseInt(node._rightOperand))
							node.SetValue("1");
						break;
					
					case 6: // less than or equal
						if (Integer.parseInt(leftVal) <= Integer.parseInt(node._rightOperand))
							node.SetValue("1");
						break;
					
					default:
						node.SetValue("0");
						break;
				}
			}
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns the stored 1 or 0 for the expression in this row's table, or 0 when the row has no
	 * table, the id is absent or the value does not parse.
	 */
	private int GetExpressionValue(String exprId, int rowId) {
		try {
			Hashtable exps = (Hashtable) evaluatedExps.elementAt(rowId);
			if(exps.containsKey(exprId))
				return Integer.parseInt(exps.get(exprId).toString());
		}
		catch (Exception e) {
		}
		return 0;
	}
	/**
	 * Children with "OR" equal to "V" (with "V" given as the fallback) stack, so their heights
	 * add; any other orientation lays them side by side, so the tallest child decides. The result
	 * is in pixels because calculateNodeHeight returns pixels.
	 */
	private int calculateGroupHeight(JSONObject node) {
		boolean sequential = node.optString2("OR", "V").equals("V");
		JSONArray innerNodes = node.optJSONArray("ND");
		int accumHeight = 0;
		
		if (innerNodes != null) {
			int i = 0;
			int sz = innerNodes.length();
			while (i < sz) {
				JSONObject currNode = innerNodes.optJSONObject(i);
				int currHeight = calculateNodeHeight(currNode);
				if (sequential)
					accumHeight += currHeight;
				else if (currHeight > accumHeight)
					accumHeight = currHeight;
				++i;
			}
		}
		return accumHeight;
	}
	/**
	 * Estimates a node's height in dp from its type and hints, adds padding, and takes the larger
	 * of that and "HX" before converting to pixels. Example: text with FS 18 and PD 3 gives 18 + 6
	 * = 24 dp; with HX 30 it becomes 30 dp.
	 */
	private int calculateNodeHeight(JSONObject node) {
		int accumHeight = 0;
		// An explicit "HX" acts as a floor for every node type.
		int htx = node.has("HX")?node.optInt("HX"):0;

		switch (node.optInt("TP")) {
		case 1: // group
			
			// Children report pixels, so the group's total is converted back to dp to match the
			// units of the other cases before the final conversion.
			accumHeight = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getDpiFromPxl(calculateGroupHeight(node));
			break;

		case 2: // text nodes
		case 3:
		case 4:
			// Font classes 2 and 3 are assumed to be 14 dp tall; an "FS" entry below replaces
			// that.
			if (node.has("DF")) {
				int df = node.optInt("DF");
				if (df == 2 || df == 3)
					accumHeight = 14;
			}
			// An "FS" value is taken directly as the height in dp; if it is not an int, the 14 dp
			// default stays.
			if (node.has("FS")){
				accumHeight = 14;
				try {
					accumHeight = node.getInt("FS");
				}
				catch(Exception e){

				}

			}
			break;

		case 5: // image nodes
		case 6:
			if (node.has("HX"))
				accumHeight = node.optInt("HX");
			break;

		default:
			break;
		}
		
		// A single "PD" value applies to top and bottom, so twice the value is added.
		if (node.has("PD")) {
			int pd = node.optInt("PD");
			accumHeight += (pd * 2); // add top and bottom
		}
		
		// The larger of "HX" and the derived height is the one converted, so a hint can raise the
		// height but never lower it.
		accumHeight = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(htx > accumHeight ? htx : accumHeight);	

		return accumHeight;
	}

	/**
	 * Builds a full row: the styled content, then an optional colour band on the left and a badge,
	 * navigation arrow or progress icon on the right, all inside a new container.
	 */
	public LinearLayout GetCustomLayout(Context context, int rowId, FieldValue formData []) {
		final LinearLayout cl = new LinearLayout(context);
		// Reset on every row because the band colour and node are shared state that only a type 8
		// node in this row should set.
		colorBandColor = 16777217; //beyond the rgb spectrum
		colorBandNode = null;
		String status = null;
		// The status comes from the URL status map, keyed by this row's value of the matching
		// field; it stays null when the field or the map is absent.
		if (showProgress && formData != null) {
			for (int i = 0; i < formData.length; ++i) {
				if (((FieldValue)formData[i]).Id.equals("1200020102")) {
					String statusKey = formData[i].Value;
					if (Application.getTheDM().getUrlsStatusMap() != null)
						status = (String) Application.getTheDM().getUrlsStatusMap().get(statusKey);
					break;
				}
			}
		}
		
		if (style != null) {
			try {
				JSONObject rootNode = style.optJSONObject("ND");
				
				// Expressions are evaluated before any child is built so that setAttributes can
				// resolve conditional "AT" entries for this row.
				EvaluateExpressions(rowId, rootNode, formData);
				JSONArray fields = rootNode.optJSONArray("ND");
				if (fields != null) {
					int sz = fields.length();
					int i = 0;
					
					while (i < sz) {
						JSONObject node = fields.getJSONObject(i);
						View currField = getNodeField(context, rowId, node, formData);
						if (currField != null)
							cl.addView(currField);
						++i;
					}
				}
				// Root attributes are applied after the children are added, to the row container
				// itself.
				setAttributes(rowId, cl, rootNode);
				//add vertical padding
				int vpad = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(10);
				cl.setPadding(cl.getPaddingLeft(), vpad, cl.getPaddingRight(), vpad);
			}
			catch (Exception e) {}
		} else {
			// Without a style, the row shows the first field's value as plain text.
			TextView tv = new ADDStyleField(context, getText(formData, 0));
			cl.addView(tv);
		}
		LinearLayout  colorBandLL = null;
		// The strip is created only if a type 8 node set a colour during this row's walk.
		if(colorBandColor<16777217){
			 colorBandLL = new LinearLayout(context);
			 cl.setOrientation(LinearLayout.HORIZONTAL);
			 colorBandLL.setBackgroundColor(colorBandColor);
			 int barwidth  =  ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5);
			 colorBandLL.setMinimumWidth(barwidth);
			 if(colorBandNode!=null)
				 setAttributes(rowId, colorBandLL, colorBandNode);
			 // New views have no layout params unless setAttributes applied a "VA" or "HA" key, so
			 // the default strip is 5 pixels wide and fills the row height.
			 LinearLayout.LayoutParams cBParams = (LinearLayout.LayoutParams) colorBandLL.getLayoutParams();
			 if (cBParams == null)
			 {
				 cBParams = new LinearLayout.LayoutParams (5,
                     LayoutParams.FILL_PARENT);
				 cBParams.gravity = Gravity.LEFT;
			 }
			 // A "WX" on the band node stores its pixel width in this tag, and that width
			 // overrides the default.
			 Object cBWx = colorBandLL.getTag(ADDConstants.CustomR.id.colorBandWx());
			 if (cBWx != null)
				 cBParams.width = (Integer) cBWx;
			 colorBandLL.setLayoutParams(cBParams);
		}
		
		LinearLayout  progresscl = null;
		if (showProgress && status != null) {
			// Only a status of -1 gets an icon (a warning image); other numeric statuses yield an
			// empty ImageView.
			View progessView = getViewForDownloadProgress(status, context);
			progresscl = new LinearLayout(context);
			progresscl.addView(progessView);
			LinearLayout.LayoutParams clP = new LinearLayout.LayoutParams (
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
			clP.gravity = Gravity.RIGHT;
			clP.gravity = Gravity.CENTER_VERTICAL;
			progresscl.setLayoutParams(clP);	 
		}
		
		String conferenceID=null;
		if(ShowBadgeInList_SL){
			LinearLayout accessorycl = new LinearLayout(context);
			// The first field supplies the id passed to getEventPNCount only when its Id is
			// numerically 2300101; otherwise "0" is used.
			if(formData != null && formData.length > 0 && Integer.parseInt(formData[0].Id) == 2300101){
				conferenceID = formData[0].Value;
			}else{
				conferenceID = "0"; //default
			}
				
			String conputCount = ADDApp.getTheApp().getEventPNCount(conferenceID);
			// A count of "0" falls through to the ordinary navigation layout below, so the badge
			// layout is returned only when there is something to show.
			if(!conputCount.equalsIgnoreCase("0")){
				ADDCircularView roundView  = new ADDCircularView(context);
				// Content and badge share the row width 0.8 to 0.2 by weight.
				LinearLayout.LayoutParams wP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.8f);
				cl.setLayoutParams(wP);
				wP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.2f);
				wP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				accessorycl.setLayoutParams(wP);
				accessorycl.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				
				TextView tv = new TextView(context);
				tv.setText(conputCount);
				tv.setTextColor(Color.WHITE);
				tv.setMaxLines(1);
				roundView.setPaintColor( Color.argb(255, 160, 0, 0));
				roundView.setBackgroundColor(Color.TRANSPARENT);
				
				LinearLayout.LayoutParams txtCntParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				roundView.addView(tv);
				roundView.setMinimumHeight(45);
				roundView.setMinimumWidth(45);
				txtCntParams.setMargins(8, 0, 8, 0);
				txtCntParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				roundView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				roundView.setLayoutParams(txtCntParams);
	            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);			
				accessorycl.addView(roundView);
				LinearLayout mainLayout = new LinearLayout(context);
				if(colorBandLL != null){
					mainLayout.addView(colorBandLL);
				}
				mainLayout.addView(cl);
				// The accessory column is omitted whenever showProgress is on, even if the badge
				// was built.
				if(!showProgress){
					mainLayout.addView(accessorycl);
				}
				if(progresscl != null)
					mainLayout.addView(progresscl);
				return mainLayout;
			}
		}

		// Default right-hand column: a 70 dp square that may hold a navigation arrow.
		LinearLayout accessorycl = new LinearLayout(context);
		LinearLayout.LayoutParams wP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.8f);
		cl.setLayoutParams(wP);
		int navSize = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(70);
		wP = new LinearLayout.LayoutParams (navSize, navSize);
		wP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		accessorycl.setLayoutParams(wP);	 
		accessorycl.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
		// The arrow shows when ListShowNavigateImg is true (the default) and ListAction is not
		// true.
		if (Boolean.parseBoolean(devComposite.getComposite().getCDValue("ListShowNavigateImg", "true")) && 
				!Boolean.parseBoolean(devComposite.getComposite().getCDValue("ListAction", "false"))) {
			ImageView list_next = new ImageView(context);
			list_next.setImageResource(ADDUtil.getResource("navigationnextitem.png"));
			list_next.setAdjustViewBounds(true);
			list_next.setMaxHeight(navSize);
			list_next.setMaxWidth(navSize);
			list_next.setMinimumHeight(navSize);
			list_next.setMinimumWidth(navSize);
			accessorycl.addView(list_next);
		}
		// Children are added band first, then content, then accessory and progress, which gives
		// their left-to-right order.
		LinearLayout mainLayout = new LinearLayout(context);
		if(colorBandLL != null){
			mainLayout.addView(colorBandLL);
		}
		mainLayout.addView(cl);
		if(!showProgress){
			mainLayout.addView(accessorycl);
		}
		if(progresscl != null)
			mainLayout.addView(progresscl);
		return mainLayout;
	}
	
	/**
	 * Checkbox variant of a row: content in a left column sized to the screen width minus
	 * checkBoxWidth, and a checkbox on the right. No band, badge or padding is added.
	 */
	public LinearLayout GetCustomLayout(Activity activity, int rowId, FieldValue formData [], boolean isChecked) 
	{
		final LinearLayout cl = new LinearLayout(activity);
		cl.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams clP = (LinearLayout.LayoutParams) cl.getLayoutParams();
		if (clP == null)
		{
			clP = new LinearLayout.LayoutParams (
	                    LayoutParams.FILL_PARENT,
	                    LayoutParams.WRAP_CONTENT);
			clP.gravity = Gravity.NO_GRAVITY;
		}
		
		LinearLayout cl1 = new LinearLayout(activity);
		cl1.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams clP1 = (LinearLayout.LayoutParams) cl1.getLayoutParams();
		// New views have no layout params, so this branch always runs here.
		if (clP1 == null)
		{
			// leave room for the checkbox column
			clP1 = new LinearLayout.LayoutParams (
	                     activity.getWindowManager().getDefaultDisplay().getWidth() - checkBoxWidth,
	                    LayoutParams.WRAP_CONTENT);
			clP1.gravity = Gravity.LEFT;
		}
		cl1.setLayoutParams(clP1);
		LinearLayout cl2 = new LinearLayout(activity);
		cl2.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams clP2 = (LinearLayout.LayoutParams) cl2.getLayoutParams();
		if (clP2 == null)
		{
			clP2 = new LinearLayout.LayoutParams (
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			clP2.gravity = Gravity.CENTER;
		}
		cl2.setLayoutParams(clP2);
		// The field is replaced on every call, so it holds the checkbox of the most recently built
		// row.
		listCheck = new CheckBox(activity);
		// The box takes neither clicks nor focus; its state comes only from isChecked.
		listCheck.setClickable(false); //making sure the checkbox is not clicked.
		listCheck.setFocusable(false);
		//maxWidth for checkboxes are 50 dp wide
		listCheck.setMaxWidth(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(50) - 2);
		listCheck.setChecked(isChecked);
		
		cl2.addView(listCheck);
		cl.addView(cl1);
		cl.addView(cl2);
		// Content goes into cl1, so root attributes style the left column, not the whole row.
		if (style != null) {
			try {
				JSONObject rootNode = style.optJSONObject("ND");
				EvaluateExpressions(rowId, rootNode, formData);
				JSONArray fields = rootNode.optJSONArray("ND");
				if (fields != null) {
					int sz = fields.length();
					int i=0;
					while (i < sz) {
						JSONObject node = fields.getJSONObject(i);
						View currField = getNodeField(activity, rowId, node, formData);
						if (currField != null)
							cl1.addView(currField);
						i++;
					}
				}
				setAttributes(rowId, cl1, rootNode);
			}
			catch (Exception e) {
				
			}
		} else {
			TextView tv = new ADDStyleField(activity, getText(formData, 0));
			cl1.addView(tv);
		}
		return cl;
	}
	
	/**
	 * Turns one style node into a view by its "TP" type, resolving the "VL" text first. Any
	 * exception yields a hidden empty View, so one bad node does not break the row.
	 */
	public View getNodeField(Context activity, int rowId, JSONObject node, FieldValue formData []) 
	{
		View field = null;
		Cookie customCookie;
		String cfg = "";
		int nodeType = node.optInt("TP");
		String innerText = node.optString("VL");
		String barColorStr = node.optString("CL");
		try {
			// "@@name" refers to a configured property by name; the name after the prefix is
			// resolved to a property id, and that id is used as the field reference.
			if ((innerText != null) && innerText.startsWith("@@")) {
		        
				int id = 0;
				cfg  = innerText.substring(2, innerText.length());
				id = StoreMgr.getConfPropertyMgr(devComposite.getComposite().GetLayout().getEventId()).GetPropertyID(cfg);
				String pid = String.format(Locale.US, "%d", id);

				DAOADTGroup group = (DAOADTGroup) devComposite.getComposite().getDAOADTComposite().Meta;
				if (group != null && group.Fields != null) {
					String pathUId = null;
					boolean isFound = false;
					// If a group field's UId equals the id, the id is kept. Otherwise the UId of a
					// field whose Path equals the id is used, and the last such field wins.
					for (int i = 0; i < group.Fields.length; i++) {
						 DAOADTGroupProperty prop = (DAOADTGroupProperty) group.Fields[i];
						 if (!prop.getUId().equals(Integer.toString(id))) {
							 if (prop.Path.equals(Integer.toString(id)))
								 pathUId = prop.getUId();
						 } else {
							 isFound = true;
							 break;
						 }
					}
					// fall back to the field whose path matches the property id
					if (!isFound)
						pid = pathUId; 
				}
				innerText = pid;
			}
			ImageView chameleon = null;
			switch (nodeType) {
			case 1: // group
				// Groups recurse through getNodeField, so nested groups of any depth are built the
				// same way.
				ADDStyleGroupField gv = new ADDStyleGroupField(activity, node);
				field = gv;
				JSONArray innerNodes = node.optJSONArray("ND");
		
				if (innerNodes != null) {
					int sz = innerNodes.length();
					int j = 0;
					while (j < sz) {
						JSONObject jnode = innerNodes.optJSONObject(j);
						int jnodeType = jnode.optInt("TP");
						View child = getNodeField(activity, rowId, innerNodes.optJSONObject(j), formData);
						if (child != null)
							gv.add(child);
						j++;
					}
				}
				break;
		
			// Text containing something shaped like a tag, such as "Hall <b>A</b>", is parsed as
			// HTML; "a < b" has no closing bracket and stays plain.
			case 2: // bound value text
				String text = getText(formData, innerText);
				boolean isHtmlText = text.matches(".*\\<[^>]+>.*");
				if (isHtmlText)
					field = new ADDStyleField(activity, text, isHtmlText);
				else
					field = new ADDStyleField(activity, text);
				
				break;
			
			// Shows the display name of the field whose Id matches the text, or "" if none does.
			case 3: // field label
				field = new ADDStyleField(activity, getName(innerText));
				break;

			case 4: // literal text
				field = new ADDStyleField(activity, innerText);
				break;

			// Remote image. "WX" must parse as an int; a missing or non-numeric value throws, and
			// the catch below returns the hidden placeholder.
			case 5:
				//TODO: this is Image
				String wX = node.optString("WX");
				int maxWidth = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(45);
				int widthInDp = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getDpiFromPxl(Integer.parseInt(wX));
				int dimIndx = -1; 
				try {
					// A numeric "VL" also selects an image dimension entry from the composite; -1
					// means none.
					dimIndx = Integer.parseInt(innerText);
				} catch (NumberFormatException e) {};
				field = new ImageView(activity);
				((ImageView) field).setAdjustViewBounds(true);
				// Attributes are applied before the fetch so the size tag is on the view when
				// loadImage reads it.
				setAttributes(rowId, field, node);
				chameleon = (ImageView)field;
				chameleon.setMinimumWidth(widthInDp);
				chameleon.setVisibility(View.VISIBLE);
				String strImageURL = getText(formData, innerText);
				// Skips the fetch only for a URL that already failed (status 0); new, pending and
				// loaded URLs are requested.
				if (checkImageMap(strImageURL).intValue() != 0) {
					// The cookie carries the target view and the URL; loadImage reads both back in
					// the callback.
					customCookie = new Cookie("GET_IMAGE", Integer.toString(rowId), field, devComposite.getComposite().GetLayout().getEventId());			
					customCookie.addExtra("URL", strImageURL);
					if(devComposite.getComposite().getImageDimension(dimIndx) != null)
						customCookie.addExtra("Dimension", devComposite.getComposite().getImageDimension(dimIndx));
					ImageMgr.getImage(customCookie, strImageURL, this);
				}
				break;
			
			// Local image, decoded from the resource named by "VL".
			case 6:
				// TODO THIS IS A PNG / LOCAL IMAGE
				Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), ADDUtil.getResource(innerText));
				ImageView imgV = new ImageView(activity);
				field = imgV;
				imgV.setImageBitmap(logo);
				break;
	
			// Without row data no action can be matched, so the node yields null.
			case 7: // list action
				if(formData!= null) {
					field = getActionView(activity, rowId, node, formData);
				}
				break;
			// The colour band does not become a child view: it records its colour and node for
			// GetCustomLayout and returns null.
			case 8: // color band
				String colorValStr = this.getText(formData, barColorStr);
				String colorCode = this.getText(formData, innerText);
				if(colorCode.equalsIgnoreCase("1")){
					colorBandColor = ADDConstants.COLOR.LIST_COLOR_BAND;
				}else if(colorCode.equalsIgnoreCase("2")){
					if(StoreMgr.getGlobalConfig(devComposite.getComposite().GetLayout().getEventId()).GetColorcode() !=0 && colorValStr.length()>0){
						// "CL" names the field holding hex RGB; with the global colour code
						// enabled, "3366CC" becomes 0xFF3366CC, which is -13408564 as an int.
						// Otherwise the colour is 0.
						colorBandColor = (int)Long.parseLong("FF" + colorValStr, 16);
					}else{
						colorBandColor = 0;
					}
				}else{
					colorBandColor = 0;
				}
				this.colorBandNode = node;
				field = null;
				break;
			default: 
				break;
			}
			// Image nodes were styled above, and action views are not styled from the node.
			if(nodeType!=5 && nodeType!=7)
				setAttributes(rowId, field, node);
		}
		catch (Exception e) {
			field = new View(activity);
			field.setVisibility(View.GONE);
		}
		
		return field;
	}
	
	/**
	 * Returns a hidden empty View unless an action matches this row; then it returns a 40 dp
	 * circular icon that runs the composite's action click handler.
	 */
	View getActionView(Context context, int position, JSONObject node, FieldValue[] formData) {
		ImageView actionImage;
		View ret = new View(context);
		ret.setVisibility(View.GONE);
		DAOAction action = getDefaultListAction(formData);
		if(action!=null) {
			String image = action.IconTop;
			// Uses the same padding for the margins and the inner inset.
			int padding = getPadding();
			actionImage = new ImageView(context);
			int height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(40);
			LayoutParams params = new LayoutParams(height, height);
			params.gravity = Gravity.NO_GRAVITY;
			params.setMargins(padding, padding, 0, 0);
			actionImage.setLayoutParams(params);
			int bcolor = ADDUtil.borderColorForActionIcon(image);
			// The context is cast to Activity, so this path needs an Activity context.
			Drawable actionBorder = ADDUtil.getCircle((Activity)context, bcolor, ADDConstants.COLOR.ACTION_FILL_COLOR, 40, 2);
			// setBackground exists only from Jelly Bean on; older versions use the deprecated
			// setter.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				actionImage.setBackground(actionBorder);
		    } else {
		    	actionImage.setBackgroundDrawable(actionBorder);
		    }
			actionImage.setPadding(padding, padding, padding, padding);
			// Relative and http(s) paths are fetched through ImageMgr; any other name is taken as
			// a local resource.
			if(image!=null && (image.startsWith("./") || image.startsWith("../") || image.startsWith("http://")||image.startsWith("https://"))){
				Cookie customCookie = new Cookie("GET_IMAGE", Integer.toString(position), actionImage, devComposite.getComposite().GetLayout().getEventId());			
				customCookie.addExtra("URL", image);
				ImageMgr.getImage(customCookie, image, this);
			}else{
				actionImage.setImageResource(ADDUtil.getResource(image));;
			}
			// The tag and the action id let the click handler tell which action was tapped.
			actionImage.setTag("ListAction");
			actionImage.setId(action.Id);
			actionImage.setOnClickListener(devComposite.getActionClickHandler());
			actionImage.setVisibility(View.VISIBLE);
			ret = actionImage;
		}
		return ret;
	}
	
	/**
	 * Returns the first composite action, in order, whose condition holds for this row, skipping
	 * actions with Style 3, or null if none holds.
	 */
	DAOAction getDefaultListAction(FieldValue[] values) {
		DAOADTComposite daoComposite = devComposite.getComposite().getDAOADTComposite();
		for (int i = 0; i < daoComposite.Composite.CompositeActions.length; ++i)
		{
			DAOCompositeAction compAction = (DAOCompositeAction) daoComposite.Composite.CompositeActions[i];
			if(compAction.Style != 3) {
				String fieldId = compAction.ConditionKey.toString();
				// A ConditionKey without "=" after the first character counts as unconditional,
				// and its action is returned at once.
				int indexFR = fieldId.indexOf("=");
				if(fieldId.equalsIgnoreCase(null) || indexFR <= 0)
				{
					return devComposite.getComposite().getAction(compAction.ActionId);
				}
				if(indexFR > 0)
				{
					String key = fieldId.substring(0, indexFR);
					String value = fieldId.substring(indexFR+1);
					// A key of "0" means the rest is raw SQL; the action applies when the first
					// column of the first returned record parses to 1.
					if(key.equals("0"))
					{
						//query
						DAOInstanceData rowList = StoreMgr.FilterResultStore.GetRowsForRawSQL(value, null, devComposite.getComposite().GetLayout().getEventId());
						int result = 0;
						if(rowList.RecordList!=null && rowList.RecordList.size()>0){
							String resultStr = ((DAOPropertyData)((DAOInstanceData)rowList.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
							result = Integer.parseInt(resultStr); 
						}
						if(result==1){
							return devComposite.getComposite().getAction(compAction.ActionId);		
						}
					}else{
						// Any other key passes the whole condition string, "=" included, to
						// ADDUtil.evalExpression with the row's values.
						boolean flag = ADDUtil.evalExpression(fieldId, values);
						if(flag)
							return devComposite.getComposite().getAction(compAction.ActionId);		
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * One tenth of 40 dp, rounded; if 40 dp is 80 px, 80 / 10.0 = 8.0 gives 8.
	 */
	int getPadding() {
		int height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(40);
		return (int) Math.round((height/10.0));
	}
	
	/**
	 * Parses the status as an int, so a non-numeric status throws to the caller.
	 */
	public View getViewForDownloadProgress(String statusStr, Context activity){
		ImageView chameleon = new ImageView(activity);
		int status = Integer.parseInt(statusStr);
		switch(status){
		case -1:
			chameleon.setImageResource(ADDUtil.getResource("ic_action_warning.png"));
			break;
		}
		return chameleon;
	}
	
	/**
	 * Looks up a field's display name by Id in the fields set through setFields; returns "" when
	 * fields are unset, empty or unmatched.
	 */
	private String getName(String strField) {
		String name = "";
		if (fields != null) {
			int cntFields = fields.length;
			if (cntFields == 0)
				return name;
			
			int fieldIndex = 0;
			while (fieldIndex < cntFields) {
				if (strField.equals(fields[fieldIndex].Id)) {
					name = fields[fieldIndex].Name;
					break;
				}
				fieldIndex++;
			}
		}
		return name;
	}
	
	/**
	 * Returns the value at a position, or "" for null data or an index past the end.
	 */
	private static String getText(FieldValue formData[], int index) {
		String strValue = "";
		if ((formData != null) && (index < formData.length)) {
			strValue = formData[index].Value;
		}
		return strValue;
	}
	
	/**
	 * Returns the formatted value of the first row field with this Id, or "" when there is none.
	 */
	private String getText(FieldValue formData[], String uid) {
		String strValue = "";
		if (formData != null) {
			int cntFields = formData.length;
			if (cntFields == 0)
				return strValue;
			int fieldIndex = 0;
			while (fieldIndex < cntFields) {
				if (uid.equals(formData[fieldIndex].Id)) {
					strValue = this.FormatValue(formData[fieldIndex].Id, formData[fieldIndex].Value);
					break;
				}
				fieldIndex++;
			}
		}
		return strValue;
	}
	
	/**
	 * Formats a value by its field type: types 14, 13 and 7 as date or time, type 5 as an enum
	 * display string; values of unknown fields and other types pass through.
	 */
	private String FormatValue(String uid, String value) {
		FieldInfo field = null;
		if (this.fields != null) {
			int cntFields = this.fields.length;
			if (cntFields == 0)
				return value;
			for (int i = 0; i < cntFields; ++i) {
				if (uid.equals(this.fields[i].Id)) {
					field = this.fields[i];
					break;
				}
			}
			if (field == null)
				return value;
			
			// date and time types
			if (field.Type == 14 ||
					field.Type == 13 || field.Type == 7) {
				String datetimeVal = value;
				// With useCtxTZ set to "true" the value goes through ConvertToUTC; otherwise
				// DateTimeToString formats it.
				if(devComposite.getComposite().getCDValue("useCtxTZ").equals("true"))
					value = ADDComposite.ConvertToUTC(datetimeVal, field.Type, false, devComposite.getComposite().GetLayout().getEventId());
				else
					value = ADDComposite.DateTimeToString(datetimeVal, field.Type, false, devComposite.getComposite().GetLayout().getEventId());
			}
			else if (field.Type == 5) // enum
				value = field.getDisplayStringForEnum(value);
		}
		
		return value;
	}
	
	/**
	 * Applies every key of a style node to a view. Bold, italic and HTML are collected as flags
	 * during the loop and applied once afterwards, so key order does not affect them.
	 */
	private void setAttributes(int rowId, View field, JSONObject node) {
		
		// Size used for images that give neither a width nor a height hint: 60 dp square.
		int[] defaultSize = new int[] {((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(60), ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(60)};
		int currSize[] = new int[2];
		currSize[0] = 0;
		currSize[1] = 0;
		
		boolean isTextField = false;
		boolean isBold = false;
		boolean isItalic = false;
		boolean isHTML = false;
		
		String alignmentKey = null;
		
		// Text starts capped at two lines; an "HLMx" key later in the same node replaces the cap.
		if (field instanceof TextView) {
			isTextField = true;
			((TextView)field).setMaxLines(2);
		}
		
		JSONArray array;
		Enumeration<String> keys = node.keys();
		
		while (keys.hasMoreElements()) {
			String currKey = keys.nextElement().toString();
			
			if (currKey.equals("OR")) {
				//Orientation
				alignmentKey = node.optString(currKey);
				if (field instanceof LinearLayout) {
					if(alignmentKey.equals("H"))
						 ((LinearLayout)field).setOrientation(LinearLayout.HORIZONTAL);
					else
						((LinearLayout)field).setOrientation(LinearLayout.VERTICAL);			
				}
			}
			else if (currKey.equals("FG")) {
				//Foreground Color
				if (field instanceof ADDStyleField) {
					((ADDStyleField)field).setColor(node.optInt(currKey));
				}
			}
			else if (currKey.equals("AT")) {
				// "AT" holds conditional attribute sets. One with "EX" is applied, by recursion,
				// only when that expression evaluated to 1 for this row; one without "EX" is
				// always applied.
				try {
					array = node.optJSONArray(currKey);
					int currEntry = 0;
					while (currEntry < array.length()) {
						JSONObject jnode = (JSONObject) array.getJSONObject(currEntry);
						if (jnode.has("EX")) {
							if(GetExpressionValue(jnode.optString("EX"), rowId) == 1)
								setAttributes(rowId, field, jnode);
						}
						else
							setAttributes(rowId, field, jnode);
						
						currEntry++;
					}
				}
				catch (Exception e) {}
			}
			else if (currKey.equals("BL")) {
				//Bold
				isBold = true;
			}
			else if (currKey.equals("IT")) {
				//Italic
				isItalic = true;
				// lets pad the texts for italics as it appears to be cut off sominteimes
				((TextView) field).setText(((TextView) field).getText() + " ");
			}
			else if (currKey.equals("UL")) {
				//Underline
			}
			else if (currKey.equals("DF")) {
				//Identifies the font lookup to use for the displayed strings
				if (field instanceof ADDStyleField) {
					int[] mapResIds = null;
					ADDStyleField fieldView = (ADDStyleField)field;
					int agendaTextColor = StoreMgr.getConferenceMgr(devComposite.getComposite().GetLayout().getEventId()).GetDashboardListTextColor();
					
					// The text colour comes from the conference settings for one specific layout
					// id and is black for all others.
					if(devComposite.getComposite().GetLayout().getId() == 12002367){
						
						int splashConfig = 0;
						try {
							// A missing or non-numeric setting leaves splashConfig at 0.
							splashConfig = Integer.parseInt(StoreMgr.getGlobalConfig(devComposite.getComposite().GetLayout().getEventId()).GetValue("2321")); //hard coded-for splash id
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						if(splashConfig == 1 || (splashConfig==2 && devComposite.getComposite().GetLayout().hasAdminUploadedSplash())){
							mapResIds = new int[] { agendaTextColor,  agendaTextColor,  agendaTextColor,  agendaTextColor};
						}else{
							int textColor = StoreMgr.getConferenceMgr(devComposite.getComposite().GetLayout().getEventId()).GetDashboardListTextColor();
							mapResIds = new int[] { textColor,  textColor,  textColor,  textColor};
						}
					}else{
						mapResIds = new int[] { Color.BLACK,  Color.BLACK,  Color.BLACK,  Color.BLACK};
					}
					// "DF" picks a font class: 3 is normal at 16, 2 is condensed at 13 in dark
					// grey (except on that layout), and 1 is emphasized at 16, bold and parsed as
					// HTML.
					switch (node.optInt(currKey)) {
						case 3: // normal
							fieldView.setTextColor(new ColorStateList(states, mapResIds));
							fieldView.setTextSize(16.0f);
							break;
						
						case 2: // condensed
							if(devComposite.getComposite().GetLayout().getId() != 12002367)
								mapResIds= new int[] { Color.DKGRAY,  Color.DKGRAY,  Color.DKGRAY,  Color.DKGRAY};
							fieldView.setTextColor(new ColorStateList(states, mapResIds));
							fieldView.setTextSize(13.0f);
							break;
						
						case 1: // emphasized
							fieldView.setTextColor(new ColorStateList(states, mapResIds));
							fieldView.setTextSize(16.0f);
							isBold = true;
							isHTML = true;
							break;
						
						default:
							break;
					}
				}
			}
			else if (currKey.equals("FS")) {
				//FontSize Scale
				int fontModifier = node.optInt(currKey) + 6;
				((ADDStyleField) field).setTextSize(fontModifier);
			}
			else if (currKey.equals("PD")) {
				//Padding
				int[] padding = new int[] { 0, 0, 0, 0 };
				
				try {
					JSONArray padInfo = node.optJSONArray(currKey);
					if (padInfo != null) {
						// Only the first object in the array is read, and any side it omits stays
						// 0.
						JSONObject info = (JSONObject)padInfo.getJSONObject(0);
						Enumeration<String> padKeys = info.keys();
						
						while (padKeys.hasMoreElements()) {
							String currPadKey = padKeys.nextElement().toString();
							if (currPadKey.equals("LEFT"))
								padding[0] = info.optInt(currPadKey);
							else if (currPadKey.equals("TOP"))
								padding[1] = info.optInt(currPadKey);
							else if (currPadKey.equals("RIGHT"))
								padding[2] = info.optInt(currPadKey);
							else if (currPadKey.equals("BOTTOM"))
								padding[3] = info.optInt(currPadKey);
						}
					}
					else {
						// A plain number pads all four sides equally.
						int padValue = node.optInt(currKey);
						padding = new int[] { padValue, padValue, padValue, padValue };
					}
				}
				catch (Exception e) {}
				
				// Padding values are in dp and converted to pixels here.
				field.setPadding(
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[0]),
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[1]),
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[2]),
						((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(padding[3])
						);
			}
			else if ( (field instanceof LinearLayout) && currKey.equals("WX")){
				//set minimum width for the color band view
				LinearLayout chameleon  = (LinearLayout) field;
				int  widthDP = node.optInt(currKey);
				int  widthPX = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(widthDP);
				chameleon.setMinimumWidth(widthPX);
				field.setTag(ADDConstants.CustomR.id.colorBandWx(), widthPX);
			}
			else if (field instanceof ImageView && currKey.equals("WX")) {
				//Image Dimension Hint - Width
				currSize[0] = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(node.optInt(currKey));
			}
			else if (field instanceof ImageView && currKey.equals("HX")) {
				//Image Dimension Hint - Height
				currSize[1] = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(node.optInt(currKey));
			}
			else if (currKey.equals("WX")) {
				//Element Sizing Hint - Increase width
				if (isTextField)
					((TextView)field).setWidth(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(node.optInt(currKey)));
			}
			else if (currKey.equals("HLMx")) {
				//Element Sizing Hint - Maximum Rows
				if (isTextField)
					((TextView)field).setMaxLines(node.optInt(currKey));
			}
			else if (currKey.equals("HLMn")) {
				//Element Sizing Hint - Minimum Rows
				if (isTextField)
					((TextView)field).setMinLines(node.optInt(currKey));
			}
			else if (currKey.equals("VA")) {
				//Vertical Alignment
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) field.getLayoutParams();
				// A view without params gets wrap-content params, and the alignment bits are OR-ed
				// onto any gravity already present, so "VA" and "HA" combine.
				if (params == null)
				{
					params = new LinearLayout.LayoutParams (
			                    LayoutParams.WRAP_CONTENT,
			                    LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.NO_GRAVITY;
				}
				if (node.optString(currKey).equals(Constants.Alignment.TOP)) {
					params.gravity |= Gravity.TOP;
				}
				else if (node.optString(currKey).equals(Constants.Alignment.CENTER)) {
					params.gravity |= Gravity.CENTER_VERTICAL;
				}
				else if (node.optString(currKey).equals(Constants.Alignment.BOTTOM)) {
					params.gravity |= Gravity.BOTTOM;
				}
				field.setLayoutParams(params);
			}
			else if (currKey.equals("HA")) {
				//Horizontal Alignment
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) field.getLayoutParams();
				if (params == null)
				{
					params = new LinearLayout.LayoutParams (
			                    LayoutParams.WRAP_CONTENT,
			                    LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.NO_GRAVITY;
				}
				if (node.optString(currKey).equals(Constants.Alignment.LEFT)) {
					params.gravity |= Gravity.LEFT;
				}
				else if (node.optString(currKey).equals(Constants.Alignment.CENTER)) {
					params.gravity |= Gravity.CENTER_HORIZONTAL;
				}
				else if (node.optString(currKey).equals(Constants.Alignment.RIGHT)) {
					params.gravity |= Gravity.RIGHT;
				}
				field.setLayoutParams(params);
			}
			else if (currKey.equals("HTML")) {
				//HTML
				String isHtml = node.optString(currKey);
				// Only "1" enables HTML; a later "HTML" key in the same node can turn it off
				// again.
				isHTML = (isHtml.equals("1") ? true : false);
			}
		}
		
		// The existing typeface style is kept and the italic and bold flags are added to it.
		int style = 0;
		if (isTextField) {
			TextView textView = (TextView)field;
			if (textView.getTypeface() != null)
				style = textView.getTypeface().getStyle();
		}
		
		if (isItalic)
			style |= Typeface.ITALIC;
		if (isBold)
			style |= Typeface.BOLD;
		if (style>0)
			((TextView)field).setTypeface(((TextView)field).getTypeface(), style);
			
		// Converts the view's current text, including any space added for italics, so it runs
		// after all text changes.
		if (isHTML && isTextField) {
			TextView textView = (TextView)field;
			textView.setText((android.text.Html.fromHtml(textView.getText().toString())));
		}
		
		// Every styled ImageView gets an int[2] size tag, either its hints or the 60 dp default;
		// loadImage uses it to size the image.
		if(field instanceof ImageView){
			if(currSize[0]>0||currSize[1]>0)
				field.setTag(currSize);
			else
				field.setTag(defaultSize);

			// Unless all four sides already have padding, images get 5 dp left and right and none
			// top or bottom.
			if(!(field.getPaddingLeft() > 0 && field.getPaddingTop() > 0 && field.getPaddingRight() > 0 && field.getPaddingBottom() > 0)){
				int paddingWidth = ((ADDInfo)(Application.getTheApp().getDeviceInfo())).getPxlFromDpi(5);
				field.setPadding(paddingWidth, 0, paddingWidth, 0);
			}
		}
	}
	
	
	/**
	 * Clears rows and expression tables together so the two stay aligned by index.
	 */
	public void delete() {
		items.removeAllElements();
		evaluatedExps.removeAllElements();
	}
	
	/**
	 * Removes the same position from both vectors; it throws if the tables are fewer than the
	 * rows.
	 */
	public void delete(int pos) {
		items.removeElementAt(pos);
		evaluatedExps.removeElementAt(pos);
	}
	
	public Object get(int pos) {
		return items.elementAt(pos);
	}
	
	/**
	 * Four state sets for ColorStateList: selected, focused, pressed, then the empty set as the
	 * default.
	 */
	private int [][] states;
	
	/**
	 * Container view for a group node; children are added in node order.
	 */
	class ADDStyleGroupField extends LinearLayout
	{
		int bg = 0;
		JSONObject groupNode;
		
		public ADDStyleGroupField(Context ctx, JSONObject node) {
			super(ctx);
			groupNode = node;
		}
		
		@Override
		public void setBackgroundColor(int c)
		{
			super.setBackgroundColor(c);
		}
		
		/**
		 * Converts dp to pixels and writes into the existing layout params, so the view must
		 * already have params.
		 */
		protected void setExtent(int w, int h)
		{
			super.getLayoutParams().height  = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(h);
			super.getLayoutParams().width = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(w);
		}
		
		public void add(View field)
		{
			super.addView(field);
		}
	};
	
	/**
	 * Text view used for every text node; setAttributes styles it by type.
	 */
	class ADDStyleField extends TextView
	{
		public ADDStyleField(Context ctx, String text){
			super(ctx);
			this.setText(text);
		}
		
		/**
		 * The flag is not read: choosing this constructor is what makes the text parse as HTML.
		 */
		public ADDStyleField(Context ctx, String text, boolean isHTML){
			super(ctx);
			this.setText(android.text.Html.fromHtml(text));
		}
		
		/**
		 * Uses the given colour for the selected, focused and pressed states and black for the
		 * default state, in the order of states.
		 */
		public void setColor(int color)
		{
			this.setTextColor(new ColorStateList(states, new int[] {color, color, color, Color.BLACK}));
		}
	};
	
	Bitmap placeholderBmp;
	
	//
	//Image Callback
	//
	@Override
	public void Notify(ExecutionContext ctx, Response res) {
		// Image fetch callback; the cookie is the one built when the request was made.
		Cookie cookie = (Cookie)ctx.getCookie();
		loadImage(cookie, res);
	}
	
	/**
	 * Records the URL's outcome in imageMap, shows the decoded bitmap and, when the view carries a
	 * size tag, resizes it from that tag and the bitmap's proportions.
	 */
	private void loadImage(Cookie cookie, Response res) {
		ImageView imgV = (ImageView)cookie.getContext2();
		String strImageURL = (String)cookie.getExtra("URL");
		
		if (res.getError().getErrorCode() != 0 || res==null) {
			updateImageMap(strImageURL, 0);
			return;
		}
		
		byte[] imgData = (byte[]) res.getRetObject();
		if(imgData==null || imgData.length==0){
			updateImageMap(strImageURL, 0);
			return;
		}
		// Status 1 is recorded as soon as bytes arrive, even if decoding then yields null.
		updateImageMap(strImageURL, 1);
		imgV.setVisibility(View.VISIBLE);
	    // decodeByteArray returns null for bytes it cannot decode, and the view is then left
	    // unchanged.
	    Bitmap b = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);

	    if (b != null) {
	    	imgV.setImageBitmap(b);
	    	imgV.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    	if (imgV.getTag() instanceof int[]) {
	    	int[] iSize = getImageViewDimension((int[])imgV.getTag(), b);
	    	ViewGroup.LayoutParams iParams = imgV.getLayoutParams();
	    	if (iParams == null)
	    		iParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	iParams.width = iSize[0];
	    	iParams.height = iSize[1];
	    	imgV.setLayoutParams(iParams);
	    	}
    		imgV.invalidate();
	    }
	}
	
	/**
	 * Fills a missing side from the bitmap's aspect ratio. Example: tag {100, 0} and a 40 by 20
	 * bitmap that converts to 80 by 40 give height 100 * 40 / 80 = 50, so {100, 50}. When both
	 * sides are set they are used as given.
	 */
	private int[] getImageViewDimension(int[] currMaxSize, Bitmap b) {
		int currWidth = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(b.getWidth());
		int currHeight = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(b.getHeight());
		
		int targetWidth = currMaxSize[0];
		int targetHeight = currMaxSize[1];
		
		if (targetHeight<=0) {
			//compute target height based on target width
			targetHeight = (int)(targetWidth * ((float)currHeight/(float)currWidth));
		}
		else if (targetWidth <= 0) {
			//compute target width based on target height 
			targetWidth = (int)(targetHeight * ((float)currWidth/(float)currHeight));
		}
		return new int[] {targetWidth, targetHeight};
	}
	
	/**
	 * Returns a filtered copy scaled to iSize, or the input bitmap if scaling throws.
	 */
	private Bitmap ResizeBitmap(int[] iSize, Bitmap b) {
		Bitmap bCopy = null;
		try {
			int currWidth = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(b.getWidth());
			int currHeight =  ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(b.getHeight());
						
			bCopy = Bitmap.createScaledBitmap(b, iSize[0], iSize[1], true);
		}
		catch (Exception e) {
			bCopy = b;
		}
		return bCopy;
	}
	
	/**
	 * Marks the URL as requested (-1) if unseen and returns the previous status, or -1 for a new
	 * URL.
	 */
	private Integer checkImageMap(String url){
		Integer prev = imageMap.putIfAbsent(url, -1);
		return prev != null ? prev : Integer.valueOf(-1);
	}
	
	/**
	 * Overwrites the status unconditionally, so the last response for a URL decides.
	 */
	private void updateImageMap(String url, Integer status){
		imageMap.put(url, status);
	}

	private Context ctx;
	JSONObject style;
	/**
	 * Row data appended by addRowData, addressed by position.
	 */
	private Vector items;
	/**
	 * One expression table per built row, read by position rowId; delete and delete(pos) keep it
	 * aligned with items.
	 */
	private Vector evaluatedExps;
	/**
	 * Source of composite settings, actions, layout and event id used throughout row building.
	 */
	ADDComposite devComposite;
}
