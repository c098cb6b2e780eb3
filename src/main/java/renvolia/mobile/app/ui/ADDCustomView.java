/*
 * Turns a scanned QR code into instance data for the surrounding composite. showView either opens
 * the camera activity or shows a settings panel. When the scan comes back, Notify parses it
 * according to the composite's "ScanType" value and stores the result in scannedInstData. It then
 * calls _composite.notifyAction, and the composite reads that data back through getInstanceData.
 * _id and scannedInstData are shared by the scan handling, getValue and getInstanceData, so each
 * new scan overwrites what the previous one left.
 */
package renvolia.mobile.app.ui;

import android.content.Intent;
import android.text.TextUtils;

import renvolia.mobile.app.ADDApp;
import renvolia.mobile.app.ADDCamera;
import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.app.ADDScreenActivity;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.composite.IDevCustomView;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.CustomView;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Arrays;
import java.util.Vector;
import java.util.regex.Pattern;

public class ADDCustomView extends ADDComposite implements IDevCustomView {

	/**
	 * Latest scanned or resolved code. showView empties it when the camera opens, and getValue
	 * returns it.
	 */
	private String _id = "";
	/**
	 * Stays null until a scan has been parsed. After that, each parse replaces it with fresh
	 * instance data.
	 */
	DAOInstanceData scannedInstData = null;
	static int FID_VENDOR_EXTID_EXISTS = 12001765; // use this fid to resolve the
													// external id
	static int FID_MC_ADD_VIRTUAL_LEAD = 12001766;

	public ADDCustomView(IDevContainer container, int id) {
		super(container, id);
	}

	@Override
	public void showView(CustomView cview) {
		// Component id 1 opens the camera and id 2 builds a settings panel; any other id does
		// nothing.
		if (cview.GetComponentId() == 1) {
			Intent intent = new Intent(ADDApp.getTheApp(), ADDCamera.class);
			// The key returned by ADDMainScreen.put travels as the "id" extra, so the camera
			// activity can refer back to this view.
			intent.putExtra("id", ADDMainScreen.put(this));

			ADDScreenActivity._currentActivity.startActivity(intent);
			_id = "";
		} else if (cview.GetComponentId() == 2) {
			// Builds a new panel with id -1 each time, fills it with settings and adds it to the
			// container.
			_panel = new ADDPanel((ADDContainer) _container, -1);
			ADDSettings set = new ADDSettings();
			set.Show(_panel);
			((ADDContainer) _container).addPanel(_panel);
		}
	}

	@Override
	public String getValue(String prop) {
		// Ignores prop and always returns the current _id.
		return _id;
	}


	/**
	 * Builds instance data from the composite's own object type and instance id, with a single
	 * property 1200007315 that holds _id. It runs even when _id is empty.
	 */
	private void prepareSimpleInstanceData() {
		DAOInstanceData instData = new DAOInstanceData();

		// Get the Object Type from Composite Instance
		instData.ObjectType = _composite.getObjectType();

		// Get the Object Instance Id from Composite Instance
		instData.InstanceId = _composite.getInstanceId();

		instData.DataList = new Vector<DAOPropertyData>();

		DAOPropertyData daoPropData;

		daoPropData = new DAOPropertyData(1200007315, "", _id);
		instData.DataList.add(daoPropData);

		instData.RecordList = null;
		scannedInstData = instData;


	}

	@Override
	public boolean validateFields() {
		return true;
	}

