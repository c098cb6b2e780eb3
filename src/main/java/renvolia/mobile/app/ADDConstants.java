/*
 * Holds the app's shared constants and works out where it stores files on the device. Path builds
 * two directories on demand: one for the database and one for other files. Both sit in two static
 * File fields that setPath writes and the two getters read. getDBPath rebuilds both directories on
 * every call, while getPathForOthers builds them only when none is set yet. The layout depends on
 * CustomR.string.test_Build, which reads a boolean resource through ADDApp's current activity. The
 * other nested classes hold fixed colours, sizes, codes and strings, and CustomR maps readable
 * names onto the app's generated R resource ids.
 */
package renvolia.mobile.app;

import android.graphics.Color;
import android.os.Environment;

import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.framework.RenvoliaException;

import com.bravuratech.NAFSMA2022.R;

import java.io.File;

/**
 * Everything here is a nested class, so each value is reached as ADDConstants.Group.NAME, and
 * nothing needs an instance of ADDConstants.
 */
public class ADDConstants {

	/**
	 * All state is static and starts out null. The two File fields get values only inside setPath,
	 * so callers should get paths through getDBPath or getPathForOthers rather than reading the
	 * fields.
	 */
	public static class Path {
		/**
		 * File name that getDBPath joins onto the database directory; the directory changes with
		 * the category, but this name does not.
		 */
		private static final String DATABASE_NAME = "RenvoliaStore.sqlite";
		/**
		 * Both fields are overwritten by each setPath call, so the last caller's category decides
		 * the database directory for every later reader.
		 */
		private static File filePathForDb = null;
		private static File filePathForOthers = null;
		public static final String PATH_FOR_OTHER_FILES = filePathForOthers + "/";
		String type = null;

		/**
		 * Chooses the storage root from the testBuild resource and creates any directory that is
		 * missing. On a creation failure it shows the message to the user and then throws
		 * RenvoliaException with code -1, so callers get both the dialog and the exception.
		 */
		static void setPath(String category) throws RenvoliaException {

			String tmpStr = "";
			// A non-empty category becomes one subfolder. For example "events" gives "events/",
			// while null or "" adds nothing, leaving the database at the Database folder itself.
			if (category != null && category.length() > 0)
				tmpStr = category + "/";

			// Test builds use the shared external storage root; other builds use the app-specific
			// external files directory.
			if (CustomR.string.test_Build()) {
				// For category "events" this yields <external
				// storage>/Renvolia/<package>//Database/events/. java.io.File collapses the
				// doubled slash when it normalizes the path.
				filePathForDb = new File(Environment.getExternalStorageDirectory().toString() + "/" + "Renvolia/"
						+ ADDApp.getTheApp().getPackageName() + "//Database/" + tmpStr);
				// mkdirs runs only when the directory is absent. It returns false if any level
				// could not be made, and that is the only case that throws.
				if (!filePathForDb.exists()) {
					boolean created = filePathForDb.mkdirs();
					if (!created) {
						String status = "Could not create the files in SDCard";
						ADDConfirmation.showStatus1(status);
						throw new RenvoliaException(-1, status);
					}
				}

				// The other-files folder is <external storage>/Renvolia/<package>/, a sibling of
				// Database. It never includes the category, so the category affects only the
				// database path.
				filePathForOthers = new File(Environment.getExternalStorageDirectory().toString() + "/" + "Renvolia/",
						ADDApp.getTheApp().getPackageName() + "/");
				if (!filePathForOthers.exists()) {
					boolean created = filePathForOthers.mkdirs();
					if (!created) {
						String status = "Could not create the files in SDCard";
						ADDConfirmation.showStatus1(status);
						throw new RenvoliaException(-1, status);
					}
				}
			} else {
				// getExternalFilesDir(null) gives the app's own external directory. The category
				// folder is then added by string concatenation onto its path.
				filePathForDb = ADDApp.getTheApp().getActivity().getExternalFilesDir(null);
				filePathForDb = new File(filePathForDb + "/" + tmpStr);
				if (!filePathForDb.exists()) {
					boolean created = filePathForDb.mkdirs();
					if (!created) {
						String status = "Could not create the files";
						ADDConfirmation.showStatus1(status);
						throw new RenvoliaException(-1, status);
					}
				}
				// In non-test builds other files go to the app-specific Downloads folder. Unlike
				// the two branches above, the result is not checked or created here.
				filePathForOthers = ADDApp.getTheApp().getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			}
		}

