/*
 * Builds an Android form screen for a composite and keeps a registry of its fields. Each create
 * method builds views, adds them to the inherited _panel and registers a FieldData under the field
 * id in the single table at index 0 of _fieldData. Inherited getValue/setValue helpers then read
 * and write fields through that same index. Title text and title image views are gathered into
 * titleLyt and titleImageLyt, so createControlForTitle and createControlForTitleImage must run
 * before createControlForTitleFields. init with splView must run before createControl, because
 * createControl routes some fields into _propContainer.
 */
package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.common.IntRange;
import renvolia.mobile.framework.composite.IDevFormView;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class ADDForm extends ADDComposite implements IDevFormView{
	LinearLayout compTitleLyt = null, titleLyt = null, hdrtxtLyt = null, sectionHeaderLyt = null;
	RelativeLayout titleHeaderLyt = null, titleImageLyt = null;
	boolean showSplProperty = false, neverDirty = false, firstFieldInTitleAdded = false;
	/**
	 * Icon size in pixels for field icons, computed once per instance from 20 dp.
	 */
	int fieldIconDimension = ((ADDInfo) Application.getTheApp().getDeviceInfo())
			.getPxlFromDpi(20);
	
    /**
     * This Class represents the Form UI
     */
	public ADDForm(IDevContainer parent, int type){
		super(parent, type);
		// Only one field table is created, so every index-based call in this class passes 0.
		_fieldData = new Vector<Hashtable<String, FieldData>>();
	    _fieldData.addElement(new Hashtable<String, FieldData>());
	}
    /**
     * Creates the UI   
     */
	@Override
	public void init(boolean bClose, int oAddr, boolean splView, boolean neverDirty){
		// showSplProperty is set only here, so calling createControl before init leaves it false
		// and no field is routed into _propContainer.
		if(splView){
			showSplProperty = splView;
			_propContainer = new LinearLayout(_activity);
			_propContainer.setOrientation(LinearLayout.HORIZONTAL);
			_panel.add(_propContainer);
		}
		// When true, setDirty ignores every call and dirty keeps whatever value it already holds.
		this.neverDirty = neverDirty;
	}
	@Override
	public boolean validateFields() {
		// Returns true for every input and does no checking of its own.
		return true;
	}

	@Override
	public void show() {
		
	}

	@Override
	public void resetValue(String id) {
		
	}

	@Override
	public void showError(String id, String msg) {
		
	}

	@Override
	public void createControlForTitleFields()
	{
		// The header container is created on the first call and reused on later calls.
		if(titleHeaderLyt == null)
		{
			titleHeaderLyt = new RelativeLayout( _activity );
			int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			int width = RelativeLayout.LayoutParams.MATCH_PARENT;
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams( width, height );
			titleHeaderLyt.setLayoutParams( lParams );
			titleHeaderLyt.setBackgroundColor(ADDConstants.COLOR.FORM_VIEW_TITLE_BG_COLOR);
		}
		// With both parts present, the image is pinned to the left edge and centred vertically,
		// and the title is laid out to its right. This relies on the id set on titleImageLyt in
		// createControlForTitleImage, since RIGHT_OF refers to that id.
		if(titleImageLyt != null && titleLyt != null)
		{
			ViewGroup.LayoutParams lp2 = titleImageLyt.getLayoutParams();
			if(lp2 instanceof RelativeLayout.LayoutParams)
			{
				RelativeLayout.LayoutParams imageLP = (RelativeLayout.LayoutParams)lp2;
				imageLP.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
				imageLP.addRule( RelativeLayout.CENTER_VERTICAL );
			}
			titleHeaderLyt.addView(titleImageLyt);
			// Layout params are only set when the title has none, so params that are already
			// present are kept.
			if( titleLyt.getLayoutParams() == null )
			{
				ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				((RelativeLayout.LayoutParams)lp).addRule( RelativeLayout.RIGHT_OF, titleImageLyt.getId() );
				titleLyt.setLayoutParams( lp );
			}
			titleHeaderLyt.addView(titleLyt);
		}
		else if( titleImageLyt != null && titleLyt == null )
		{
			ViewGroup.LayoutParams lp2 = titleImageLyt.getLayoutParams();
			if(lp2 instanceof RelativeLayout.LayoutParams)
			{
				RelativeLayout.LayoutParams imageLP = (RelativeLayout.LayoutParams)lp2;
				imageLP.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
				imageLP.addRule( RelativeLayout.CENTER_VERTICAL );
			}
			titleHeaderLyt.addView(titleImageLyt);
		}
		else if( titleImageLyt == null && titleLyt != null )
		{
			if( titleLyt.getLayoutParams() == null )
			{
				ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
				((RelativeLayout.LayoutParams)lp).addRule( RelativeLayout.CENTER_HORIZONTAL );
				titleLyt.setLayoutParams( lp );
			}
			titleHeaderLyt.addView(titleLyt);
		}
			
		// The header stays hidden until makeTitleHeaderVisible is called.
		titleHeaderLyt.setVisibility(View.GONE);
		_panel.add(titleHeaderLyt);
	}
	
	@Override
	public void createControlForTitleImage(String id, int fieldType, int[] dimension, boolean fittoscr)
	{
		View uiField = null;
		// When fittoscr is false, no view is built, but the id is still registered as type 21 with
		// a null view.
		if(fittoscr){
			uiField = createImageControlForTitleImage(fieldType, dimension);
			titleImageLyt = (RelativeLayout)uiField;
			titleImageLyt.setId(ADDConstants.CustomR.id.ImageTitleHeader());
		}
		FieldData fd = new FieldData(21, null, uiField, null, null, false, false, false, null);
		addField(0, id, fd);
	}
	
	@Override
	public void createControlForTitle(String id, boolean fittoscr)
	{
		View uiField = null;
		if(fittoscr)
		{
			// One vertical titleLyt holds every title field and is created with the first field.
			if(titleLyt == null)
			{
				titleLyt = new LinearLayout( _activity );
				titleLyt.setOrientation(LinearLayout.VERTICAL);
				titleLyt.setBackgroundColor(ADDConstants.COLOR.FORM_VIEW_TITLE_BG_COLOR);
			}
			// Fields with this id suffix are shown as a color band instead of text
			if(id.endsWith(Integer.valueOf(2301102).toString()))
			{
				uiField = createControlForColorBand();
			}
			else
			{
				uiField = createTextControlForTitle();
			}
			ViewGroup.LayoutParams lp2 = uiField.getLayoutParams();
			if(lp2 instanceof LinearLayout.LayoutParams)
			{
				int top = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1);
				int side = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(10);
				// A colour-band field gets no bottom margin; text fields get 1 dp. For example,
				// the first text field gets top 1 dp and bottom 1 dp, while later fields get top
				// 0. Stacked title fields are therefore separated only by the previous field's
				// bottom margin. The multiplications by 1 leave the values unchanged.
				int bottom = id.endsWith(Integer.valueOf(2301102).toString())?0:top;
				if( firstFieldInTitleAdded == false )
				{
					firstFieldInTitleAdded = true;
					top = top * 1;
					bottom = bottom * 1;
				}
				else{
					bottom = bottom * 1;
					top = 0;
				}
				((LinearLayout.LayoutParams)lp2).setMargins(side, top, side, bottom  );
			}
			titleLyt.addView(uiField);
		}
		// Registered as type 4 whether or not a view was built.
		addField(0, id, new FieldData(4, null, uiField, null, null, false, false, true, null));
	}
	protected View FieldToRemove(String id, String fieldId)
	{
		return FieldToRemove( 0, id, fieldId);
	}
	
	@Override
	public void createControl(String id, int fieldType, String label,
    boolean isMandatory, boolean isEnabled, boolean fittoscr, int eRadioStyle, EnumOption[] options, IntRange range, int[] dimension, boolean allignTextTPRight, String graphicsBytes, String format)
    {
    	// If fittoscr is false, no views are built. The field is still registered, with null
    	// views, haveFocus false and showField equal to isEnabled.
    	boolean showField = isEnabled;
    	boolean haveFocus = false;
    	TextView labelUIField = null;
    	View iconuiField = null;
    	View UIField = null;
    	View mandatoryField = null;
    	LinearLayout comlabelLyt = null;
    	if(fittoscr)
    	{
	        
	        UIField = createControlInternal( id, fieldType, isMandatory, isEnabled, eRadioStyle, options, range, dimension );
	                
	        // An icon takes priority over the label. When graphicsBytes is usable, the label is
	        // never created. If loading the drawable throws, iconuiField stays null, and because
	        // the label branch is an else, the field ends up with neither icon nor label.
	        if( graphicsBytes != null && !graphicsBytes.equals(" ") && graphicsBytes.length() > 0 ){
	        		comlabelLyt = new LinearLayout( _activity );
	        		comlabelLyt.setOrientation(LinearLayout.HORIZONTAL);
					try {
						Drawable img = _activity.getResources()
								.getDrawable(ADDUtil.getResource(graphicsBytes));
						iconuiField = new ImageView( _activity );
						((ImageView)iconuiField).setAdjustViewBounds(true);
						((ImageView)iconuiField).setImageDrawable(img);
						((ImageView)iconuiField).setLayoutParams(new LinearLayout.LayoutParams(fieldIconDimension, fieldIconDimension));
					} catch (Exception e) {
						RenvoliaException.InnerException(e);
					}
	        }
	        else if( label != null && !label.equals(" ") && label.length() > 0 )
	        {
	        	labelUIField = new TextView( _activity );
	        	labelUIField.setTypeface(labelUIField.getTypeface(), Typeface.BOLD);
	        	// Type 16 is treated as a CheckBox: the label becomes the checkbox text. The bold
	        	// TextView is still created but gets no text and is not added to the panel.
	        	if(fieldType == 16)
	        	{
	        		((CheckBox)UIField).setText(label);
	        	}
	        	else{
	        		labelUIField.setText(label+":");
	        	}
	        	_composite.getCompositeType();
	        }
	        // Editability depends on both isEnabled and fieldType. It decides whether a mandatory
	        // asterisk is shown and is stored as haveFocus.
	        haveFocus = isFieldEditable(fieldType, isEnabled);
	        // A checkbox goes into its own row, followed by a red asterisk if mandatory, and skips
	        // all icon and label placement below.
	        if(fieldType == 16)
	        {
	        	LinearLayout ll = new LinearLayout( _activity );
	        	ll.addView(UIField);
				if(isMandatory)
				{
					mandatoryField = getMandatoryField();
					ll.addView(mandatoryField);
				}
				_panel.add( ll );
	        }
	        else{
	        	// For composite type 5, every field except type 27 is preceded by a read-only
	        	// type-31 view. That view is filled with global configuration value "2155", loaded
	        	// as HTML when the view is a WebView, otherwise as text. The field manager's
	        	// layout weight is then reset to 0.
	        	if( _composite.getCompositeType() == 5 && fieldType != 27)
	        	{
	        		View readOnlyFidlds = super.createReadOnlyField(id, 31, null, options);
	        		LinearLayout.LayoutParams lPrms = new LinearLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
	        		int pxlFromDpi = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(13);
	        		String value = StoreMgr.getGlobalConfig(Application.getMasterEventId()).GetValue("2155");
	        		if( readOnlyFidlds instanceof WebView )
	        		{
	        			((WebView)readOnlyFidlds).loadData(value, "text/html", null);	        			
	        		}
	        		else{
	        			((TextView)readOnlyFidlds).setText(value);
	        		}
	        		readOnlyFidlds.setLayoutParams(lPrms);
	        		_panel.add(readOnlyFidlds);
	        		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)_panel.getFieldManager().getLayoutParams();
	        		lp.weight = 0;
	        	}
	        	// Editable mandatory fields get a row holding the label and a red asterisk. An
	        	// icon instead goes into comlabelLyt, which is added to the panel further down
	        	// only if UIField is non-null.
	        	if(haveFocus && isMandatory)
	        	{
					LinearLayout ll = new LinearLayout( _activity );
					if (iconuiField != null)
					{
						if(comlabelLyt != null)
						{
							comlabelLyt.addView(iconuiField);
						}
						iconuiField.setTag("fieldicon");
					}
					else if( labelUIField != null )
					{
							ll.addView(labelUIField);
							labelUIField.setTag("label");
					}
					// getMandatoryField is called again for comlabelLyt because a single View
					// cannot have two parents.
					ll.addView(getMandatoryField());
					if(comlabelLyt != null)
					{
						comlabelLyt.addView(getMandatoryField());
					}
					_panel.add( ll );
				}
				else if( !showSplProperty)
				{
					int pxlFromDpi;
					if( iconuiField != null )
					{
						try{
							if(iconuiField.getLayoutParams() == null)
								iconuiField.setLayoutParams(new LinearLayout.LayoutParams(pxlFromDpi = fieldIconDimension, pxlFromDpi));
							if(iconuiField.getLayoutParams() instanceof LinearLayout.LayoutParams)
								((LinearLayout.LayoutParams)iconuiField.getLayoutParams()).setMargins(5, 0, 0, ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5));
						}catch( Exception e ){ }
						if( comlabelLyt != null )
						{
							comlabelLyt.addView(iconuiField);
						}
						iconuiField.setTag("fieldicon");
					}
					else if (labelUIField != null)
					{
						try{
							if(labelUIField.getLayoutParams() == null)
								labelUIField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
							if(labelUIField.getLayoutParams() instanceof LinearLayout.LayoutParams)
								((LinearLayout.LayoutParams)labelUIField.getLayoutParams()).setMargins(5, 0, 0, ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5));
						}catch( Exception e ){ }
						_panel.add(labelUIField);
						labelUIField.setTag("label");
					}
				}
	        	
	        	// In special-property mode, a field whose numeric id matches the composite's TP or
	        	// TIP value goes into the horizontal _propContainer instead of the panel. The id
	        	// is parsed with Integer.parseInt only in this mode. The TIP field gets a 13 dp
	        	// right gap and the TP field gets 0, so if TIP is laid out before TP there is a 13
	        	// dp space between them.
	        	if(showSplProperty && (_composite.getCDValue("TP",-1) == Integer.parseInt(id) || _composite.getCDValue("TIP", -1) == Integer.parseInt(id))){
	        		try{
		        		if(UIField.getLayoutParams() == null)
		        			UIField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
		        		int tpRtSpace = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(13);
		        		if(_composite.getCDValue("TP",-1) == Integer.parseInt(id)){
		        			tpRtSpace = 0;
		        		}
		        		if(UIField.getLayoutParams() instanceof LinearLayout.LayoutParams)
		        			((LinearLayout.LayoutParams)UIField.getLayoutParams()).setMargins(0, 0 , tpRtSpace, ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(13));
	        			
	        		}catch( Exception e ){ }
	        		_propContainer.addView(UIField);
	        	}
	        	else if( UIField != null)
				{
					try{
						if(UIField.getLayoutParams() == null)
							UIField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ));
						if(UIField.getLayoutParams() instanceof LinearLayout.LayoutParams)
							((LinearLayout.LayoutParams)UIField.getLayoutParams()).setMargins(5, 0, 0, ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(13));
					}catch( Exception e ){ }
					// With an icon, the field's margins are replaced by a 20 px left indent. The
					// field is placed after the icon in comlabelLyt, and that row is what goes
					// into the panel.
					if( iconuiField != null )
					{
						ViewGroup.LayoutParams lp = UIField.getLayoutParams();
						if( lp instanceof LinearLayout.LayoutParams )
							((LinearLayout.LayoutParams)lp).setMargins(20, 0, 0, 0);
						if( comlabelLyt != null )
						{
							comlabelLyt.addView(UIField);
							_panel.add(comlabelLyt);
						}
					}
					else{
						_panel.add(UIField);
					}
				}
	        	
	        }
	        // After views are built, showField is the editability result, not isEnabled.
	        showField = haveFocus;
    	}
		// Every call registers the field, including when fittoscr is false.
		addField(0, id, new FieldData(fieldType, labelUIField, UIField, comlabelLyt, null, haveFocus, showField, false, format));
    }
	/**
	 * Returns false for any disabled field and for types 8, 9, 12, 18 to 22, 28 and 29; every
	 * other type counts as editable. For example, type 8 enabled gives false, and type 16 enabled
	 * gives true.
	 */
	private static boolean isFieldEditable(int fieldType, boolean isEnabled) {
		if (!isEnabled) {
			return false;
		}
		switch (fieldType) {
		case 8:
		case 9:
		case 12:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 28:
		case 29:
			return false;
		default:
			return true;
		}
	}

	@Override
	public void createHeaderText()
	{
		// The container is added to the panel even when the header text is null or empty, in which
		// case it stays an empty layout.
		hdrtxtLyt = new LinearLayout(_activity);
		TextView controlInstance = null;
		String headerText = _composite.getHeaderText();
		if( headerText != null && headerText.length() > 0 )
		{
			controlInstance = new TextView(_activity);
			controlInstance.setText(headerText);
			controlInstance.setGravity(Gravity.LEFT);
			controlInstance.setPadding(10, 10, 10, 10);
			hdrtxtLyt.addView(controlInstance);
		}
		_panel.add(hdrtxtLyt);
	}
	@Override
	public void createCompositeHeader()
	{
		compTitleLyt =  new LinearLayout( _activity );
		int i = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(10);
		compTitleLyt.setPadding(i, i, i, i);
		// The visible HTML control uses id "-101", but the field is registered below as "-100".
		// setCompositeHeader writes through "-100".
		View uiField = createHTMLControl("-101", 31);
		uiField.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT ) );
		compTitleLyt.addView(uiField);
		compTitleLyt.setGravity(Gravity.LEFT);
		compTitleLyt.setBackgroundColor( Color.rgb( 215, 195, 132 ) );
		// Attaching even an empty listener makes the layout clickable.
		compTitleLyt.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		_panel.add(compTitleLyt);
		compTitleLyt.setVisibility(View.GONE);
		addField(0, "-100", new FieldData(31, null, uiField, null, null, true, false, false, null));
	}
	@Override
	public void setCompositeHeader(String val) {
		// The value is stored first. The header is shown only for a non-null, non-empty value, and
		// nothing here hides it again once shown.
		setValue(0, "-100", val);
		if( val != null && !val.equals("") )
			compTitleLyt.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void createSectionHeader( String id )
	{
		sectionHeaderLyt = new LinearLayout(_activity);
		int i = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(20);
		int j = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(6);
		
		// An empty id or "#" collapses the band to 0 height and 0 bottom margin. Otherwise it is
		// 20 dp tall with a 6 dp margin. The id must be non-null, since it is dereferenced here.
		if(id == ""
				|| id.length() == 0
				|| id.equals("#") )
		{
			i = j = 0;
		}
		sectionHeaderLyt.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, i));
		((LinearLayout.LayoutParams)sectionHeaderLyt.getLayoutParams()).bottomMargin = j;
		sectionHeaderLyt.setBackgroundColor(ADDConstants.COLOR.FORM_VIEW_SECTION_HEADER_BG_COLOR);
		
		// Text is drawn only when the id does not start with "#". For example, "#A" keeps the 20
		// dp band but shows no title.
		if( id == null || id == "" || id.length() <= 0 || id.startsWith("#") )
		{
		}
		else{
			TextView textView = new TextView( _activity );
			textView.setTextSize(15);
			textView.setText(id);
			textView.setTextColor(Color.WHITE);
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT );
			textView.setPadding(7, 0, 0, 0);
			sectionHeaderLyt.addView(textView);
		}
		_panel.add(sectionHeaderLyt);
		sectionHeaderLyt.setVisibility(View.GONE);
		// The band itself is registered under the section id, so later section calls can find it.
		addField(0, id, new FieldData(0, null, sectionHeaderLyt, null, null, false, false, false, null));
	}
	@Override
	public void setSectionHeader(String dP, String hC, String vC) {
		showSectionHeader( 0, dP, hC, vC);
	}
	@Override
	public void setFirstFieldStyle(String id)
	{
		// The id must already be registered, because the looked-up FieldData is used without a
		// null check. Only TextView fields are restyled.
		FieldData fd = _fieldData.get(0).get(id);
		if( fd.field instanceof TextView )
		{
			TextView tv = (TextView)fd.field;
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
			tv.setTextSize(17.0F);
		}
	}
	
	/**
	 * A fresh view is returned on each call so it can be added to a different parent.
	 */
	private View getMandatoryField() {
		TextView temp = new TextView(_activity);
		temp.setText("*");
		temp.setGravity(Gravity.LEFT);
		temp.setTextColor(Color.RED);
	
		return temp;
	}
	@Override
	public String getValue(String id) {
		return getValue( 0, id);
	}
	@Override
	public String getFormattedDateValueForSave(String id) {
		if( _fieldData.size() > 0 )
		{
			FieldData fData = _fieldData.elementAt(0).get(id);
			
			if( fData == null )
			{
				return null;
			}
			
			String value = null;
			
			// When the value lives on the view, it is read from the Button's tag as a millisecond
			// string, and a tag of 0 means no date was chosen. Otherwise the stored data string is
			// used.
			if(fData.useUIField && fData.field!= null)
			{
				if(Long.parseLong((String)((Button)fData.field).getTag()) == 0)
					return null;
				
				value = (String)((Button)fData.field).getTag();
			}
			else
			{
				value = fData.data;
			}
			
			String dateFormat = "";
			// Type 14 gives a date, type 7 gives date and time, and type 13 gives time only. Any
			// other type leaves the pattern empty.
			switch (fData.type) {
			case 14:
				dateFormat = "yyyy-MM-dd";
				break;
			case 7:
				dateFormat = "yyyy-MM-dd HH:mm";
				break;
			case 13:
				dateFormat = "HH:mm";
				break;
			}
			// Unless the configuration flag equals 1, the device zone offset at that instant is
			// subtracted before formatting in the device zone, so the output shows UTC wall time.
			// For example, value 3600000 on a UTC+1 device becomes 0, and type 13 formats it as
			// "01:00" rather than "02:00".
			int offset = TimeZone.getDefault().getOffset(Long.parseLong(value));
			long l1 = 0;
			// MC Use Device TZ
			if(StoreMgr.getGlobalConfig(_composite.GetLayout().getEventId()).GetMCUseDeviceTZ() != 1)
			{
				l1 = offset;
			}
			return (String)android.text.format.DateFormat.format(dateFormat, Long.parseLong(value)-l1);
		}
		return null;
	}
	@Override
	public void setValue(String id, String val) {
		setValue( 0, id, val);
	}
	@Override
	public void setTrackColor(DAOInstanceData topic,int num)  {
		// The int overload only converts the number to a String and defers to the String version.
		setTrackColor(topic,String.valueOf(num));
	}
	@Override
	public void setValue(String id, byte[] image) {
		setValue( 0, id, image);
	}
	@Override
	public void setValue(String id, byte[] image, int[] dimension, boolean fittoscr) {
		setValue( 0,id, image, dimension, fittoscr);
	}
	@Override
	public boolean isDirty() {
		return dirty;
	}
	@Override
	public void setDirty(boolean val) {
		// With neverDirty set, dirty keeps its current value whatever is passed in.
		if( neverDirty == true )
		{
			return;
		}
		dirty = val;
	}
	
	@Override
	public boolean removeField(String id, String eventType)
	{
		// The second argument is passed as the field id to the inherited lookup. It returns false,
		// and removes nothing, when no view is found.
		View toBeRemoved = FieldToRemove(0, id, eventType);
		if(toBeRemoved == null)
			return false;
		
		_panel.remove(toBeRemoved);
		return true;
	}
	
	@Override
	public void makeTitleHeaderVisible()
	{
		// Only a GONE header is revealed; an INVISIBLE header is left as it is.
		if(titleHeaderLyt != null && 
			titleHeaderLyt.getVisibility() == View.GONE)
		{
			titleHeaderLyt.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void addActionPanel() {
		addActionPanel(_panel);
	}
	
	@Override
	public void createTimeZoneHeader() {
		TextView tzHeaderLyt = null;
		String tzHeader = _composite.getTzHeaderText();
		// A time-zone banner is added only for non-empty text, with layout weight 0 so it does not
		// take spare height.
		if( tzHeader != null && tzHeader.length() > 0 )
		{
			tzHeaderLyt = new TextView(_activity);
			tzHeaderLyt.setText(tzHeader);
			tzHeaderLyt.setGravity(Gravity.CENTER);
			tzHeaderLyt.setPadding(0, 5,0,5);
			tzHeaderLyt.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0));
			tzHeaderLyt.setBackgroundColor(Color.WHITE);
			_panel.add(tzHeaderLyt);
		}
	}
}
