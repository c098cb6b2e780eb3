/*
 * Turns one list row's FieldValue array into an Android view tree, following a JSON style
 * template. GetCustomLayout walks the template's "ND" nodes through getNodeField, which recurses
 * into groups, picks a view per "TP" and then styles it with setAttributes. The result is wrapped
 * with an optional color band, a download warning icon, and either a count badge or a navigation
 * image; a second overload builds a checkbox row instead. The fields colorBandColor and
 * colorBandNode are reset at the start of each GetCustomLayout call and written by TP 8 nodes, so
 * rows must be built one at a time. Remote images are requested from ImageMgr with this object as
 * the INotify, and loadImage later matches each reply to its view through the view's row tag and
 * sizes it from its dimension tag.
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
import android.text.Html;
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
import renvolia.mobile.app.ui.ADDList;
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
import renvolia.mobile.framework.serialization.DAOAction;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Callers should hand it field metadata through setFields before building rows; without that,
 * getName returns empty strings and FormatValue returns values unformatted.
 */
public class ADDListRow implements INotify {

    private Context ctx;
    /**
     * Row data appended by addRowData; delete(int) removes by the same index.
     */
    private Vector items;
    /**
     * Nothing in this class adds to it; it is only sized and cleared, and delete(int) checks the
     * index before removing because it can be shorter than items.
     */
    private Vector evaluatedExps;
    /**
     * Root template; its "ND" object describes the whole row and that object's own "ND" array
     * lists the child nodes; when null, rows show only the first value's text.
     */
    JSONObject styleTemplate;
    private LinearLayout customLayout;
    private FieldInfo[] fields;
    boolean useAlternateColors;
    private CheckBox listCheck;
    /**
     * 50dp in pixels, reserved on the right of the checkbox row and taken off the left column's
     * width.
     */
    private int checkBoxWidth = 0;
    /**
     * Selected, focused, pressed and the empty set, in that order; every color array passed with
     * it must have four entries in the same order, and the empty set matches any state, so the
     * fourth color is the default.
     */
    private int[][] states;
    Bitmap bmp1;
    /**
     * Read once from the composite's "ShowBadgeInList" setting; picks the badge branch in
     * GetCustomLayout.
     */
    private boolean ShowBadgeInList_SL = false;
    /**
     * From "ShowProgress"; when true, rows look up a status value and get a warning icon slot, and
     * the badge or arrow box is built but not added.
     */
    private boolean showProgress = false;
    ADDComposite devComposite;
    /**
     * Reset value; GetCustomLayout draws a band only when a TP 8 node has since stored a value
     * below it, which holds for 0 and for any color with full alpha, since those are negative
     * ints.
     */
    int colorBandColor = 16777217;
    /**
     * TP 8 node whose attributes, such as WX, are later applied to the band layout.
     */
    JSONObject colorBandNode = null;

    /**
     * devComponent is dereferenced right away, so it must not be null.
     */
    public ADDListRow(Context _ctx, long popWidth, JSONObject _styleTemplate, boolean _useAlternateColors,
            ADDComposite devComponent) {
        ctx = _ctx;
        this.styleTemplate = _styleTemplate;
        this.useAlternateColors = _useAlternateColors;
        // Both settings default to false when the composite does not define them.
        this.ShowBadgeInList_SL = devComponent.getCDBoolValue("ShowBadgeInList", false);
        this.showProgress = devComponent.getCDBoolValue("ShowProgress", false);
        states = new int[][] { new int[] { android.R.attr.state_selected }, new int[] { android.R.attr.state_focused },
                new int[] { android.R.attr.state_pressed }, new int[] {} };
        bmp1 = BitmapFactory.decodeResource(ctx.getResources(), ADDUtil.getResource("user1.jpg"));
        items = new Vector();
        evaluatedExps = new Vector();
        this.devComposite = devComponent;

        // Creating custom layout
        ADDInfo info = (ADDInfo) Application.getTheApp().getDeviceInfo();
        // Same 50dp as the checkbox's maximum width in the checkbox row, minus 2px there.
        checkBoxWidth = info.getPxlFromDpi(50);
        // initCustomLayout reads styleTemplate, so it has to run after the field is assigned
        // above.
        initCustomLayout(_ctx);

    }

    /**
     * The fixed height is the template root's computed height plus 4dp; with no template, or a
     * computed height of 0, the layout keeps WRAP_CONTENT.
     */
    public void initCustomLayout(Context ctx) {
        customLayout = new LinearLayout(ctx);
        customLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        if (styleTemplate != null) {
            JSONObject ND = styleTemplate.optJSONObject("ND");
            int height = calculateNodeHeight(ND);
            if (height > 0) {
                lp.height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(4) + height;
            }
        }
        customLayout.setLayoutParams(lp);
    }

    /**
     * Returns the height from initCustomLayout, or WRAP_CONTENT's negative constant when no fixed
     * height was set.
     */
    public int GetCustomLayoutHeight() {
        return customLayout.getLayoutParams().height;
    }

    public void setFields(FieldInfo[] fields) {
        this.fields = fields;
    }

    /**
     * Appends, so repeated calls accumulate rather than replace earlier data.
     */
    public void addRowData(Vector rowData) {
        for (int i = 0; i < rowData.size(); i++) {
            items.addElement(rowData.elementAt(i));
        }
    }

    public Vector getRowData() {
        return items;
    }

    public int getSize() {
        return items.size();
    }

    public int getEvaluatedExpsSize() {
        return evaluatedExps.size();
    }

    /**
     * Children's heights are already in pixels; a vertical group adds them and a horizontal one
     * keeps the tallest, so children of 20 and 30 give 50 or 30.
     */
    private int calculateGroupHeight(JSONObject groupNode) {
        // A missing "OR" counts as vertical.
        boolean isVerticalGroup = groupNode.optString2("OR", "V").equals("V");
        int height = 0;
        JSONArray nodes = groupNode.optJSONArray("ND");
        if (nodes != null) {
            int len = nodes.length();
            for (int i = 0; i < len; i++) {
                JSONObject node = nodes.optJSONObject(i);
                int h = calculateNodeHeight(node);
                if (isVerticalGroup) {
                    height += h;
                } else if (h > height) {
                    height = h;
                }
            }
        }
        return height;
    }