		/**
		 * Calls setPath on every call, so it also resets the other-files path. Example:
		 * getDBPath("a") returns <db dir>/a/RenvoliaStore.sqlite.
		 */
		public static File getDBPath(String category) throws RenvoliaException {
			setPath(category);
			File file = new File(filePathForDb, DATABASE_NAME);
			return file;
		}

		/**
		 * setPath runs only while the other-files path is still null. After any earlier getDBPath
		 * or getPathForOthers call, the category here has no effect. Because that path never uses
		 * the category, the result stays the same either way.
		 */
		public static String getPathForOthers(String category) throws RenvoliaException {
			if (filePathForOthers == null)
				setPath(category);
			// The trailing slash lets callers append a bare file name directly.
			return filePathForOthers + "/";
		}
	}

	public class DialogConstants {
	}

	public static class REASON {
		/**
		 * Integer code shared across screens; its value 1 must stay distinct from any other result
		 * code compared against it.
		 */
		public static final int RESULT_CLOSE_ALL = 1;
	}

	/**
	 * Colours are packed ARGB ints. Color.rgb fills in an alpha of 0xFF, so Color.rgb(r, g, b)
	 * equals the literal 0xFFrrggbb.
	 */
	public static class COLOR {
		/**
		 * Color.rgb(0, 0x33, 0x66) packs to 0xFF003366.
		 */
		public static final int GRID_TEXT = Color.rgb(0, 0x33, 0x66);
		public static final int DASHBOARD_GRID_TEXT = Color.rgb(0xff, 0xff, 0xff);
		public static final int GRID_BG = Color.rgb(0xff, 0xff, 0xff);
		public static final int GRID_MENU_OUTLINE = Color.WHITE;
		
		public static final int HMENUBG_FOCUSED = 0x000c1f89;
		/**
		 * Color.rgb(51, 102, 153) is 0xFF336699, the same value as GRID_MENU_BG,
		 * DASHBOARD_GRID_WITHBG_IMAGE_MENU_FILL_COLOR and SCROLL_HDR_BG.
		 */
		public static final int HMENUBG = Color.rgb(51, 102, 153);
		/**
		 * 53, 118, 181 are 0x35, 0x76, 0xB5, so this equals 0xFF3576B5, the literal used for
		 * several text, list and action colours below.
		 */
		public static final int DASHBOARD_GRID_BG = Color.rgb(53, 118, 181);
		/**
		 * Zero is fully transparent in ARGB, the same value as Color.TRANSPARENT.
		 */
		public static final int DASHBOARD_GRID_WITHBG_IMAGE_BG_COLOR = 0;
		public static final int DASHBOARD_GRID_WITHBG_IMAGE_BG_COLOR_WITH_DOWNLOAD_FAILURE = Color.WHITE;
		public static final int DASHBOARD_GRID_WITHBG_IMAGE_TEXT_COLOR = 0xFF3576B5;
		public static final int DASHBOARD_GRID_WITHBG_IMAGE_LIST_BG_COLOR = 0xFF3576B5;
		public static final int DASHBOARD_GRID_WITHBG_IMAGE_LIST_TEXT_COLOR = Color.WHITE;
		public static final int GRID_MENU_BG = Color.rgb(51, 102, 153);
		public static final int ACTION_TEXT_COLOR = 0xFF3576B5;
		public static final int ACTION_DESC_COLOR = Color.rgb(128, 0, 12);
		public static final int ACTION_FILL_COLOR = Color.rgb(231, 231, 231);
		public static final int ACTION_BORDER_COLOR = Color.rgb(182, 182, 182);
		
		/**
		 * Same colour as GRID_MENU_BG, written as a literal instead of through Color.rgb.
		 */
		public static final int DASHBOARD_GRID_WITHBG_IMAGE_MENU_FILL_COLOR = 0xFF336699;
		
		/**
		 * Same value as DASHBOARD_GRID_BG and FORM_VIEW_TITLE_BG_COLOR.
		 */
		public static final int BOTTON_ACTION_BG_COLOR = Color.rgb(53, 118, 181);
		public static final int BOTTON_ACTION_TEXT_COLOR = Color.WHITE;

