/*
 * Form view for changing the signed-in user's password. Render extends the group's fields through
 * EditGroupProperties: the login field becomes mandatory and read-only, the password field is
 * renamed "Old …", and two clones with ids -1 and -2 are appended for the new password and its
 * retype, with their positions recorded in the index fields. It then replaces the configured
 * actions with Save (-2) and Cancel (-3) and fills in the login id. On Save the entered data is
 * checked by validateMandatoryFields and ValidateData and sent by ChangePassword, and the response
 * comes back through Notify into HandleCallback. On success HandleCallback stores the new password
 * and notifies the layout.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOAuthResult;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOLoginSchemeMapping;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Vector;

/**
 * PasswordView 
 *
 */
public class PasswordView extends FormView implements INotify
{
    /**
     * PasswordView
     *
     */
    public PasswordView()
    {
    }

    /**
     * PasswordView
     * @param layout layout
     * @param layoutCell layoutCell
     * @param daoADTComposite daoADTComposite
     */
    public PasswordView(Layout layout, LayoutCell layoutCell, DAOADTComposite daoADTComposite)
    {
        super(layout, layoutCell, daoADTComposite);
    }

    /**
     * Clone
     * @param layout layout
     * @param layoutCell layoutCell
     * @return Composite
     */
    @Override
    public Composite Clone(Layout layout, LayoutCell layoutCell)
    {
        // The clone shares the metadata but none of the index fields; they are recomputed when the
        // clone is rendered.
        PasswordView clone = new PasswordView();

        clone._daoADTComposite = _daoADTComposite;
        clone._layout = layout;
        clone._layoutCell = layoutCell;

        return clone;
    }

    /**
     * Render
     * @see renvolia.mobile.framework.ui.FormView#Render(java.util.Vector)
     * @param dataVector dataVector
     */
    @Override
    public void Render(Vector dataVector)
    {
        // _group must be set before EditGroupProperties, which reads and replaces its Fields.
        _group = (DAOADTGroup) _daoADTComposite.Meta;

        // Clears the configured actions in the shared metadata before the base render; only Save
        // and Cancel are added afterwards.
        _daoADTComposite.Composite.CompositeActions = null;

        // The fields are edited before super.Render so the form is built from the extended field
        // array.
        EditGroupProperties();

        super.Render(dataVector);

        // -2 is the save action, -3 the cancel action
        _devComposite.addAction("Save", null, -2);
        // The action ids -2 and -3 are the values notifyAction tests for.
        _devComposite.addAction("Cancel", null, -3);
        _devComposite.redrawActions();

        // The credential store for this event's device store is tried first; a null or empty
        // result falls back to the value held for loginPropId, which EditGroupProperties has just
        // set.
        String loginId = StoreMgr.CredentialStore.GetUser(StoreMgr.getDevStore(_layout.getEventId()));
        if (null == loginId || loginId.length() == 0)
            loginId = (Application.getTheLM()).getData(loginPropId);
        _devComposite.setValue(Integer.toString(loginPropId), loginId);
    }