    /**
     * Returns pixels: the larger of the node's "HX" and a minimum derived from its type, each
     * taken in dp and converted at the end.
     */
    private int calculateNodeHeight(JSONObject node) {
        // Default minimum for text nodes, used when "DF" is 2 or 3 or when "FS" can't be read as
        // an int.
        int fontSize = 14;
        int ht = 0;
        int minHt = 0;
        if (node.has("HX")) {
            ht = node.optInt("HX");
        }
        int type = node.optInt("TP");
        switch (type) {
        case 1:
            // The group's height comes back in pixels, so it is turned back into dp to be compared
            // with "HX" before the final conversion.
            minHt = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getDpiFromPxl(calculateGroupHeight(node));
            break;
        case 2:
        case 3:
        case 4:
            // Any other "DF" leaves the minimum at 0 unless "FS" is present.
            if (node.has("DF")) {
                int dataFormat = node.optInt("DF");
                switch (dataFormat) {
                case 2:
                case 3:
                    minHt = fontSize;
                    break;
                }
            }
            if (node.has("FS")) {
                // Set before the try so that a failing getInt still leaves the default.
                minHt = (int) fontSize;
                try {
                    minHt = (int) node.getInt("FS");
                } catch (Exception e) {
                    minHt = (int) fontSize;
                }
            }
            break;
        case 5:
        case 6:
            // For image nodes the minimum equals "HX" itself, so only padding can push it above
            // ht.
            if (node.has("HX")) {
                minHt = node.optInt("HX");
            }
            break;
        }

        // If Padding is defined then consider it too
        if (node.has("PD")) {
            int pd = node.optInt("PD");
            minHt += (pd * 2);
        }
        // On a tie the else branch returns the same value.
        if (ht > minHt) {

            return ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(ht);

        } else {

            return ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(minHt);

        }
    }

    /*
     * Create custom layout dynamically based on the style template.
     */
    public LinearLayout GetCustomLayout(Context ctx, int row, FieldValue[] list_underlying_values) {

        // Returns the content layout alone or wrapped in a horizontal root; children are added in
        // template order and null node views are skipped.
        LinearLayout layout = new LinearLayout(ctx);
        LinearLayout badgeRootLayout = null, colorBandLayout = null;
        LinearLayout progressLayout = null;
        // Resets the band state written by TP 8 nodes in getNodeField, so a band from the previous
        // row can't carry over to this one.
        colorBandColor = 16777217;
        colorBandNode = null;

        String progressValue = null;
        // Only the first value with this Id is used; its Value is the key into the status map, and
        // a status of "-1" later makes the warning icon visible.
        if (showProgress && list_underlying_values != null) {
            for (FieldValue val : list_underlying_values) {
                if (val.Id.equals("1200020102")) {
                    String address = val.Value;
                    if (Application.getTheDM().getUrlsStatusMap() != null) {
                        progressValue = (String) Application.getTheDM().getUrlsStatusMap().get(address);
                    }
                    break;
                }
            }
        }

        if (this.styleTemplate != null) {

            JSONObject ND;
            try {

                View fieldView;
                // A template without a root "ND" object throws here and is caught below, leaving
                // an empty layout.
                ND = this.styleTemplate.optJSONObject("ND");
                JSONArray nodes = ND.optJSONArray("ND");
                if (nodes != null) {
                    for (int c = 0; c < nodes.length(); c++) {
                        fieldView = getNodeField(ctx, row, nodes.getJSONObject(c), list_underlying_values);
                        if (fieldView != null) {
                            layout.addView(fieldView);
                        }
                    }
                }
                // Root attributes are applied after the children exist, so settings like "OR" act
                // on the filled layout.
                setAttributes(row, layout, ND, false);

                // Fixed 10dp top and bottom padding replaces whatever "PD" set on those sides,
                // while left and right are kept.
                int pd = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(10);
                layout.setPadding(layout.getPaddingLeft(), pd, layout.getPaddingRight(), pd);

            } catch (Exception ex) {
            }
        } else {
            // Without a template the row shows the first value's text, or an empty string when
            // there are no values.
            String listDisplayValue = getText(list_underlying_values, 0);
            layout.addView(new ADDStyleField(ctx, listDisplayValue));
        }

        // True only if a TP 8 node ran during this call and stored a value below the reset value.
        if (colorBandColor < 16777217) {

            colorBandLayout = new LinearLayout(ctx);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            colorBandLayout.setBackgroundColor(colorBandColor);
            // The 5dp minimum keeps the band visible even when no width is configured.
            colorBandLayout.setMinimumWidth(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5));

            if (colorBandNode != null) {
                // Applying the band node's attributes lets its "WX" store a pixel width as the
                // colorBandWx tag, read just below.
                setAttributes(row, colorBandLayout, colorBandNode, false);
            }
            LayoutParams ll = (LayoutParams) colorBandLayout.getLayoutParams();
            if (ll == null) {
                // New params are used only when setAttributes did not already attach some through
                // "VA" or "HA".
                ll = new LayoutParams(5, LayoutParams.MATCH_PARENT);
                ll.gravity = Gravity.LEFT;
            }
            Object bandWx = colorBandLayout.getTag(ADDConstants.CustomR.id.colorBandWx());
            // A configured width replaces the default 5px width.
            if (bandWx != null) {
                ll.width = (Integer) bandWx;
            }
            colorBandLayout.setLayoutParams(ll);

        }
        if (showProgress) {
            // The icon is always created, but it stays GONE unless the status value is "-1".
            View downLoadProgress = getViewForDownloadProgress(progressValue, ctx);
            progressLayout = new LinearLayout(ctx);
            progressLayout.addView(downLoadProgress);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.RIGHT;
            lp.gravity = Gravity.CENTER_VERTICAL;
            progressLayout.setLayoutParams(lp);
        }
        if (ShowBadgeInList_SL) {

            // The badge count is looked up with "0" unless the first value's Id parses to 2300101;
            // a non-numeric Id throws NumberFormatException out of this method, since this part is
            // not inside the try.
            String EvntId = "0";
            if (list_underlying_values != null && list_underlying_values.length > 0
                    && Integer.parseInt(list_underlying_values[0].Id) == 2300101) {

                EvntId = list_underlying_values[0].Value;

            }

            String pgCount = ADDApp.getTheApp().getEventPNCount(EvntId);

            badgeRootLayout = new LinearLayout(ctx);
            // Content and badge split the row's spare width 0.8 to 0.2 by weight.
            LayoutParams paramsLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.8f);
            layout.setLayoutParams(paramsLayout);