		public static final int BUTTONCOLOR = 0xFF0C4F99;
		public static final int BODYCOLOR = 0xFF000000;
		public static final int BORDERCOLOR = Color.GRAY;
		public static final int APPTITLECOLOR = 0xFF000000;
		public static final int APPTITLEBGCOLOR = 0xFFFFFFFF;
		public static final int COMPTITLECOLOR = 0xFFFFFFFF;		
		public static final int COMPOSITETITLEBGCOLOR = 0xFF0000FF;
		public static final int APPFOOTERCOLOR = 0xFFFFFFFF;
		public static final int APPFOOTERBGCOLOR = 0xFF444444;
		public static final int ACTIONBODYCOLOR = 0xFF000000;
		public static final int TextCOLOR = 0xFF444444;
		public static final int TextCOLORForTitleFields = 0xFFFFFFFF;
		public static final int LYTHDR_BGCOLOR = Color.rgb(0xE7, 0xE7, 0xE7);
		public static final int POLLQUESTION_COLOR = Color.rgb(76, 130, 180);
		/**
		 * Color.rgb(0x1E, 0x4A, 0xA1) equals 0xFF1E4AA1, the LIST_SECTION_HEADER_BG value.
		 */
		public static final int LID_COMPOSITEHEADERBG = Color.rgb(0x1E, 0x4A, 0xA1);
		public static final int DASHBOARD_COMPOSITEHEADERBG = Color.rgb(128, 128, 128);
		public static final int COMPOSITEHEADER_FONT_COLOR = Color.WHITE;
		public static final int DASHBOARD_COMPOSITEHEADER_FONT_COLOR = Color.rgb(53, 118, 181);
		public static final int POLLQUESION_LABEL_COLOR = Color.GRAY;
		
		public static final int FORM_VIEW_TITLE_BG_COLOR = Color.rgb(53, 118, 181);
		public static final int FORM_VIEW_SECTION_HEADER_BG_COLOR = Color.rgb(128, 128, 128);
		
		public static final int LIST_COLOR_BAND = Color.rgb(192, 0, 0);
		public static final int LIST_SECTION_HEADER_BG = 0xFF1E4AA1;
		public static final int LIST_SECTION_HEADER_FONT_COLOR = 0xFFFFFFFF;
		
		public static class List {
			
		}
		public static final int SCROLL_HDR_BG = 0xFF336699;
		public static final int SCROLL_HDR_TXT = Color.WHITE;
		public static final int SCROLL_HDR_SELECTED_DATE = Color.BLACK;
		public static final int SCROLL_HDR_OTHER_DATES = Color.GRAY;
		/**
		 * Color.rgb(0x33, 0x66, 0x99) gives the same int as SCROLL_HDR_BG, so the centre bar and
		 * the header background match.
		 */
		public static final int SCROLL_HDR_CENTER_BAR = Color.rgb(0x33, 0x66, 0x99);
		public static final int AD_SEPARATOR_BG_COLOR = Color.GRAY;
		public static final int ADS_BG_COLOR = Color.WHITE;
		
		/**
		 * Greys with equal channels. Items at 78 are lighter than the 58 background, and the
		 * section name and separator reuse those two greys.
		 */
		public static final int SIDE_MENU_BG_COLOR = Color.rgb(58, 58, 58);
		public static final int SIDE_MENU_ITEM_BG_COLOR = Color.rgb(78, 78, 78);
		public static final int SIDE_MENU_ITEM_TEXT_COLOR = Color.WHITE;
		public static final int SIDE_MENU_SECTION_NAME_COLOR = Color.rgb(78, 78, 78);
		public static final int SIDE_MENU_SEPARATOR_COLOR = Color.rgb(58, 58, 58);
	}

