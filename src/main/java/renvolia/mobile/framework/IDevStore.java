package renvolia.mobile.framework;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;

import java.util.Vector;

/**
 * Interface for store operations
 */
public interface IDevStore {
	
	void CloseDB();
	
	//v1 APIs 
	boolean hasKey(String key);
	
	void Set(String key, Object obj);
	
	void Set2(String key, Object obj);
	
	Object Get(String key);
	
	void Update(String key, Object obj);
	
	void Drop(String key);
	
	Object GetAll();
	
	void Reset();
	
	//Place holder to provide eventid with which the store class is initialized
	int GetEventId();
	int GetStoreSize();

	//v2 APIs
	/**
	 * Gets the row(s) for the local SQL. The filter record must provide the entire SQL statement (not even the 
	 * framework knows what it will take to run this properly), but it is almost certainly finalized, since it may 
	 * have been optimized by running on a desktop. If the data view depends on a Master-Detail relationship, it is 
	 * advised that if this is a list filter, then add a cross join indicator [i.e a simple record that the SQL can 
	 * append to the select SQL, so that this can filter not only by the contained data, but the master if this 
	 * returns multiple items. If this is a single property filter, then the framework itself will append a cross 
	 * join] to the SQL to accommodate the master.
	 * The framework will automatically assign the property data Ordinals to the reference that is captured for 
	 * this particular SQL call. This association will be additionally across Rows as and wherever needed, as the
	 * Ordinal value of the DAOPropertyData correspond directly to the column ordinal.
	 * In case of any error, this will throw an exception, which the composite ViewModel can catch and correspondingly 
	 * take the appropriate action.
	 * @param filterId the id of the filter method that is providing the SQL
	 * @param ordBlock This is how all the data that is required from the Pane, in which the request was generated. 
	 * The Ordinals of the property in this block must correspond to what the filter is expecting to find in the SQL, 
	 * and refer to all the parameters as '@P#Ord'
	 * @param inputBlock This block refers to the Pane by which the property was triggered
	 * @return The row (or rows) in the form of DAOInstanceData items. For a single property this will be a single row 
	 * item with one dataproperty that will only have Id, Ordinal and Value fields marked; whereas in a list 
	 * filter it will be one row based on the number of rows matched to the SQL.
	 */
	DAOInstanceData getRowsForLocalSQL(String filterId, DAOFilterRunInfo ordBlock, DAOADTGroup inputBlock) throws Exception;
	DAOInstanceData getRowsForRawLocalSQL(String sql, String [] params, DAOADTGroup inputBlock) throws Exception;
	
	/**
	 * Executes the RawSql that is provided. RawSql that is passed is replaced with the data
	 * values extracted out of inputBlock. If this input block refers to SyncInfo, then the 
	 * inputBlock is ignored and lastSyncInfo is used for replacing the format strings in the 
	 * RawSql.
	 * @param RawSql SQL statement which may contain format strings
	 * @param lastSyncInfo captured as of the key: LASTSYNC, corresponding to the last sync
	 * @param inputBlock This is how all the data that is required from the Pane, in which the update happens. 
	 * @throws Exception
	 */
	void execRawSql(String RawSql, java.util.Vector lastSyncInfo, DAOFilterRunInfo inputBlock) throws Exception;
	
	/*
	 * This method handles the sending of the raw sql statements directly to be run against the data store. 
	 */
	DAOInstanceData getRowsForRawSQL(String sqlStr, String [] params);
	
    //To persist the data and applicatons schema to store.
    void persistAndApplySchemaToStore(DAOInstanceData result, boolean[] isPN);
    //To persist the app features to store.
    void updateAppFeaturesToStore(String [] appFeatures);
    //to add any records to store. 
    void updateData(int propKey, DAOInstanceData pKeys, String objname);
    void updateData(int propKey, DAOInstanceData ddata, String objname, Object layid);
    void updateData(int propKey, DAOInstanceData sfilterid, String propWanted, String sfilterids, String layid);
    void updateData(int propKey, DAOInstanceData ddata, String objname, String propWanted, String propname, Object layid);
    
    //To delete any records from store.
    void deleteData(int propKey, DAOInstanceData pKeys, String objName);
    
    public String storeImage(String imageUrl, String eventName);
    
}