	/**
	 * Only event 0 parses a scan, and only when extraInfo equals "QR_CODE" ignoring case. The
	 * session branch and the catch-all branch do not return, so the lead and SHQRCode checks still
	 * run after them. Every path except SHQRCode finishes _activity at the end.
	 */
	public void Notify(int AEventID, String AValue, String extraInfo) {

		if (AEventID == 0) {
			if (_composite.getCDValue("ScanType", "")
					.compareToIgnoreCase("session") == 0) {
				if (extraInfo.compareToIgnoreCase("QR_CODE") == 0) {
					try {
						// _id takes the raw value before the empty check, so an empty scan leaves
						// _id empty.
						_id = AValue;
						if (AValue.compareTo("") == 0) {

							ADDApp.getTheApp().GetDeviceFactory()
									.GetConfirmation()
									.showStatus("Unable to retrieve information. Please check the code you are scanning.");
						} else {

							DAOInstanceData instData = new DAOInstanceData();
							instData.DataList = new Vector<DAOPropertyData>();
							// Object type and instance id come from numeric strings held by the
							// LM. A non-numeric value throws inside the try, and this branch then
							// ends without notifying.
							instData.ObjectType = Integer
									.parseInt(Application.getTheLM().getData(
											1200007203));


							instData.InstanceId = Integer
									.parseInt(Application.getTheLM().getData(
											1200007207));
							DAOPropertyData daoPropData;

							daoPropData = new DAOPropertyData(2300537, "", _id);
							instData.DataList.add(daoPropData);

							instData.RecordList = null;
							scannedInstData = instData;
							_composite.notifyAction(Integer
									.toString(13000510));
						}
					} catch (Exception e) {
					}
				}
			} else if (_composite.getCDValue("ScanType", "")
					.compareToIgnoreCase("lead") != 0
					&& _composite.getCDValue("ScanType", "")
							.compareToIgnoreCase("SHQRCode") != 0
					&& extraInfo.compareToIgnoreCase("QR_CODE") == 0) {
				try {
					String t = "EMAIL:";
					int index = AValue.indexOf(t);
					if (index != -1) {
						String str = AValue.substring(index + t.length());
						_id = str.substring(0, str.indexOf(";"));
					}

					// This runs after the email case, so a code holding both markers takes its id
					// from the filter. An empty filter result clears _id.
					t = "ResolveExhibitor.aspx?l=";
					index = AValue.indexOf(t);
					if (index != -1) {
						String str = AValue.substring(index + t.length());
						Vector<Object> ps = new Vector<Object>();
						ps.add(str);

						DAOInstanceData retval = FilterRequestLocal
								.RunFilter(
										ADDCustomView.FID_VENDOR_EXTID_EXISTS,
										ps, _composite.GetLayout()
												.getEventId());
						String s = FilterRequestLocal
								.GetReturnValue(retval);
						if (s.compareTo("") == 0) {
							_id = "";
						} else {
							_id = s;
						}
					}
				} catch (Exception e2) {
				}
				prepareSimpleInstanceData();
				// An empty _id only shows a status message. Any other _id is sent to
				// AddToVirtualLead and triggers action 17.
				if (_id.compareTo("") == 0) {
					ADDApp.getTheApp()
							.GetDeviceFactory()
							.GetConfirmation()
							.showStatus(
									"Unable to retrieve information. Please check the code you are scanning.");

				} else {
					AddToVirtualLead(_id);
					_composite.notifyAction(17, "");

				}
			}
			// The prefix is read on every event 0, although only the lead and SHQRCode branches
			// use it.
			String SHQRCodePreFix = StoreMgr.getGlobalConfig(_composite
					.GetLayout().getEventId()).GetMCSHQRCodePreFix();
			if (_composite.getCDValue("ScanType", "")
					.compareToIgnoreCase("lead") == 0) {
				if (extraInfo.compareToIgnoreCase("QR_CODE") == 0) {
					_id = AValue;
					// "^" is quoted because the split expression is a regex. For example,
					// "ID=77^Ann^Lee^Acme" splits into four parts.
					String[] parts = TextUtils
							.split(AValue, Pattern.quote("^"));

					// check inside parts[0] for the constant, if that matches
					// then clear parts.
					if (parts[0].startsWith(SHQRCodePreFix)) {
						// A code that starts with the prefix is skipped. The empty array means no
						// instance data is built and no action is sent.
						parts = new String[0];
					}

					if (parts != null && parts.length > 0) {
						DAOInstanceData instData = new DAOInstanceData();
						instData.DataList = new Vector<DAOPropertyData>();
						for (int i = 0; i < parts.length; i++) {
							String varValue = parts[i];
							int piid; // Property Instance ID
							// Position decides the property: indexes 0 to 6 map to the ids below,
							// and later parts get -1 and are dropped.
							if (0 == i) {
								String nameValue[] = TextUtils.split(varValue,
										"=");

								// "ID=77" becomes "77". A part without exactly one "=" is kept
								// whole.
								if (nameValue != null && nameValue.length == 2) {
									varValue = nameValue[1];

								}
								piid = 1200007315; // external id

							} else if (1 == i) {
								piid = 1200007309; // first name

							} else if (2 == i) {
								piid = 1200007310; // last name

							}

							else if (3 == i) {
								piid = 1200007313; // company

							}

							else if (4 == i) {
								piid = 1200007320; // title

							}
							else if (5 == i) {
								piid = 1200007312; // email

							}
							else if (6 == i) {
								piid = 1200007311; // country

							}

							else {
								piid = -1;
							}

							if (piid > 0) {
								DAOPropertyData daoPropData1;
								daoPropData1 = new DAOPropertyData(piid, null,
										varValue);
								instData.DataList.add(daoPropData1);

							}

						}

						scannedInstData = instData;
						// When the LM's object type equals 23003, the session track load flag is
						// set before the action fires.
						if (23003 == Integer
								.parseInt(Application.getTheLM().getData(
										1200007203))) {
							Application.setFlagForSessionTrackLoad(true);
						}
						_composite.notifyAction(Integer
								.toString(12000617));

					}
				}
			}
			if (_composite.getCDValue("ScanType", "")
					.compareToIgnoreCase("SHQRCode") == 0) {
				if (extraInfo.compareToIgnoreCase("QR_CODE") == 0) {
					_id = AValue;
					// The text is split on a literal "|". For example, "<prefix>|45.1|-73.5"
					// yields latitude 45.1 and longitude -73.5.
					String[] parts = TextUtils.split(AValue,
							Pattern.quote("|"));

					// check inside parts[0] for the constant, if that does not
					// match then clear parts.
					if (!parts[0].startsWith(SHQRCodePreFix)) {
						Arrays.fill(parts, null);

					}

					if (parts != null && parts.length > 0) {
						DAOInstanceData instData = new DAOInstanceData();
						instData.DataList = new Vector<DAOPropertyData>();
						for (int i = 0; i < parts.length; i++) {
							String varValue = parts[i];
							int piid; // Property Instance ID
							
							// Two separate ifs set the id: index 1 gives latitude, and the second
							// if replaces -1 with longitude for index 2. Index 0 and any index
							// above 2 are ignored.
							if (1 == i) {
								piid = 1200020702; // latitude

							}
							else{
								piid = -1;
							}
						
							if (2 == i) {
								piid = 1200020703; // longitude
							

							}
							if (piid > 0) {
								DAOPropertyData daoPropData1;
								daoPropData1 = new DAOPropertyData(piid, null,
										varValue);
								instData.DataList.add(daoPropData1);

							}
						}

						scannedInstData = instData;
						_composite.notifyAction(Integer
								.toString(13000022));

					}

				}
				// back to landing screen.
				Application.getTheLM().goBack(true);
				// Returning here skips _activity.finish, because goBack has already navigated to
				// the landing screen.
				return;

			}

		}

		// Reached for events other than 0 and after the session, catch-all and lead branches.
		_activity.finish();
	}

	/**
	 * Sends the code with the type value "32" to the virtual-lead filter. Failures are printed and
	 * traced but not rethrown, so Notify continues regardless.
	 */
	public void AddToVirtualLead(String code) {
		try {
			Vector<Object> params = new Vector<Object>();
			params.add(code);
			params.add("32"); // Barcode
			FilterRequestLocal
					.RunFilter(FID_MC_ADD_VIRTUAL_LEAD, params, _composite
							.GetLayout().getEventId());
		} catch (Exception ex) {
			ex.printStackTrace();
			Trace.WriteInfo("ADDCustomView.Notify", ex.getMessage());
		}
	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void setDirty(boolean state) {
	}

	@Override
	public void addLink(String url) {
	}

	@Override
	public void setValue(String key, String value) {

	}

	@Override
	public void addAction(String text, String style, int actionId) {
	}

	@Override
	public void addHeader(String text, String style) {
	}

	@Override
	public void createActionPanel(IDevContainer container) {

	}

	@Override
	public DAOInstanceData getInstanceData(boolean fullMode) {
		// Todo Full Mode
		return scannedInstData;
	}

}