	// Panel
	public class PANEL {
		/**
		 * PANEL is a non-static inner class, but its fields are compile-time constants, so they
		 * are read as ADDConstants.PANEL.NAME without any instance. Several sizes are 0, which
		 * leaves no margin or height for that part.
		 */
		public static final int LYTHDR_HEIGHT = 32;
		public static final int STD_MARGIN = 0;
		public static final int HEADER_HEIGHT = 40;
		public static final int HEADER_FOOTER_MARGIN = 0;
		public static final int SEPARATOR_HEIGHT = 0;
		public static final int MENU_HEIGHT = 50;
		public static final int POPUP_CATEGORY_PICKER = 35;
		public static final int FOOTER_HEIGHT = 0;
		public static final int ADS_HEIGHT = 40;
		public static final int FOOTER_FONTHEIGHT = 10;
		public static final int TOPACTION_HEIGHT = 40;
		public static final int TOPACTION_BORDER_WIDTH = 2;
		public static final int GOTO_HEIGHT = 44;
		public static final int TABMENU_HEIGHT = 30;

		public static final int NOTIF_ICONWIDTH = 45;
		public static final int NOTIF_ICONHEIGHT = 25;

		public static final int FIELD_PADDING = 10;

		public static final int DASHBOARD_HEADER_HEIGHT = 20;
		public static final int LIST_SECTION_HEADER_HEIGHT = 20;
		public static final int LIST_CUSTOM_SECTION_HEADER_HEIGHT = 24;
		public static final int SIDE_MENU_ITEM_TEXT_SIZE = 15;
		public static final int SIDE_MENU_SECTION_NAME_TEXT_SIZE = 13;
		public static final int FORM_BOTTOM_ACTION_FONT = 14;
		public static final int FORM_BOTTOM_ACTION_PADDING = 4;
	}

	// Control Size
	public class SIZE {
		/**
		 * Line-count bounds for text controls, from 3 up to 100. SIZE is an inner class used the
		 * same way as PANEL.
		 */
		public static final int MIN_LINES_HEIGHT = 3;
		public static final int MAX_LINES_HEIGHT = 100;
	}

	// Field
	public static class FieldSettings {

		/**
		 * Vertical gaps that separate a label from its field and one field from the next.
		 */
		public static class Margin {
			// Label bottom margin 5
			public static final int LABEL_BOTTOM = 5;

			public static final int FIELD_BOTTOM = 13;
		}

		public static final int TEXTVIEW_WIDTH = 220;
		public static final int DEFAULTTEXT_HEIGHT = 14;
		/**
		 * PT_TEXT_MAX_LINES and PT_TEXT_MIN_LINES are both 3, so text sized from them is held at
		 * exactly three lines.
		 */
		public static final int PT_TEXT_MAX_LINES = 3;
		public static final int PT_TEXT_MIN_LINES = 3;
		public static final int PT_STRING_HT_LINES = 1;
		public static final int LISTCHECKBOX_WIDTH = 50;
		public final static int BUTTON_FONTSIZE = 18;
		public final static int BUTTON_WIDTH = 120;
		/**
		 * Offset value kept beside the font sizes; its use is outside this class.
		 */
		public static final int TESTSIZE_OFFSET = 6;
		public static final int LYT_HDR_FONTSIZE = 18;
		public static final int COMPOSITE_HDR_FONTSIZE = 16;
		public static final int DASHBOARD_COMPOSITE_HDR_FONTSIZE = 14;
		public static final int LIST_SECTION_HDR_FONTSIZE = 14;
		public static final int LIST_CUSTOM_SECTION_HDR_FONTSIZE = 16;
		public static final int FV_TITLE_FIELDS_LEFT_RIGHT_MARGIN = 10;
		public static final int FV_TITLE_FIELDS_TOP_BOTTOM_MARGIN = 1;
		// Strings in the body of the form
		public static final int FV_FIRST_FIELD_SIZE = 17;
		public static final int FV_SECTION_FONTSIZE = 15;
		public static final int FV_SECTION_HEADER_HEIGHT = 20;
		public static final int ROW_NODE_DEFAULT_HT = 2;
		public static final int POLLQUESTION_FONTSIZE = 16;
		public static final int PAGERBUTTON_WIDTH = 40;
		public static final int PAGERBUTTON_HEIGHT = 30;
		public static final int FV_FIELD_ICON_DIMENSION = 20;
		public static final int FV_TRACK_COLORBAND_THICKNESS = 4;
		public static final int FV_LEFT_MARGIN = 5;
		public static final int FV_TOP_ACTION_LABEL_WIDTH = 55;
		public static final int PT_TEXT_COLORED_FONTSIZE = 20;