    /**
     * EditGroupProperties
     */
    public void EditGroupProperties()
    {
        // find number of cells required in returned vector
        int maxSize = _group.Fields.length;

        // create vector to hold the properties
        DAOADTGroupProperty[] vectorGroupProperties = new DAOADTGroupProperty[maxSize + 2];

        // whether the new password fields still have to be added
        boolean bRet = (maxSize == 0);

        // Stays -1 when no mapping has PropUsageType 2; with several matching mappings the last
        // one wins, as it does for loginPropId.
        int passwordPropId = -1;

        for (int i = 0; i<_group.LoginSchemeMapping.length; i++)
        {
            DAOLoginSchemeMapping val = _group.LoginSchemeMapping[i];
            if (val.PropUsageType == 1)
            {
                loginPropId = val.PropertyId;
            }

            if (val.PropUsageType == 2)
            {
                passwordPropId = val.PropertyId;
            }
        }

        DAOADTGroupProperty passwordProperty = null;

        // populate cells
        if ((null != _group.Fields) && (_group.Fields.length > 0))
        {
            // bRet is cleared if a field with id -1 or -2 already exists. Because Fields is
            // replaced in the shared metadata, a later render finds the added fields and only
            // records their indexes instead of appending them again.
            bRet = true;

            for (int i = 0; i<_group.Fields.length; i++)
            {
                if (_group.Fields[i].Id == loginPropId)
                {
                    // The login field object itself is changed, so the mandatory and read-only
                    // settings stay in the metadata.
                    vectorGroupProperties[i] = _group.Fields[i];
                    vectorGroupProperties[i].Mandatory = true;
                    vectorGroupProperties[i].Editable = false;
                    loginIdPropIndex = i;
                }
                else if (_group.Fields[i].Id == passwordPropId)
                {
                    // The password field is not copied into the new array here; it is placed at
                    // its own index only when the extra fields are added.
                    passwordProperty = _group.Fields[i];
                    passwordPropIndex = i;
                }
                else if (_group.Fields[i].Id == -1)
                {
                    newPasswordPropIndex = i;
                    bRet = false;
                }
                else if (_group.Fields[i].Id == -2)
                {
                    renewPasswordPropIndex = i;
                    bRet = false;
                }
                else
                {
                    vectorGroupProperties[i] = _group.Fields[i];
                }
            }
        }

        // Example: Fields [login, pwd, other] gives an array of five, [login, Old pwd, other, New
        // pwd, Retype new pwd], with the new-password index 3 and the retype index 4.
        if (null != passwordProperty && bRet)
        {
            // Clones keep the password field's settings but get their own ids and names built from
            // the event-specific name with a prefix.
            DAOADTGroupProperty newPasswordProperty = passwordProperty.Clone();
            newPasswordProperty.Mandatory = true;
            newPasswordProperty.Id = -1;
            newPasswordProperty.SetName("New " + newPasswordProperty.NameInEvent(_layout.getEventId()));

            DAOADTGroupProperty renewPasswordProperty = passwordProperty.Clone();
            renewPasswordProperty.Mandatory = true;
            renewPasswordProperty.Id = -2;
            renewPasswordProperty.SetName("Retype new " + renewPasswordProperty.NameInEvent(_layout.getEventId()));

            // The original field is renamed in place, which is why a repeated render must not
            // reach this block again.
            passwordProperty.SetName("Old " + passwordProperty.NameInEvent(_layout.getEventId()));

            vectorGroupProperties[passwordPropIndex] = passwordProperty;
            vectorGroupProperties[maxSize] = newPasswordProperty;
            vectorGroupProperties[maxSize + 1] = renewPasswordProperty;

            // Fields now holds two more entries than before; the form and its DataList positions
            // follow this array.
            _group.Fields = vectorGroupProperties;

            newPasswordPropIndex = maxSize;
            renewPasswordPropIndex = maxSize + 1;
        }
    }

    /**
     * Notify
     * @see renvolia.mobile.framework.INotify#Notify(renvolia.mobile.framework.ExecutionContext, renvolia.mobile.framework.Response)
     * @param ec ec
     * @param response response
     */
    @Override
    public void Notify(ExecutionContext ec, Response response)
    {
        // Only responses whose cookie method is EZREADER_CHANGE_PASSWORD are handled; any other
        // response is ignored.
        Cookie cookie = (Cookie) ec.getCookie();

        if (cookie.getMethod().equals("EZREADER_CHANGE_PASSWORD"))
        {
            HandleCallback(response, cookie);
        }
    }

    /**
     * notifyAction
     * @see renvolia.mobile.framework.ui.FormView#notifyAction(java.lang.String)
     * @param actionIdStr actionIdStr
     */
    @Override
    public void notifyAction(String actionIdStr)
    {
        // A non-numeric id throws NumberFormatException; ids other than -2 and -3 do nothing here.
        int actionId = Integer.parseInt(actionIdStr);

        if (actionId == -2)
        {
            // prepare DAOInstanceData object
            //
            DAOInstanceData instanceData = (DAOInstanceData) getInstanceData(true);

            // The data source id is used as the instance id sent with the request.
            instanceData.InstanceId = getDataSourceId();

            // validate inputs
            //
            if (validateMandatoryFields())
            {
                if (ValidateData(instanceData))
                {
                    ChangePassword(instanceData);
                }
            }
        }

        if (actionId == -3)
        {
            // Cancel is handed to the FormView handling unchanged.
            super.notifyAction(actionIdStr);
        }
    }

