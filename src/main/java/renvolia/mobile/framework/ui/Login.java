/*
 * A login form view that renders its fields, adds fixed sign-in, optional reset-password and
 * support actions ahead of the composite's own actions, and sends the entered or stored
 * credentials to the server. Values are matched to the group's login scheme mapping by usage type:
 * 1 username, 2 or 4 password or serial number, 5 device or event value. The server's reply comes
 * back through Notify into handleLogin. On success, an optional terms dialog may gate the final
 * step, which persists credentials, stores the token, user id and home layout, and reports the
 * login to Application. All stored state is keyed by the layout's event id.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.Constants;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ErrorObject;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.ICallBack;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.IDevTAndC;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOCompositeAction;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOLoginSchemeMapping;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.HashMap;
import java.util.Vector;

public class Login extends FormView implements INotify
{

	/**
	 * Link text drawn above the actions; set by LoadLoginCompData with its URL placeholder already
	 * replaced.
	 */
	private String _MCAlternateLink;
	/**
	 * Records whether the latest DoLogin used stored credentials (true) or form input (false).
	 */
	boolean _autoLogin = false;
	/**
	 * Read from the "ResetPassword" composite data; when true, ReRender adds the -8 action.
	 */
	boolean _showResetPassword = false;
	
	public Login() {
		
	}
	
	public Login(Layout layout, LayoutCell layoutCell,
		DAOADTComposite daoADTComposite) 
	{
		super(layout, layoutCell, daoADTComposite);
	}


	@Override
	public Composite Clone(Layout layout, LayoutCell layoutCell) 
	{
		// The clone shares the same composite metadata object and takes the new layout and cell;
		// its link and flag fields start at defaults until Render reloads them.
		Login e = new Login();
		e._daoADTComposite = _daoADTComposite;
		e._layout = layout;
		e._layoutCell = layoutCell;
		
		return e;

	}

	/*
	 * return true/false if there is data stored for an instance id
	 */
	private boolean isCredentialPresent(DAOInstanceData ds) 
	{
		// Only the first property decides, and a whitespace-only value counts as absent.
		if (ds != null && ds.DataList != null) 
		{
			DAOPropertyData dp = (DAOPropertyData)ds.DataList.elementAt(0);
			if(dp != null && dp.Value != null && dp.Value.trim().length() > 0)
				return true;
		}
		return false;
	}

	
	@Override
	public void Render(Vector v) 
	{

		// Meta must be a DAOADTGroup; any other type fails this cast before anything is drawn.
		_group = (DAOADTGroup)_daoADTComposite.Meta;
	
		// Loaded before ReRender so the link and reset flag are in place when actions are drawn.
		LoadLoginCompData();
		
		try
		{
			DAOInstanceData id = GetLoginCredential();
			
			//check if credential is present for the eventid of login layout.. else ReRender
			if (isCredentialPresent(id))
			{
				// Both branches end in ReRender; stored credentials only add a getPostLoginLayout
				// call when the event needs on-demand login and loggedInForEvent returns 0, and no
				// login request is sent from here.
				if(Application.eventNeedsOnDemandLogin(_layout.getEventId()) && Application.loggedInForEvent(_layout.getEventId()) == 0) //special case where its need not be auto logged in and its not logged in
				{
					Application.getTheLM().getPostLoginLayout();
				}
				ReRender(null);
			} else {
				ReRender(null);

			}

		}catch (Exception e) {
			// Failures are passed to InnerException, which may leave the form undrawn.
			RenvoliaException.InnerException(e);
		}
	
	}
	