		public class Button {
			/**
			 * A double, unlike the int constants around it. 0.33 is about one third. Button is a
			 * non-static inner class, yet this compile-time constant needs no instance.
			 */
			public static final double WIDTH_REDUCTION_FACTOR = 0.33;
		}
	}

	public static class Orientation {
		/**
		 * Integer codes for the two orientations, 0 and 1. Code that compares them depends on
		 * these exact values.
		 */
		public static final int Landscape = 0;
		public static final int Portrait = 1;
	}

	public static class DateConstants {
		// Title constants
		public static final String TIME = "Change Time";
		/**
		 * Titles for the date, time and date-time pickers. TWELVE, AM and PM are plain values, and
		 * nothing in this class converts hours.
		 */
		public static final String DATE = "Change Date";
		public static final String DATETIME = "Change Date Time";
		public static final String TWELVEPM = "12:00 PM";
		public static final String AM = "AM";
		public static final String PM = "PM";
		public static final int TWELVE = 12;
		public static final String HRS = "";

	}

	/**
	 * Gives readable names to the app's generated R ids. Some entries are static final fields,
	 * copied when their nested class is first loaded. Others are methods that read R on each call.
	 * Both kinds give the same int that R holds.
	 */
	public static final class CustomR {

		public static final class layout {

			/**
			 * Field entry; it is copied from R when CustomR.layout is first used.
			 */
			public static final int simple_spinner_item = R.layout.simple_spinner_item;

			public static final int simple_spinner_dropdown_item = R.layout.simple_spinner_dropdown_item;

			public static final int vertical_separator() {
				return R.layout.separator;
			}

			public static final int horizontal_separator() {
				return R.layout.horiz_separator;
			}

			public static final int action_view() {
				return R.layout.action_view;
			}

			public static final int action_item_horizontal() {
				return R.layout.action_item_horizontal;
			}

			public static final int action_item_vertical() {
				return R.layout.action_item_vertical;
			}

			public static final int popup_vertical() {
				return R.layout.popup_vertical;
			}

			public static final int popup_horizontal() {
				return R.layout.popup_horizontal;
			}

			public static final int list_view_indexed() {
				return R.layout.list_view_indexed;
			}

			public static final int tabs_bg() {
				return R.layout.tabs_bg;
			}

			public static final int tabhost() {
				return R.layout.tabhost;
			}

			public static final int gridmenulayout() {
				return R.layout.gridmenulayout;
			}

			public static final int homegridmenu() {
				return R.layout.homegridmenu;
			}

			public static final int livePollLayout() {
				return R.layout.livepoll;
			}

			public static final int pager() {
				return R.layout.pager;
			}

			public static final int optionButtonLayout() {
				return R.layout.option_button;
			}

			public static final int seachcontrol() {
				return R.layout.seachcontrol;
			}

			public static final int advanced_search_view() {
				return R.layout.advanced_search_view;
			}

			public static final int condition_title_list_item = R.layout.condition_title_list_item;

			public static final int condition_option_list_item = R.layout.condition_option_list_item;

			public static final int list_position() {
				return R.layout.list_position;
			}

			public static final int maplayout() {
				return R.layout.maplayout;
			}

			public static final int check_in_dialog = R.layout.checkin_dialog;

			public static final int number_picker() {
				return R.layout.number_picker;
			}

			public static final int number_picker_edit() {
				return R.layout.number_picker_edit;
			}

			public static final int mapsdialog() {
				return R.layout.mapsdialog;
			}

			public static final int offlinedocumentdialog() {
				return R.layout.offline_document_dialog;
			}

			public static final int settingsdialog() {
				return R.layout.settingsdialog;
			}
		}

		public static final class string {

			public static final int RenvoliaStore_onCreate() {
				return R.string.RenvoliaStore_onCreate;
			}

			public static final int RenvoliaStore_onUpgrade() {
				return R.string.RenvoliaStore_onUpgrade;
			}

			/**
			 * Resources.getBoolean yields the testBuild flag, which is turned into text and
			 * compared with "true". For example true becomes "true", which gives true, so the
			 * result equals the flag. It goes through ADDApp's current activity and is read again
			 * on every Path.setPath call.
			 */
			public static final boolean test_Build() {
				return Boolean.toString(ADDApp.getTheApp().getActivity().getResources().getBoolean(R.bool.testBuild))
						.equalsIgnoreCase("true");
			}