            LayoutParams badgeLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    0.2f);
            badgeLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

            badgeRootLayout.setLayoutParams(badgeLayoutParams);
            badgeRootLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            TextView tv = new TextView(ctx);
            tv.setText(pgCount);
            tv.setTextColor(Color.WHITE);
            tv.setMaxLines(1);
            ADDCircularView cv = new ADDCircularView(ctx);

            // Opaque dark red disc with white text; the 45px minimum size is in raw pixels and not
            // scaled.
            cv.setPaintColor(Color.argb(255, 160, 0, 0));
            cv.setBackgroundColor(0);
            LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            cv.addView(tv);
            cv.setMinimumHeight(45);
            cv.setMinimumWidth(45);
            lp1.setMargins(8, 0, 8, 0);
            lp1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            cv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            cv.setLayoutParams(lp1);

            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            badgeRootLayout.addView(cv);
            LinearLayout rootlayout = new LinearLayout(ctx);

            // Children go in the order band, content, badge or arrow box, progress icon, so the
            // band sits at the left edge.
            if (colorBandLayout != null) {
                rootlayout.addView(colorBandLayout);
            }

            rootlayout.addView(layout);

            // With progress enabled the badge is built but not attached, so the warning icon takes
            // its place.
            if (!showProgress) {

                rootlayout.addView(badgeRootLayout);
            }

            if (progressLayout != null) {
                rootlayout.addView(progressLayout);
            }

            // A count of exactly "0" hides the badge with GONE, so it takes no space.
            if (pgCount.equals("0")) {
                badgeRootLayout.setVisibility(View.GONE);
            }

            return rootlayout;
        } else {
            // This branch builds a 70dp square box on the right for the navigation arrow.
            if (!ShowBadgeInList_SL) {
                badgeRootLayout = new LinearLayout(ctx);

                LayoutParams paramsLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                        0.8f);
                layout.setLayoutParams(paramsLayout);

                int navWidth = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(70);
                LayoutParams badgeLayoutParams = new LayoutParams(navWidth, navWidth);
                badgeLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

                badgeRootLayout.setLayoutParams(badgeLayoutParams);

                badgeRootLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                // The arrow shows only when "ListShowNavigateImg" is true (the default) and
                // "ListAction" is false (the default); otherwise the box stays empty but still
                // takes its width when added.
                boolean isNagVisible = Boolean.parseBoolean(devComposite.getComposite()
                        .getCDValue("ListShowNavigateImg", "true"));
                boolean isUserAction = Boolean.parseBoolean(devComposite.getComposite()
                        .getCDValue("ListAction", "false"));
                if (isNagVisible && !isUserAction) {
                    ImageView imv = new ImageView(ctx);
                    imv.setImageResource(ADDUtil.getResource("navigationnextitem.png"));
                    imv.setAdjustViewBounds(true);
                    imv.setMaxHeight(navWidth);
                    imv.setMaxWidth(navWidth);
                    imv.setMinimumHeight(navWidth);
                    imv.setMinimumWidth(navWidth);
                    badgeRootLayout.addView(imv);
                }
                LinearLayout rootlayout = new LinearLayout(ctx);

                if (colorBandLayout != null) {
                    rootlayout.addView(colorBandLayout);
                }
                rootlayout.addView(layout);
                if (!showProgress) {
                    rootlayout.addView(badgeRootLayout);
                }
                if (progressLayout != null) {
                    rootlayout.addView(progressLayout);
                }
                return rootlayout;
            }
            return layout;
        }

    }

    /**
     * Checkbox variant for selectable lists: the template content goes into a left column as wide
     * as the display minus checkBoxWidth, and a right column holds a checkbox showing isSelected.
     * No band, badge, progress icon or 10dp padding is added. listCheck is replaced on each call,
     * so it refers to the checkbox of the most recently built row.
     */
    public LinearLayout GetCustomLayout(Activity ctx, int row, FieldValue[] list_underlying_values, boolean isSelected) {
        LinearLayout layout = new LinearLayout(ctx);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.NO_GRAVITY;
        }
        layout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout leftLayout = new LinearLayout(ctx);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpLeft = (LinearLayout.LayoutParams) leftLayout.getLayoutParams();
        if (lpLeft == null) {
            lpLeft = new LinearLayout.LayoutParams(

                    ctx.getWindowManager().getDefaultDisplay().getWidth() - checkBoxWidth, LayoutParams.WRAP_CONTENT);
            lpLeft.gravity = Gravity.LEFT;
        }

        leftLayout.setLayoutParams(lpLeft);

        LinearLayout rightLayout = new LinearLayout(ctx);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lpRight = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
        if (lpRight == null) {
            lpRight = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lpRight.gravity = Gravity.CENTER;
        }
        rightLayout.setLayoutParams(lpRight);

        listCheck = new CheckBox(ctx);
        // The checkbox only shows state; turning off clicks and focus lets touches reach the row,
        // so the list itself handles selection.
        listCheck.setClickable(false);
        listCheck.setFocusable(false);
        listCheck.setMaxWidth(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(50) - 2);
        listCheck.setChecked(isSelected);
        rightLayout.addView(listCheck);
        layout.addView(leftLayout);
        layout.addView(rightLayout);

        // Same node walk as the other overload, filling leftLayout instead of the row layout;
        // errors are swallowed and the partly filled row is returned.
        if (this.styleTemplate != null) {

            JSONObject ND;
            try {

                View fieldView;
                ND = this.styleTemplate.optJSONObject("ND");
                JSONArray nodes = ND.optJSONArray("ND");
                if (nodes != null) {
                    for (int c = 0; c < nodes.length(); c++) {
                        fieldView = getNodeField(ctx, row, nodes.getJSONObject(c), list_underlying_values);
                        if (fieldView != null) {
                            leftLayout.addView(fieldView);
                        }
                    }
                }
                setAttributes(row, leftLayout, ND, false);

            } catch (Exception ex) {
            }
        } else {
            String listDisplayValue = getText(list_underlying_values, 0);
            leftLayout.addView(new ADDStyleField(ctx, listDisplayValue));
        }
        return layout;

    }

    public View getNodeField(Context ctx, int row, JSONObject node, FieldValue[] list_underlying_values) {

        String strNodeValue = null;
        String effectiveValue = null;
        View fieldView = null;

        int nodeType = node.optInt("TP");
        strNodeValue = node.optString("VL");

        String strBkColor = node.optString("CL");
        try {

            if (strNodeValue.startsWith("@@")) {

                String strProp = strNodeValue.substring(2);
                int propID = StoreMgr.getConfPropertyMgr(devComposite.getComposite().GetLayout().getEventId())
                        .GetPropertyID(strProp);
                String FieldID = String.format(Locale.US, "%d", propID);
                effectiveValue = ((ADDList) devComposite).FiedlUIdFromPropWithPath(propID, FieldID);

            } else {
                effectiveValue = strNodeValue;
            }
            // A null value drops the node to type 0, which matches no case.
            if (effectiveValue == null) {
                nodeType = 0;
            }
            int propID = -1;
            // Only text and remote image nodes need the property id, which becomes their view id
            // when positive.
            if (nodeType == 2 || nodeType == 5) {
                propID = ((ADDList) devComposite).getPropIdFromUId(effectiveValue);
            }

            switch (nodeType) {
            case 1: {
                View childView;
                // Group node: children are built by the same method, recursing through nested
                // groups, and added in order; null children are skipped.
                ADDStyleGroupField groupField = new ADDStyleGroupField(ctx, node);
                fieldView = groupField;
                JSONArray nodes = node.optJSONArray("ND");
                if (nodes != null) {
                    int count = nodes.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject child = nodes.optJSONObject(i);
                        int nt = child.optInt("TP");
                        childView = getNodeField(ctx, row, nodes.optJSONObject(i), list_underlying_values);
                        if (childView != null)
                            groupField.addView(childView);
                    }
                }
                break;
            }
            case 2:
                // The value is looked up by Id and formatted by field type; a missing Id gives "".
                String strCompositeName = getText(list_underlying_values, effectiveValue);
                // Using regX to see if string
                // contains HTML tags <>
                boolean containHTMLTags = strCompositeName.matches(".*\\<[^>]+>.*");
                if (containHTMLTags) {
                    fieldView = new ADDStyleField(ctx, strCompositeName, containHTMLTags);
                } else {
                    fieldView = new ADDStyleField(ctx, strCompositeName);
                }
                if (propID > 0) {
                    fieldView.setId(propID);
                }
                break;

            case 3: {
                // Shows the field's display name rather than a row value; "" when the Id is not in
                // fields.
                String value = getName(effectiveValue);
                fieldView = new ADDStyleField(ctx, value);
                break;
            }

            case 4: {
                // Literal text from the template.
                fieldView = new ADDStyleField(ctx, effectiveValue);
                break;
            }

            // "WX" must hold an integer; a missing or non-numeric value throws
            // NumberFormatException and the node becomes the hidden fallback view.
            case 5: {

                String strWidth = node.optString("WX");
                int width = (int) ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(45);

                // "WX" is passed through getDpiFromPxl, and the result becomes the view's minimum
                // width below.
                width = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getDpiFromPxl(Integer.parseInt(strWidth));
                String url = getText(list_underlying_values, effectiveValue);
                ImageView iv = new ImageView(ctx);
                fieldView = iv;
                if (propID > 0) {
                    fieldView.setId(propID);
                }
                iv.setAdjustViewBounds(true);
                // Applied here rather than after the switch so that the unkeyed dimension tag and
                // padding are set before the image request goes out.
                setAttributes(row, fieldView, node, false);
                fieldView.setMinimumWidth(width);
                // The keyed row tag lets loadImage check that the reply still belongs to this row;
                // the view stays GONE until a matching reply arrives.
                fieldView.setTag(ADDConstants.CustomR.id.listImageTagKey(), row);
                fieldView.setVisibility(android.view.View.GONE);

                // An empty or missing URL leaves the view hidden and requests nothing.
                if (url != null && !url.isEmpty()) {
                    Cookie cookie = new Cookie("GET_IMAGE", Integer.toString(row), fieldView,
                            devComposite.getComposite().GetLayout().getEventId());

                    cookie.addExtra("URL", url);
                    if (devComposite.getComposite().getImageDimension(propID) != null) {
                        cookie.addExtra("Dimension", devComposite.getComposite().getImageDimension(propID));
                    }
                    ImageMgr.getImage(cookie, url, this);
                }
                break;
            }

            case 6:

                // Bundled image whose resource name is the node's value.
                Bitmap b = BitmapFactory.decodeResource(ctx.getResources(), ADDUtil.getResource(effectiveValue));
                ImageView iv = new ImageView(ctx);
                fieldView = iv;
                iv.setImageBitmap(b);
                break;

            case 7: {

                fieldView = getActionView(ctx, row, node, list_underlying_values);
                break;
            }
            case 8: {
                // "CL" names the column holding the color, while "VL" names the column holding the
                // pattern; this case makes no view of its own, and GetCustomLayout draws the band
                // from the two fields set here.
                String backGroundColor = getText(list_underlying_values, strBkColor);
                String colorBandPattern = getText(list_underlying_values, effectiveValue);

                // Pattern "1" uses the fixed list band color, "2" uses the row's hex color, and
                // anything else stores 0.
                if (colorBandPattern.equals("1")) {
                    this.colorBandColor = ADDConstants.COLOR.LIST_COLOR_BAND;
                } else if (colorBandPattern.equals("2")) {

                    if (StoreMgr.getGlobalConfig(devComposite.getComposite().GetLayout().getEventId())
                            .GetColorcode() != 0 && backGroundColor.length() > 0) {
                        // Prefixing "FF" makes the color opaque: "3366CC" becomes 0xFF3366CC, a
                        // negative int after the cast; a value that is not hex throws and the band
                        // is left unchanged.
                        this.colorBandColor = (int) Long.parseLong("FF" + backGroundColor, 16);
                    } else {
                        this.colorBandColor = 0;
                    }
                } else {
                    this.colorBandColor = 0;
                }
                this.colorBandNode = node;
                break;
            }
            }
            // Image nodes were styled inside their case, and action views set their own layout, so
            // both skip this call.
            if (nodeType != 5 && nodeType != 7) {
                setAttributes(row, fieldView, node, false);
            }
        } catch (Exception ex) {
            fieldView = new View(ctx);
            fieldView.setVisibility(View.GONE);
        }

        return fieldView;
    }

    /**
     * Returns a hidden placeholder unless the composite provides an action. The row's default
     * action is tried first; otherwise the list's first visible action is used but made INVISIBLE,
     * which keeps its space so rows stay aligned. The icon is a 40dp square on a circle whose
     * border color depends on the icon, and the view's id is the action Id, which lets the shared
     * click handler know which action was tapped.
     */
    View getActionView(Context _ctx, int row, JSONObject node, FieldValue[] list_underlying_values) {

        View view1 = new View(_ctx);
        view1.setVisibility(View.GONE);

        DAOAction listAction = null;

        if (list_underlying_values != null) {
            listAction = ((ADDList) devComposite).getDefaultListAction(list_underlying_values);
        }
        boolean isFirstTimeDefault = false;
        if (listAction == null) {
            listAction = ((ADDList) devComposite).getListFirstVisibleAction();
            isFirstTimeDefault = true;
        }

        if (listAction != null) {

            String icon = listAction.IconTop;
            int padding = getPadding();
            ImageView imageView = new ImageView(_ctx);
            view1 = imageView;

            int measuredSize = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(40);
            LayoutParams lpImg = new LayoutParams(measuredSize, measuredSize);
            lpImg.gravity = Gravity.NO_GRAVITY;

            // Margins only on left and top, equal to the icon's inner padding.
            lpImg.setMargins(padding, padding, 0, 0);

            view1.setLayoutParams(lpImg);

            // The context must be an Activity, or this cast throws.
            Drawable oval = ADDUtil.getCircle((Activity) _ctx, ADDUtil.borderColorForActionIcon(icon),
                    ADDConstants.COLOR.ACTION_FILL_COLOR, 40, 2);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view1.setBackground(oval);
            } else {
                view1.setBackgroundDrawable(oval);
            }

            ((ImageView) view1).setPadding(padding, padding, padding, padding);

            // Paths starting with "./" or "../" and http(s) URLs are fetched through ImageMgr; any
            // other name is treated as a bundled resource.
            if (icon != null && (icon.startsWith("./")
                    || icon.startsWith("../")
                    || icon.startsWith("http://") || icon.startsWith("https://"))) {
                // No "Dimension" extra and no keyed row tag: loadImage then skips the row check,
                // and the string tag set below is not an int[], so the icon is not resized.
                Cookie cookie = new Cookie("GET_IMAGE", Integer.toString(row), view1,
                        devComposite.getComposite().GetLayout().getEventId());
                cookie.addExtra("URL", icon);
                ImageMgr.getImage(cookie, icon, this);
            } else {
                ((ImageView) view1).setImageResource(ADDUtil.getResource(icon));

            }

            view1.setTag("ListAction");
            view1.setId(listAction.Id);

            view1.setOnClickListener(devComposite.getActionClickHandler());
            view1.setVisibility(View.VISIBLE);

            if (isFirstTimeDefault) {
                view1.setVisibility(View.INVISIBLE);
            }
        }
        return view1;
    }

    /**
     * Ten percent of the 40dp icon size, rounded: if 40dp is 120px the padding is 12px.
     */
    int getPadding() {
        // Padding is 10 %
        double size = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(40);
        double padding = size / 10;
        return (int) Math.round(padding);
    }

    public View getViewForDownloadProgress(String progressValue, Context ctx) {
        ImageView imageView = new ImageView(ctx);
        imageView.setImageResource(ADDUtil.getResource("ic_action_warning.png"));
        // Only the exact status "-1", ignoring case, shows the icon; null and other values hide it
        // with GONE.
        if (progressValue == null || !progressValue.equalsIgnoreCase("-1")) {
            imageView.setVisibility(android.view.View.GONE);
        }
        return imageView;
    }

    /**
     * Linear scan by Id; returns "" when fields is unset or empty or when no entry matches; id
     * must not be null.
     */
    private String getName(String id) {
        if (fields != null && fields.length != 0) {
            int count = fields.length;

            for (int i = 0; i < count; i++) {
                if (id.equals(fields[i].Id)) {
                    return fields[i].Name;
                }
            }
        }
        return "";
    }

    /**
     * "" for a null array or an index past the end; a negative index is not checked.
     */
    private static String getText(FieldValue[] values, int index1) {
        if (values == null || index1 >= values.length) {
            return "";
        }
        return values[index1].Value;

    }

    // Not optimized for search...
    // Note this is case-sensitive
    public String getText(FieldValue[] values, String id) {
        // The first value whose Id matches wins and is passed through FormatValue; id must not be
        // null.
        if (values == null || values.length == 0)
            return "";
        int count = values.length;

        for (int i = 0; i < count; i++) {
            if (id.equals(values[i].Id))
                return FormatValue(values[i].Id, values[i].Value);
        }

        return "";
    }

    /**
     * Formats a raw value by its field's Type: 14, 13 and 7 go through the composite's date/time
     * conversions, choosing ConvertToUTC when the "useCtxTZ" setting is "true", and 5 becomes the
     * enum's display string. Values of any other type, or of an Id not in fields, come back
     * unchanged.
     */
    private String FormatValue(String id, String value1) {

        if (fields == null || fields.length == 0) {
            return value1;
        }
        int count = fields.length;

        FieldInfo field = null;
        for (int i = 0; i < count; i++) {
            if (id.equals(fields[i].Id)) {
                field = fields[i];
                break;
            }
        }

        if (field == null) {
            return value1;
        }

        String output = value1;
        if (field.Type == 14 || field.Type == 13 || field.Type == 7) {
            if (devComposite.getComposite().getCDValue("useCtxTZ").equals("true"))
                output = ADDComposite.ConvertToUTC(value1, field.Type, false,
                        devComposite.getComposite().GetLayout().getEventId());
            else
                output = ADDComposite.DateTimeToString(value1, field.Type, false,
                        devComposite.getComposite().GetLayout().getEventId());
        } else if (field.Type == 5) {
            output = field.getDisplayStringForEnum(value1);
        }

        return output;
    }

    // view = TextView or Layout
    public void setAttributes(int row, View view, JSONObject node, boolean expression) {

        // Keys are read in the order the JSON object enumerates them. Most keys act at once, but
        // bold, italic and HTML are only flagged and applied after the loop, so they combine
        // whatever their order. "DF" 1 turns HTML on, while a later "HTML" of anything but "1"
        // turns it off, so those two keys do depend on order.
        boolean applyBold = false;
        boolean applyItalic = false;
        boolean applyHTML = false;
        int[] paddings = { 0, 0, 0, 0 }; // default paddings L,T,R,B
        // Image width and height in pixels from "WX" and "HX"; 0 means not set.
        int[] wh = { 0, 0 };

        boolean isLayout = (view instanceof LinearLayout);
        boolean isTextView = (view instanceof TextView);
        boolean isImage = (view instanceof ImageView);

        int grvOrientation = 1; // default vertical

        String key = "";
        Enumeration attrList = node.keys();
        // Initialize the default image size

        int[] defaultDimension = {
                ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(60),
                ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(60)

        };

        // Hardcoding to make current UI work
        if (isTextView) {
            ((TextView) view).setMaxLines(2);
        }

        // Text views start at two lines before this loop, so an "HLMx" key can replace that limit.
        while (attrList.hasMoreElements()) {
            key = attrList.nextElement().toString();
            // "H" means horizontal and any other value vertical; a group field is also a
            // LinearLayout, so both blocks apply to it.
            if (key.equals("OR")) {
                if (view instanceof ADDStyleGroupField) {
                    if (node.optString(key).equals("H")) {
                        grvOrientation = LinearLayout.HORIZONTAL;
                        ((ADDStyleGroupField) view).setOrientation(grvOrientation);
                    } else {
                        grvOrientation = LinearLayout.VERTICAL;
                        ((ADDStyleGroupField) view).setOrientation(grvOrientation);
                    }
                }
                if (view instanceof LinearLayout) {
                    if (node.optString(key).equals("H")) {
                        grvOrientation = LinearLayout.HORIZONTAL;
                        ((LinearLayout) view).setOrientation(grvOrientation);
                    } else {
                        grvOrientation = LinearLayout.VERTICAL;
                        ((LinearLayout) view).setOrientation(grvOrientation);
                    }

                }
                continue;
            }
            if (key.equals("FG")) {
                // setColor gives the color to selected, focused and pressed states, with black as
                // the default.
                if (view instanceof ADDStyleField) {
                    ((ADDStyleField) view).setColor(node.optInt(key));
                }
                continue;
            }
            if (key.equals("AT")) {
                // Each entry without "EX" is applied; one with "EX" is applied only when the
                // expression evaluates to 1 for this row. An exception stops the remaining entries
                // silently.
                try {
                    JSONArray attrs = node.optJSONArray(key);
                    for (int j = 0; j < attrs.length(); j++) {
                        JSONObject joAttr = attrs.getJSONObject(j);
                        if (joAttr.has("EX")) {
                            int res = ((ADDList) devComposite).GetExpressionValue(joAttr.optString("EX"), row);

                            if (res == 1) {
                                setAttributes(row, view, joAttr, false);
                            }
                        } else {
                            setAttributes(row, view, joAttr, false);
                        }
                    }

                } catch (Exception ex) {
                }
                continue;
            }

            if (key.equals("BL")) {
                applyBold = true;
                continue;
            }
            if (key.equals("IT")) {
                // Assumes a TextView; one trailing space is appended to the current text before
                // italic is applied after the loop.
                TextView textView = (TextView) view;
                textView.setText(textView.getText() + " ");
                applyItalic = true;
                continue;
            }
            if (key.equals("UL")) {
                continue;
            }

            if (key.equals("DF")) {
                if (view instanceof ADDStyleField) {

                    ADDStyleField textView = (ADDStyleField) view;
                    int[] textColors;
                    // Text color: the layout with id 12002367 uses the dashboard color when
                    // setting 2321 is 1, or is 2 with an admin-uploaded splash, and uses white
                    // otherwise; every other layout uses black.
                    int accColor = StoreMgr.getConferenceMgr(devComposite.getComposite().GetLayout().getEventId())
                            .GetDashboardListTextColor();
                    int visibleStatus = 2;
                    if(devComposite.getComposite().GetLayout().getId()==12002367){
                        String property = "2321";
                        try {
                             
                            // A missing or non-numeric setting throws NumberFormatException, which
                            // is caught and turns into 0, so white is chosen.
                            visibleStatus = Integer.parseInt(StoreMgr.getGlobalConfig(devComposite.getComposite().GetLayout().getEventId()).GetValue(property));
                        
                        } catch (java.lang.NumberFormatException e) {
                            e.printStackTrace();
                            visibleStatus = 0;
                          }                    
                     }
                    if (devComposite.getComposite().GetLayout().getId() == 12002367) {
                        if (visibleStatus == 1
                                || (visibleStatus == 2 && devComposite.getComposite().GetLayout().hasAdminUploadedSplash())) {
                            textColors = new int[] { accColor, accColor, accColor, accColor };
                        } else {
                            textColors = new int[] { 0XFFFFFFFF, 0XFFFFFFFF, 0XFFFFFFFF, 0XFFFFFFFF };
                        }
                    } else {
                        textColors = new int[] { 0XFF000000, 0XFF000000, 0XFF000000, 0XFF000000 };
                    }

                    int dataFormat = node.optInt(key);
                    // 1 gives 16sp bold with HTML; 2 gives 13sp, gray except on the layout above;
                    // 3 gives 16sp; any other value changes nothing.
                    switch (dataFormat) {
                    case 1:
                        textView.setTextColor(new ColorStateList(states, textColors));
                        textView.setTextSize(16);
                        applyBold = true;
                        applyHTML = true;
                        break;
                    case 2:
                        if (devComposite.getComposite().GetLayout().getId() != 12002367)
                            textColors = new int[] { 0XFF444444, 0XFF444444, 0XFF444444, 0XFF444444 };
                        textView.setTextColor(new ColorStateList(states, textColors));
                        textView.setTextSize(13);
                        break;
                    case 3:
                        textView.setTextColor(new ColorStateList(states, textColors));
                        textView.setTextSize(16);
                        break;

                    }
                }
                continue;
            }
            if (key.equals("FS")) {
                ((ADDStyleField) view).setTextSize(node.optInt(key) + 6);

                continue;
            }
            if (key.equals("PD")) {
                // Array form reads sides from its first object, and missing sides stay 0; scalar
                // form pads all four sides, so PD 4 gives 4dp each side.
                try {

                    JSONArray attrs = node.optJSONArray(key);
                    if (attrs != null) {
                        JSONObject joAttr = attrs.getJSONObject(0);
                        Enumeration paddingList = joAttr.keys();
                        while (paddingList.hasMoreElements()) {
                            String padding = paddingList.nextElement().toString();
                            if (padding.equals("LEFT")) {
                                paddings[0] = joAttr.optInt(padding);
                            } else if (padding.equals("TOP")) {
                                paddings[1] = joAttr.optInt(padding);
                            } else if (padding.equals("RIGHT")) {
                                paddings[2] = joAttr.optInt(padding);
                            } else if (padding.equals("BOTTOM")) {
                                paddings[3] = joAttr.optInt(padding);
                            }
                        }
                    } else {
                        int padding = node.optInt(key);
                        paddings = new int[] { padding, padding, padding, padding };
                    }
                } catch (Exception ex) {
                }
                // Runs even when parsing failed, applying whatever sides were read, converted from
                // dp to pixels.
                view.setPadding(
                        ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(paddings[0]),
                        ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(paddings[1]),
                        ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(paddings[2]),
                        ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(paddings[3]));
                continue;
            }

            // Layouts, including group fields and the band, get a minimum width plus the
            // colorBandWx tag that GetCustomLayout uses for the band's width.
            if (isLayout && key.equals("WX")) {

                LinearLayout linearLayout = ((LinearLayout) view);
                int width = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(node.optInt(key));
                linearLayout.setMinimumWidth(width);
                linearLayout.setTag(ADDConstants.CustomR.id.colorBandWx(), width);
                continue;
            }
            if (isImage && key.equals("WX")) {
                // Stored for later: after the loop this pair becomes the image's unkeyed tag,
                // which loadImage uses to size it.
                wh[0] = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(node.optInt(key));
                continue;
            }
            if (isImage && key.equals("HX")) {
                wh[1] = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(node.optInt(key));
                continue;
            }
            if (key.equals("WX")) {
                // Text views get an exact width; views of any other kind ignore "WX" at this
                // point.
                if (isTextView) {
                    ((TextView) view).setWidth(((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(node
                            .optInt(key)));
                }
                continue;
            }
            if (key.equals("HLMx")) {
                if (isTextView) {
                    ((TextView) view).setMaxLines(node.optInt(key));
                }
                continue;
            }
            if (key.equals("HLMn")) {
                if (isTextView) {
                    ((TextView) view).setMinLines(node.optInt(key));
                }
                continue;
            }
            if (key.equals("VA")) {

                // Gravity bits are OR-ed into any already present, so "VA" and "HA" combine, as
                // TOP with LEFT does, and repeated passes through "AT" add further bits.
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                if (lp == null) {

                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.NO_GRAVITY;
                }
                if (node.optString(key).equals(Constants.Alignment.TOP)) {
                    lp.gravity |= Gravity.TOP;

                } else if (node.optString(key).equals(Constants.Alignment.CENTER)) {
                    lp.gravity |= Gravity.CENTER_VERTICAL;

                } else if (node.optString(key).equals(Constants.Alignment.BOTTOM)) {
                    lp.gravity |= Gravity.BOTTOM;

                }
                view.setLayoutParams(lp);
                continue;
            }
            if (key.equals("HA")) {
                LayoutParams lp = (LayoutParams) view.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.NO_GRAVITY;
                }
                if (node.optString(key).equals(Constants.Alignment.LEFT)) {
                    lp.gravity |= Gravity.LEFT;

                } else if (node.optString(key).equals(Constants.Alignment.CENTER)) {
                    lp.gravity |= Gravity.CENTER_HORIZONTAL;

                } else if (node.optString(key).equals(Constants.Alignment.RIGHT)) {
                    lp.gravity |= Gravity.RIGHT;

                }

                view.setLayoutParams(lp);
                continue;
            }

            if (key.equals("HTML")) {
                if (node.optString(key).equals("1")) {
                    applyHTML = true;
                } else {
                    applyHTML = false;
                }
                continue;
            }
        }

        // Every call in this class passes expression as false, so the current typeface's style is
        // kept and the new flags are added to it.
        int textStyle = Typeface.NORMAL;
        if (isTextView) {
            TextView _tv = (TextView) view;
            if (_tv.getTypeface() != null && expression == false) {
                textStyle = _tv.getTypeface().getStyle();
            }
        }

        if (applyItalic) {
            textStyle |= Typeface.ITALIC;
        }

        if (applyBold) {
            textStyle |= Typeface.BOLD;
        }

        // Any added style needs a TextView here; a text view with no added style is reset to the
        // plain default typeface.
        if (textStyle > Typeface.NORMAL) {
            ((TextView) view).setTypeface(((TextView) view).getTypeface(), textStyle);
        } else if (isTextView) {
            ((TextView) view).setTypeface(null, Typeface.NORMAL);
        }

        if (applyHTML && isTextView) {
            ((TextView) view).setText(Html.fromHtml(((TextView) view).getText().toString()));
        }
        if (view instanceof ImageView) {

            // With only "WX" 40 the tag is {40dp in px, 0}, and loadImage derives the height from
            // the bitmap's ratio; with neither set, 60 by 60dp is used.
            if (wh[0] > 0 || wh[1] > 0) {
                view.setTag(wh);
            } else {
                view.setTag(defaultDimension);
            }

            // If any side is 0 or less, padding becomes 5dp left and right and 0 on top and
            // bottom, so a "PD" giving only LEFT is replaced but PD 4 on all sides is kept.
            if (view.getPaddingLeft() <= 0 || view.getPaddingTop() <= 0 || view.getPaddingRight() <= 0
                    || view.getPaddingBottom() <= 0) {
                int defaultPadding = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(5);
                view.setPadding(defaultPadding, 0, defaultPadding, 0);
            }
        }
    }

    public void delete() {
        items.removeAllElements();
        evaluatedExps.removeAllElements();
    }

    public void delete(int row) {
        // An index outside items throws; evaluatedExps is trimmed only when it is long enough.
        items.removeElementAt(row);
        if (row < evaluatedExps.size()) {
            evaluatedExps.removeElementAt(row);
        }
    }

    public Object get(int row) {
        return items.elementAt(row);
    }

    @Override
    public void Notify(ExecutionContext rc, Response response) {
        Cookie cookie = (Cookie) rc.getCookie();
        loadImage(cookie, response);
    }

    /**
     * Records the outcome in the composite's image map: 0 for an error or empty data, 1 for data.
     * An image view tagged with the cookie's row string is made visible; one tagged with any other
     * row is left alone, since the bytes belong to an earlier row; an untagged view, such as an
     * action icon, is updated as it is. The decoded bitmap is then sized from the view's int[]
     * tag, or just shown when the tag is something else.
     */
    private void loadImage(Cookie cookie, Response response) {
        ImageView imgView = (ImageView) cookie.getContext2();
        String imgUrl = (String) cookie.getExtra("URL");
        int errorCode = response.getError().getErrorCode();
        byte[] data;

        if (errorCode == 0 && response != null) {
            data = (byte[]) response.getRetObject();
            if (data == null || data.length == 0) {
                ((ADDList) devComposite).updateImageMap(imgUrl, 0);
                return;
            }
        } else {
            ((ADDList) devComposite).updateImageMap(imgUrl, 0);
            return;
        }

        ((ADDList) devComposite).updateImageMap(imgUrl, 1);

        Object imgTag = imgView.getTag(ADDConstants.CustomR.id.listImageTagKey());
        // Compared as strings, because the tag holds the int row while the cookie holds
        // Integer.toString(row).
        if (imgTag != null && imgTag.toString().equalsIgnoreCase(cookie.getContext1())) {
            imgView.setVisibility(android.view.View.VISIBLE);
        } else if (imgTag != null && !imgTag.toString().isEmpty()) {
            return;
        }

        // Load image to bitmap
        Bitmap bitmap = null;

        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        imgView.setImageBitmap(bitmap);
        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Object dimTag = imgView.getTag();
        if (!(dimTag instanceof int[])) {
            imgView.invalidate();
            return;
        }
        // For example, a tag of {120, 0} with a bitmap that scales to 300 by 150 gives 120 by 60.
        int[] dimension = getImageViewDimension((int[]) dimTag, bitmap);
        ViewGroup.LayoutParams lp = imgView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        lp.width = dimension[0];
        lp.height = dimension[1];

        imgView.setLayoutParams(lp);
        imgView.invalidate();

    }

    /*
     * Method to calculate the height and width of the image to be displayed.
     * If one of the dimensions is <= 0, it is calculated from the other one
     * using the ratio of the original width and height.
     */
    private int[] getImageViewDimension(int[] imgDimension, Bitmap bmp) {
        // Bitmap sizes are passed through getPxlFromDpi to give the ratio. Two positive targets
        // are returned as they are, and a missing side is derived from the other: a height of 0
        // with width 120 and a 2:1 bitmap gives 60. If both are 0 or less, the result stays 0 or
        // less.
        int bWidth = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(bmp.getWidth());
        int bHeight = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(bmp.getHeight());
        int destWidth = imgDimension[0];
        int destHeight = imgDimension[1];

        if (destWidth > 0 && destHeight > 0) {
            return new int[] { destWidth, destHeight };
        }

        if (destHeight <= 0) {
            destHeight = (int) (((float) bHeight / bWidth) * destWidth);
        } else if (destWidth <= 0) {
            destWidth = (int) (((float) bWidth / bHeight) * destHeight);
        }
        return new int[] { destWidth, destHeight };
    }

    private Bitmap ResizeBitmap(int[] dimension, Bitmap image) {

        int RequestWidth = 0, RequestHeight = 0;
        try {
            ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(image.getWidth());
            ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(image.getHeight());

            RequestWidth = dimension[0];
            RequestHeight = dimension[1];

            image = Bitmap.createScaledBitmap(image, RequestWidth, RequestHeight, true);
        } catch (Exception ex) {

        }
        return image;
    }

    /**
     * View for TP 1 group nodes: getNodeField adds the children with addView, and "OR" in
     * setAttributes sets its orientation.
     */
    class ADDStyleGroupField extends LinearLayout {
        int bg = 0;
        JSONObject groupNode;

        public ADDStyleGroupField(Context _ctx, JSONObject _group) {
            super(_ctx);
            this.groupNode = _group;
        }

        @Override
        public void setBackgroundColor(int color) {
            super.setBackgroundColor(color);
        }

        /**
         * Takes dp and writes pixels into the existing layout params, which must already be set or
         * this throws.
         */
        protected void setExtent(int _width, int _height) {
            this.getLayoutParams().height = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(_height);
            this.getLayoutParams().width = ((ADDInfo) Application.getTheApp().getDeviceInfo()).getPxlFromDpi(_width);
        }

        public void add(View v) {
            add(v);
        }

    }

    /**
     * Text view for template text, whose colors are keyed by the shared states array.
     */
    class ADDStyleField extends TextView {
        public ADDStyleField(Context _ctx, String str) {
            super(_ctx);
            setText(str);
        }

        public ADDStyleField(Context _ctx, String str, boolean IsHTMLTags) {
            super(_ctx);
            // The flag only selects this overload; the string is always parsed as HTML here.
            setText(Html.fromHtml(str));
        }

        public void setColor(int fg) {
            // The empty state set comes last and matches anything, so the text is black unless the
            // view is selected, focused or pressed, when it takes fg.
            this.setTextColor(new ColorStateList(states, new int[] { fg, fg, fg, 0XFF000000 }));
        }

    }

    class Expression {
        int _operator;
        String _leftOperand, _rightOperand;
        String _value;
        String _id;

        public Expression(String id, String value, int operator, String leftOperand, String rightOperand) {
            this._id = id;
            this._value = value;
            this._operator = operator;
            this._leftOperand = leftOperand;
            this._rightOperand = rightOperand;
        }

        public void SetValue(String val) {
            this._value = val;
        }

    }

}