public void ReRender(Vector v) {
		
		
		//------ Save Actions
		DAOCompositeAction[] actions = _daoADTComposite.Composite.CompositeActions;
		// Clearing the composite actions makes the base render draw none, so the fixed actions
		// below come first; the saved array is put back afterwards.
		_daoADTComposite.Composite.CompositeActions= null;
		
		//-- Invoke FormView render without Actions (so the links and fixed actions are placed before the composite actions)
		super.Render(v);
		
		//Draw any Link Objects
		String mcAlternateLink = _MCAlternateLink;		
		// The link is only added when the loaded value is non-null and not empty.
		if (null != mcAlternateLink && mcAlternateLink != "") {
			_devComposite.addLink(_MCAlternateLink);
		}
			
		// Negative ids are local actions handled in notifyAction: -8 and -100 have their own
		// branches, while -5 falls to the default branch, which performs the login.
		_devComposite.addAction("Sign In", null, -5);
	
		if(_showResetPassword)
		{
			_devComposite.addAction("Reset Password", null, -8);
		}
		
		// contact support
		_devComposite.addAction("Renvolia Support", null, -100);

		//-----Restore
		_daoADTComposite.Composite.CompositeActions = actions;
		
		//handle actions - fall back to the action's own name when the composite action has none
		if (actions != null && actions.length > 0) {
			// A composite action with a null or empty name takes the name of the entry in Actions
			// with the same id; for example, ActionId 7 with no name uses the name of Actions
			// entry 7, and if none matches the name stays null or empty.
			for(int i=0; i<actions.length; i++) {
				String compositeActionName = actions[i].Name;
				if(compositeActionName==null||compositeActionName.equalsIgnoreCase("")){
				for(int j=0; j<_daoADTComposite.Actions.length; j++) {
					if(_daoADTComposite.Actions[j].Id == actions[i].ActionId){
						compositeActionName = _daoADTComposite.Actions[j].Name;
						break;
					}
				}
				}

				_devComposite.addAction(compositeActionName, null, actions[i].ActionId);
				
			}
		}
	
		
		// Redrawn once, after every action has been added.
		_devComposite.redrawActions();
		
		// Marks the login form as shown ("1") for this event.
		Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_LOGIN_DISPLAYED, "1", _layout.getEventId());
	}

	public void LoadLoginCompData()
	{
		// Defaults apply when the composite data lacks a key: no reset action and an empty link.
		this._showResetPassword = getCDValue("ResetPassword", false);
		_MCAlternateLink = getCDValue("MCAlternateLink", "");
		// Only the first occurrence of the literal text "ConstantString.STR_URL" is replaced with
		// the configured URL.
		_MCAlternateLink = Utilities.replaceFirst(_MCAlternateLink,
				"ConstantString.STR_URL", ConfigStrings.STR_URL);
	
	}


	@Override
	public void Notify(ExecutionContext ec, Response r) 
	{
		// The cookie must be the Cookie built in DoLogin; replies whose method is not
		// "EZREADER_LOGIN" are ignored.
		Cookie c = (Cookie)ec.getCookie();
		String m = c.getMethod();		
		if(m.equals("EZREADER_LOGIN"))
			handleLogin(r,c);		
	}
	
	@Override
	public void notifyAction(int a, Object oData) {
		// -8 loads layout 12000834 for this event, -100 opens the device support chat, and
		// 12000549 goes to the base class; every other id, including sign-in (-5) and composite
		// action ids, validates the form and logs in with the entered values.
		if(a==-8){ //reset password
			try{
				Application.getTheLM().Load(12000834, null,_layout.getEventId());
				
			
			}catch (RenvoliaException e) {
				RenvoliaException.InnerException(e);
				e.printStackTrace();
			}
		}
		else if(a==-100){ //contact support
			Application.getTheApp().GetDeviceFactory().GetUtil().launchZendeskChat();
		}
		else if(a == 12000549)
		{
			super.notifyAction(a, oData);
		}
		else
		{
			this.validateMandatoryFields();
			this.DoLogin(false);
		}

	}

	@Override
	protected boolean validateMandatoryFields()
	{
		// Delegates unchanged to the base validation.
		return super.validateMandatoryFields();
	}
	
	@Override
	protected DAOInstanceData getInstanceData(boolean validateMandatory) 
	{
		
		//call super.getId
		DAOInstanceData idTmp = super.getInstanceData(validateMandatory); //ignore this data set - futher processed... - as stores id
		DAOInstanceData id = new DAOInstanceData(); //ignore this data set - futher processed...
		id.InstanceId 	= _daoADTComposite.Composite.DataSource;
				
		// A fresh instance keyed by the composite's data source receives only the mapped values.
		DAOInstanceData idOut = new DAOInstanceData();
		idOut.InstanceId = _daoADTComposite.Composite.DataSource;
		idOut.DataList = new Vector<DAOPropertyData>();	
		
		DAOADTGroup group = (DAOADTGroup)_daoADTComposite.Meta;
		DAOLoginSchemeMapping[] lsm	= group.LoginSchemeMapping;
		// The output gets one entry for each pair of field and mapping entry with the same
		// property id, in field order. For example, with fields A, B and C and mappings for A
		// (type 1) and C (type 2), the output is [A, C], and B is dropped. A match with an
		// unhandled usage type is added with a null value.
		if (group != null && group.Fields != null) {
			//gets applcable fields from Layout.
			for (int i=0; i< group.Fields.length; i++) {
				DAOADTGroupProperty property = group.Fields[i];
				for(int j=0; j < lsm.length; j++){
					String line = null;
					if(property.Id==lsm[j].PropertyId){
						if(lsm[j].PropUsageType == 1){ //username
							// The first form entry with this property id supplies the value; if
							// there is none, the value stays null.
							for(int k=0; k<idTmp.DataList.size(); k++){
								DAOPropertyData propData = (DAOPropertyData)idTmp.DataList.elementAt(k);
								if(propData.Id==property.Id){
									line = propData.Value;
									break;
								}
							}
						}
						else if(lsm[j].PropUsageType == 2 || lsm[j].PropUsageType == 4){ //password or serial no
							for(int m=0; m<idTmp.DataList.size(); m++){
								DAOPropertyData propData1 = (DAOPropertyData)idTmp.DataList.elementAt(m);
								if(propData1.Id==property.Id){
									line = propData1.Value;
									break;
								}
							}
						}
						else if(lsm[j].PropUsageType == 5){ //conditionally auto-populate device-id... if its not provided by the form
							for(int k1=0; k1<idTmp.DataList.size(); k1++){
								DAOPropertyData propData = (DAOPropertyData)idTmp.DataList.elementAt(k1);
								if(propData.Id==property.Id){
									line = propData.Value;
									break;
								}
							}
							// When the form gave no value, property 2300306 takes the device IMEI
							// id and 2300304 the layout's event id as a decimal string; any other
							// id stays empty.
							if(line == null || line == ""){//not found - get from deviceInfo
								if(property.Id == 2300306){//DEVICEID
									line= Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
								}
								if(property.Id == 2300304){//event-id
									line= Integer.toString(_layout.getEventId());
								}
								
							}
							
						}

						idOut.DataList.addElement(new DAOPropertyData(property.Id, property.Path, line));

					}
				}
			}
		}
		return idOut;						
	}
	
	public void DoLogin(boolean autoLogin) 
	{
		_autoLogin = autoLogin;
		
		//Save using direct properties
		DAOInstanceData data = null;
		// Form input is validated; the stored path returns null when the last login status is
		// "Failed", and that null is then sent as the data.
		if(!autoLogin){
			data = getInstanceData(true);
		}else{ //use the stored credentials
			data = GetLoginCredential();
		}
		// The method name "EZREADER_LOGIN" is what Notify matches to route the server reply back
		// to handleLogin.
		Cookie c = new Cookie("EZREADER_LOGIN", null, data, _layout.getEventId());
		try{
			//hit server

			CommMgr.execute(true, c, "EZREADER_LOGIN", this, new Object[]{data, "app"});
			
		}catch(Exception e){
			RenvoliaException.InnerException(e);
			e.printStackTrace();
		}

	}
	/**
	 * Gives the anonymous terms callback a named abstract base type.
	 */
	abstract class MyCallBack implements ICallBack {
	}
	
	private void handleLogin(Response r, Cookie c) 
	{
		//replies from server
		ErrorObject e = r.getError();
		
		HashMap ret = new HashMap();
		// A transport error shows a generic message, and a non-zero server code shows the server's
		// message; neither path stores any credentials or token.
		if(e.getErrorCode() != 0){
			Confirmation.showStatus("Login failed.");
			return;
		}
		else
		{
			DAOAuthResult daoAuthRes = (DAOAuthResult)r.getRetObject();
			
			if(daoAuthRes.ErrorCode!=0){
				Confirmation.showStatus(daoAuthRes.ErrorMsg);
				return;
			}
			
			ret = ActionRequestLocal.getEventAttributes(_layout.getEventId());
			//Check for TnC made by the user
			String tncSkip = Application.getTheConfigMgr().getValue(Constants.ConfigId.CONFIG_ID_TERMSNCONDITION, _layout.getEventId());
			
			// Config value "1" skips the terms step; otherwise terms are shown only when the event
			// attribute TNCTITLE is non-empty.
			if(tncSkip != null && tncSkip != "" && tncSkip.equals("1")){
				//tnc is bypassed by setting - continue to handleLogin
				handleLogin(daoAuthRes, c, (DAOInstanceData)c.getContext2());
			}else{		
				String tnctitle = "";
				// TNCTITLE is read only when the event has any attributes; otherwise the title
				// stays empty.
				if(!ret.isEmpty())
					tnctitle = ret.get("TNCTITLE").toString();
				if(tnctitle != "" && tnctitle.length()>0){
					// Stored credentials are reset and the token is set before the dialog opens;
					// if the callback gets any value other than 1, the token is cleared to "" and
					// the login is not completed.
					StoreMgr.CredentialStore.Reset(StoreMgr.getDevStore(_layout.getEventId()));

					IDevTAndC tAndC = Application.getTheApp().GetDeviceFactory().GetTermsnConditions();
					tAndC.setCallback(new MyCallBack(){

						@Override
						public void Call(CallContext ctx, Object ret)
						{
							// On acceptance, credentials are rebuilt from the current form with
							// validation, not taken from the cookie.
							if (Integer.parseInt(ret.toString()) == 1) 
							{
								handleLogin(daoAuthRes, c, getInstanceData(true));
							}else{
								Application.setUserToken("", _layout.getEventId());
							}

						}
					});
					Application.setUserToken(daoAuthRes.Token, _layout.getEventId());
					tAndC.show();
				}else{
					//if tnc title is empty then continue to handleLogin
					handleLogin(daoAuthRes, c, (DAOInstanceData)c.getContext2());
				}
			}

		}
	}
	
	/**
	 * Final success step; the saved login data, token, user id, home layout and didLogin call are
	 * set in this order, so didLogin runs last.
	 */
	void handleLogin(DAOAuthResult daoAuthRes, Cookie c, DAOInstanceData instanceData){
		try{
			
			//stores the credentials into store for later use.
			PersistCredential(instanceData);
			// A failure while persisting credentials, storing the status or registering push is
			// reported, but the remaining steps still run.
			StoreMgr.CredentialStore.StoreLoginStatus("Success", StoreMgr.getDevStore(_layout.getEventId()));
			
			//handle Push Notification registration
			Application.getTheApp().handlePNRegRequest(0, "-1", daoAuthRes.UserId, _layout.getEventId());
		}
		catch(Exception ex){
			RenvoliaException.InnerException(ex);
		}
		
		//store the loginForm data so when login is fired in background using these credentials - the parameters can be made to match
		String loginFormData = ((DAOInstanceData)c.getContext2()).toJSONString();
		// The data sent with the login is saved as JSON so a later background login can send
		// matching parameters.
		Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA, loginFormData, _layout.getEventId());

		//set token into app object
		Application.setUserToken(daoAuthRes.Token, _layout.getEventId());
		//sets userId and loginAttr into app memory
		Application.setUserId(daoAuthRes.UserId, daoAuthRes.LoggedIn, _layout.getEventId());
		
		// Attendee type is always set to "11" here.
		Application.setAttendeeType("11", _layout.getEventId());
		
		StoreMgr.getAdMgr(_layout.getEventId()).Init(_layout.getEventId());//initiates any stored objects

		// The server's NextLayoutId becomes this event's home layout.
		Application.setHomeLayoutId(daoAuthRes.NextLayoutId, _layout.getEventId());
		
		Application.didLogin(_layout.getEventId());

	}

	
	
	/*
	 * Builds the login data from the stored credentials; returns null if the last login failed.
	 */
	public DAOInstanceData GetLoginCredential()
	{
		 // A stored status of "Failed" makes this return null instead of credentials.
		 boolean isFailed = StoreMgr.CredentialStore.LastLoginStatus(StoreMgr.getDevStore(_layout.getEventId())).compareTo("Failed") == 0;
		 DAOInstanceData id = null;
		if(!isFailed)
		{
			id = new DAOInstanceData();
			id.InstanceId 	= _daoADTComposite.Composite.DataSource;					
			id.DataList = new Vector<DAOPropertyData>();
			
			DAOADTGroup group = (DAOADTGroup)_daoADTComposite.Meta;
			DAOLoginSchemeMapping[] lsm	= group.LoginSchemeMapping;
			if (group != null && group.Fields != null) {
				for (int i=0; i< group.Fields.length; i++) {
					DAOADTGroupProperty property = group.Fields[i];
					// The same field-to-mapping pairing as getInstanceData, but values come from
					// the credential store, falling back to getTheLM().getData; for type 5, only
					// 2300306 and 2300304 get a value, and any other id gets null.
					for(int j=0; j < lsm.length; j++){
						String line = null;
						if(property.Id==lsm[j].PropertyId){
							if(lsm[j].PropUsageType == 1){ //username
								line =StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(_layout.getEventId()));
								if(line == null || line == ""){//not found - get from previous login..
									line= Application.getTheLM().getData(property.Id);
								}
							}
							else if(lsm[j].PropUsageType == 2 || lsm[j].PropUsageType == 4){ //password or serial no
								line=StoreMgr.CredentialStore.GetPassword(StoreMgr.getDevStore(_layout.getEventId()));
								if(line == null || line == ""){//not found - get from previous login..
									line= Application.getTheLM().getData(property.Id);
								}
							}
							else if(lsm[j].PropUsageType == 5){ //device id
								if(property.Id == 2300306){//DEVICEID
									line= Application.getTheApp().getDeviceInfo().getDeviceIMEIId();
								}
								if(property.Id == 2300304){//event-id
									line= Integer.toString(_layout.getEventId());
								}
							}
							id.DataList.addElement(new DAOPropertyData(property.Id, property.Path, line));
		
						}
					}
				}
			}
		}
		 
		return id;
	}
	
	/**
	 * Sets the status to "Failed", clears the token to "" and the user id to 0, and empties the
	 * stored user and password; the saved login data is kept.
	 */
	public static void resetCredentials(int eventId)
	{
		IDevStore devStore = StoreMgr.getDevStore(eventId);
		StoreMgr.CredentialStore.StoreLoginStatus("Failed", devStore);
		
		Application.setUserToken("", eventId);
		Application.setUserId(0, 0, eventId);
		StoreMgr.CredentialStore.StoreUser("", devStore);
		StoreMgr.CredentialStore.UpdatePassword(null, devStore);
	}

	/**
	 * Unlike resetCredentials, this sets the token to null, keeps the user id and also clears the
	 * saved login data.
	 */
	public static void invalidateUser(int eventId){
		IDevStore devStore = StoreMgr.getDevStore(eventId);
		Application.setUserToken(null, eventId);
		StoreMgr.CredentialStore.StoreLoginStatus("Failed", devStore);
		StoreMgr.CredentialStore.StoreUser("", devStore);
		StoreMgr.CredentialStore.UpdatePassword(null, devStore);
		
		Application.getTheConfigMgr().setValue(Constants.ConfigId.CONFIG_ID_LOGIN_DATA, null, eventId);
	}

	
	//stores the username and password from the given form data
	@Override
	public void PersistCredential(DAOInstanceData instanceData)
	{
		// For each entry matching a mapping, a username is stored with StoreUser and a password or
		// serial number with UpdatePassword; type 5 values are not stored, and if several entries
		// map to the same type, the last one written wins.
		DAOADTGroup group 			= (DAOADTGroup)_daoADTComposite.Meta;
		DAOLoginSchemeMapping[] lsm = group.LoginSchemeMapping;
		if( instanceData != null && instanceData.DataList != null) {
			for (int i=0; i< instanceData.DataList.size(); i++) {
				DAOPropertyData dp = (DAOPropertyData)instanceData.DataList.elementAt(i);
				for(int j=0; j < lsm.length; j++){
					if(dp.Id == lsm[j].PropertyId){
						if(lsm[j].PropUsageType == 1)
							StoreMgr.CredentialStore.StoreUser(dp.Value,StoreMgr.getDevStore(_layout.getEventId()));
						else if(lsm[j].PropUsageType == 2|| lsm[j].PropUsageType == 4)
							StoreMgr.CredentialStore.UpdatePassword(dp.Value,StoreMgr.getDevStore(_layout.getEventId()));
					}
				}
			
			}
		}
	}
	
}