			public static final int work_connected() {
				return R.string.work_connected;
			}

			public static final int work_disconnected() {
				return R.string.work_disconnected;
			}

			public static final int enable_periodic_sync() {
				return R.string.enable_periodic_sync;
			}

			public static final int disable_periodic_sync() {
				return R.string.disable_periodic_sync;
			}

			public static final int app_name() {
				return R.string.app_name;
			}
		}

		public static final class id {

			public static final int image_btn_search() {
				return R.id.image_btn_search;
			}

			public static final int search_editbox() {
				return R.id.search_editbox;
			}

			/**
			 * Returns the same id as ItemLayout below, so the two names can be used
			 * interchangeably.
			 */
			public static final int gridViewItem() {
				return R.id.ItemLayout;
			}

			public static final int listviewindexed() {
				return R.id.listviewindexed;
			}

			public static final int listImageTagKey() {
				return R.id.ListImageTagKey;
			}

			public static final int circularView() {
				return R.id.circularView;
			}

			public static final int optButton() {
				return R.id.optButton;
			}

			public static final int optText() {
				return R.id.optText;
			}

			public static final int colorBandWx() {
				return R.id.colorBandWx;
			}

			public static final int menuItemLabel() {
				return R.id.menuItemLabel;
			}

			public static final int menuItemImage() {
				return R.id.menuItemImage;
			}

			public static final int tabsText() {
				return R.id.tabsText;
			}

			public static final int TextViewNotification() {
				return R.id.TextViewNotification;
			}

			public static final int action_item_image() {
				return R.id.action_item_image;
			}

			/**
			 * The name differs from the resource name; it maps to iv_icon, and actionItemTitle
			 * maps to tv_title.
			 */
			public static final int actionItemIcon() {
				return R.id.iv_icon;
			}

			public static final int actionItemTitle() {
				return R.id.tv_title;
			}

			public static final int action_item_text() {
				return R.id.action_item_text;
			}

			public static final int popup_arrowup() {
				return R.id.arrow_up;
			}

			public static final int popup_arrowdown() {
				return R.id.arrow_down;
			}

			public static final int popupTracks() {
				return R.id.tracks;
			}

			public static final int ButtonNext() {
				return R.id.ButtonNext;
			}

			public static final int ButtonPrev() {
				return R.id.ButtonPrev;
			}

			public static final int popupScroller() {
				return R.id.scroller;
			}

			public static final int TRPager() {
				return R.id.TRPager;
			}

			public static final int TextView01() {
				return R.id.TextView01;
			}

			public static final int map_view() {
				return R.id.map_view;
			}

			public static final int MenuImage() {
				return R.id.MenuImage;
			}

			public static final int ListImage() {
				return R.id.ListImage;
			}

			public static final int ItemLayout() {
				return R.id.ItemLayout;
			}

			public static final int ImageTitleHeader() {
				return R.id.ImageTitleHeader;
			}

			public static final int ItemData() {
				return R.id.ItemData;
			}

			public static final int homegridmenu() {
				return R.id.homegridmenu;
			}

			public static final int increment() {
				return R.id.increment;
			}

			public static final int decrement() {
				return R.id.decrement;
			}

			public static final int myLocationText() {
				return R.id.myLocationText;
			}

			public static final int timepicker_input() {
				return R.id.timepicker_input;
			}

			/**
			 * Ids for the scrolling date header. They are grouped by view but come from the same
			 * flat R.id space.
			 */
			public static class ScrollViewHeader {
				public static final int vpFilter() {
					return R.id.VPfilter;
				}

				public static final int scrollHeader() {
					return R.id.ScrollHeader;
				}

				public static final int hsView() {
					return R.id.HSView;
				}

				public static final int centerBar() {
					return R.id.CenterBar;
				}

				public static final int hsvEndOffset() {
					return R.id.HSVEndOffset;
				}

				public static final int hsvStartOffset() {
					return R.id.HSVStartOffset;
				}

				public static final int scrollLayout() {
					return R.id.ScrollLayout;
				}

				public static final int imgFloorPlan() {
					return R.id.ImgFloorPlan;
				}

			}