    /**
     * ChangePassword
     * @param instanceData instanceData
     */
    public void ChangePassword(DAOInstanceData instanceData)
    {
        String method = "EZREADER_CHANGE_PASSWORD";

        // create a cookie to identify the call
        //
        Cookie cookie = new Cookie(method, null, instanceData, _layout.getEventId());
        
        // The instance data travels both in the cookie, where HandleCallback reads it back, and as
        // the first request parameter.
        Object[] params = { instanceData, "app" };
        
        try
        {
            // Passing this as the callback is what routes the response into Notify.
            CommMgr.execute(true, cookie, method, this, params);
        }
        catch (Exception e)
        {
            // A dispatch failure is reported and printed, and no status message is shown to the
            // user.
            RenvoliaException.InnerException(e);
            e.printStackTrace();
        }
    }

    /**
     * HandleCallback
     * @param response response
     * @param cookie cookie
     */
    public void HandleCallback(Response response, Cookie cookie)
    {
        // A non-zero transport error code ends the call with a generic message; otherwise the
        // result is a DAOAuthResult carrying its own ErrorCode.
        if (response.getError().getErrorCode() != 0)
        {
            Confirmation.showStatus("Failed to change password.");
            return;
        }

        DAOAuthResult auth = (DAOAuthResult) response.getRetObject();

        if (auth.ErrorCode == 0)
        {
            Confirmation.showStatus("Password changed successfully.");

            DAOInstanceData instanceData = (DAOInstanceData) cookie.getContext2();
            // The new password is read at newPasswordPropIndex, which relies on DataList positions
            // matching the field positions set by EditGroupProperties.
            String password = ((DAOPropertyData) instanceData.DataList.elementAt(newPasswordPropIndex)).Value;

            StoreMgr.CredentialStore.UpdatePassword(
                    password,
                    StoreMgr.getDevStore(_layout.getEventId()));
            
            // After the stored password is updated, the layout is notified with code 3 and this
            // cell's ordinal.
            _layout.Notify(3, _layoutCell._daoLSCell.Ordinal, null, "", "", "");
        }
        else
        {
            // A rejected change shows the server's own message.
            Confirmation.showStatus(auth.ErrorMsg);
        }
    }

    /**
     * ValidateData
     * @param instanceData instanceData
     * @return boolean
     */
    public boolean ValidateData(DAOInstanceData instanceData)
    {
        // Values are read at the indexes recorded by EditGroupProperties. Example: old "a", new
        // "b", retype "b" passes; new "a" is rejected as unchanged; new "b" with retype "c" is
        // rejected as a mismatch. The comparisons are case-sensitive.
        String oPassword = ((DAOPropertyData) instanceData.DataList.elementAt(passwordPropIndex)).Value;
        String nPassword = ((DAOPropertyData) instanceData.DataList.elementAt(newPasswordPropIndex)).Value;
        String rPassword = ((DAOPropertyData) instanceData.DataList.elementAt(renewPasswordPropIndex)).Value;
        String resultMsg = null;

        if (nPassword.equals(oPassword))
            resultMsg = "New password should be different from old password.";
        else if (!rPassword.equals(nPassword))
            resultMsg = "Passwords do not match.";

        if ((null == resultMsg) || ("" == resultMsg))
            resultMsg = null;

        if (null != resultMsg)
        {
            Confirmation.showStatus(resultMsg);
            return false;
        }

        return true;
    }

    /**
     * The index fields are positions in both Fields and DataList. They stay 0 until
     * EditGroupProperties sets them during Render.
     */
    int newPasswordPropIndex;

    int renewPasswordPropIndex;

    int passwordPropIndex;

    int loginIdPropIndex;

    /**
     * Id of the property mapped with PropUsageType 1; Render uses it as the login field and as the
     * fallback source of the login id.
     */
    int loginPropId;
}