			public static class ListView {
				/**
				 * Id for the header view of an indexed list.
				 */
				public static final int listViewHeader() {
					return R.id.ListViewHeader;
				}
			}

			public static class MapsDialog {
				/**
				 * Button and text ids inside the maps dialog; the cancel id is mapcancelButton,
				 * not the shared cancelButton.
				 */
				public static final int locationButton() {
					return R.id.locationButton;
				}

				public static final int directionButton() {
					return R.id.directionButton;
				}

				public static final int Explanation() {
					return R.id.mapexplanation;
				}

				public static final int cancelButton() {
					return R.id.mapcancelButton;
				}
			}

			public static class DocumentDownloadDialog {
				public static final int openDocButton() {
					return R.id.openDocButton;
				}

				/**
				 * DocumentDownloadDialog and SettingsDialog both return R.id.cancelButton, so each
				 * dialog's own layout decides which view that id finds.
				 */
				public static final int cancelButton() {
					return R.id.cancelButton;
				}

				public static final int downloadDocButton() {
					return R.id.downloadDocButton;
				}

				public static final int deleteButton() {
					return R.id.deleteDocButton;
				}

				public static final int emailDocButton() {
					return R.id.emailDocButton;
				}
			}

			public static class SettingsDialog {
				public static final int Explanation() {
					return R.id.explanation;
				}

				public static final int cancelButton() {
					return R.id.cancelButton;
				}

				public static final int syncnowButton() {
					return R.id.syncnowButton;
				}

				public static final int autosyncButton() {
					return R.id.autosyncButton;
				}

				public static final int connectionButton() {
					return R.id.connectionButton;
				}
			}

			/** Advanced Search **/
			public static final int btnAdvSearch = R.id.btnAdvSearch;
			/**
			 * Advanced-search ids are static fields, so they are fixed when CustomR.id is first
			 * loaded.
			 */
			public static final int advSearchConditionList = R.id.advSearchConditionList;

			public static final int btnAdvSearchClear = R.id.btnAdvSearchClear;

			/** Check in start **/
			public static final int checkin_txt_input = R.id.txt_input;
			/**
			 * Check-in dialog ids. Their names gain a checkin_ prefix, but the R names stay short:
			 * txt_input, btn_okay, btn_cancel.
			 */
			public static final int checkin_btn_okay = R.id.btn_okay;
			public static final int checkin_btn_cancel = R.id.btn_cancel;
			/** Check in end **/

			/** Notification start **/
			public static final int CK_notifId() {
				// Notification view ids, each prefixed CK_ while the R names are notifId, msg and
				// anc.
				return R.id.notifId;
			}

			public static final int CK_msgId() {
				return R.id.msg;
			}

			public static final int CK_ancId() {
				return R.id.anc;
			}
			/** Notification end **/

			public static final int GetMasterEventID() {
				// Reads the resource as text through the current activity and parses it with
				// Integer.parseInt, which throws NumberFormatException unless the text is a plain
				// decimal number.
				return Integer.parseInt(ADDApp.getTheApp().getActivity().getString(R.integer.BEE_Master_Event_ID));
			}

			public static final boolean IsStandaloneEventApp() {
				// Each of these flags is read from resources on every call through ADDApp's
				// current activity, so the value is not cached here.
				return ADDApp.getTheApp().getActivity().getResources()
						.getBoolean(R.bool.BEE_Standalone_Event_App);
			}

			public static final boolean IsAppAnonymousLogin() {
				return ADDApp.getTheApp().getActivity().getResources().getBoolean(R.bool.APP_ANONYMOUS_LOGIN);
			}

			public static final boolean IsappAllowRegister() {
				return ADDApp.getTheApp().getActivity().getResources().getBoolean(R.bool.APP_ALLOW_REGISTER);
			}

		}

		public static final class style {
			public static final int ADDTheme() {
				// Id of the app theme resource, not the theme itself.
				return R.style.ADDTheme;
			}
		}

		public static final class attr {
		}

		public static final class color {
			public static final int bright_text_dark_focused() {
				return R.color.bright_text_dark_focused;
			}
		}

		public static final class integer {
			/**
			 * Returns the resource id, not the column count; the count comes from resolving that
			 * id through Resources.
			 */
			public static final int noOfColumns() {
				return R.integer.noOfColumns;
			}
		}
	}
}
