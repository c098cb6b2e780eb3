/*
 * Opens one SQLCipher database per event, keyed when encryption is enabled, and serves it through
 * IDevStore both as named key/value tables and as a runner for caller-supplied SQL. The
 * constructor first checks the event's database file: it must open and hold a positive MCSchema
 * version. If the check fails, copyDataBase downloads a store from a server-given URL or unzips a
 * packaged asset onto the event's path, and only then is the writable connection opened. Six
 * ADDInnerStore objects, one per table name, share that connection. Key/value calls lock on the
 * table name, and every transactional write locks on the shared lock. Queries with '?', @pN, @pmN,
 * @ctx and @dateId placeholders are rewritten by constructArgs into positional SQL plus an
 * argument array, and rows come back as DAOInstanceData records.
 */
package renvolia.mobile.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.Toast;

import renvolia.mobile.app.ui.ADDConfirmation;
import renvolia.mobile.framework.AppFeatures;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.IDevStore;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.VersionMgr;
import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOFilterRunInfo;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipInputStream;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteCursor;
import net.sqlcipher.database.SQLiteCursorDriver;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteQuery;
import net.sqlcipher.database.SQLiteStatement;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Acts as the IDevStore for one event. Store-level calls (Get, Reset, GetStoreSize) fan out to the
 * inner tables. SQL calls either run here under lock or are forwarded to the filterresstore inner
 * store.
 */
public class ADDStore extends SQLiteOpenHelper implements IDevStore {

    /**
     * Closes the one connection that every inner store reaches through getTheDatabase, so their
     * later queries run against a closed database. Failures are only printed.
     */
    public void CloseDB()
    {
        try
        {
            if (_database != null)
                _database.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Monitor held around every transactional statement batch: exec in the inner stores, plus
     * updateData, deleteData, persistAndApplySchemaToStore and updateAppFeaturesToStore here. This
     * keeps their begin/end transaction pairs on the shared connection from interleaving.
     */
    final Object lock = new Object();
    
    
    /**
     * Key/value view of one table with columns autoid, id, data and access, plus helpers that run
     * arbitrary SQL against the shared connection. Per-table reads and writes synchronize on the
     * table-name string; because the names passed in are string literals, every ADDStore's store
     * for the same table shares that monitor.
     */
    public class ADDInnerStore implements IDevStore {
        /**
         * Template that, given the table name twice and a count, deletes every row except the
         * count rows with the most recent access time.
         */
        private final String _deleteSql = "delete from %s where autoid not in (select  autoid from %s order by access desc limit %d )";

        /**
         * The addstore reference supplies the shared connection through getTheDatabase. The limit
         * is only kept in _limit.
         */
        public ADDInnerStore(String inner, int limit, ADDStore addstore) {
            super();
            _limit = limit;
            _innerstore = inner;
            _addstore = addstore;
        }

        /**
         * Returns the owning ADDStore's eventId; this inner class declares no field of that name,
         * so the name resolves to the enclosing instance.
         */
        public int GetEventId()
        {
        	return eventId; 
        }
              
        Vector<String> runInfoToVector(DAOFilterRunInfo ri)
        {
        	Vector<String> result = new Vector<String>();
           	if(ri==null)return null;
        	return Application.getTheOfflineHelper().conditionValuesToVector(ri.ConditionValues);
        }
        /**
         * Result of constructArgs: sql holds only '?' markers, and args holds one value per
         * marker, in marker order.
         */
        private class PrepCmd
        {
           	String [] args;
           	String sql;   	
        }

        
        PrepCmd constructArgs(String sql, Vector<String> whereClauseArgs, Vector<String> runInfoArgs)
        {
        	String sqlOrig = sql;
        	
        	try
        	{
	        	Hashtable<String, String> munger = new Hashtable<String, String>();
	        	int pos = sql.indexOf("?");
	        	int count = 0;
	        	Vector<String> replNames = new Vector<String>();
	        	
	        	// Each '?' in turn is numbered @P1, @P2, … and paired with the where-arg at the
	        	// same index. A '?' beyond the last where-arg throws, which lands in the catch
	        	// below and yields null.
	        	if(whereClauseArgs != null && whereClauseArgs.size() > 0)
	        	{
	        		while(pos != -1)
	        		{
		        		Log.i("constructArgs:whereArg", sqlOrig);
	            		String replacement = String.format("@P%d", ++count);
	            		// Lower-case @pN references already in the text become @PN so they share
	            		// the value of the Nth '?'. For example, "a=? or b=@p1" with [x] ends as
	            		// "a=? or b=?" with args [x, x].
	            		sql = sql.replaceAll(String.format("@p%d", count), replacement);
	            		
	            		String repl = "@P"+count;
	            		
	            		replNames.add(repl);
	            		munger.put(repl, whereClauseArgs.elementAt(count - 1));
	            		sql = sql.replaceFirst("[?]", repl);
	            		// The search resumes just past the inserted @PN name, so it moves on to
	            		// the next unnumbered '?'.
	            		pos = sql.indexOf("?", pos+repl.length());        			
	        		}
	        	}

	        	if(runInfoArgs != null && runInfoArgs.size() > 0)
	        	{
	            	for(int i=0; i < runInfoArgs.size(); i++)
	            	{
	            		// Lower-case @pmN becomes @PmN so the later case-sensitive search finds
	            		// it. The value is the Nth run-info arg, counting from 1.
	            		sql = sql.replaceAll(String.format("@pm%d", 1+i), String.format("@Pm%d", 1+i));
	            		
	            		String repl = String.format("@Pm%d", 1+i);
	            		
	            		replNames.add(repl);
	            		munger.put(repl, runInfoArgs.elementAt(i));    
	            	}        	
	        	}
	        							
				// Add contextual variables
				munger.put("@ctx", Integer.toString(Application.getUserId(eventId)));
				replNames.add("@ctx");
				
        		String date = Application.getTheLM().getData(2300957);
        		munger.put("@dateId", date);
				replNames.add("@dateId");

	        	// Order the argument values by the position of their placeholders in the query
	        	Hashtable<Integer, String> replsAndVals = new Hashtable<Integer, String>(); 
	        	Vector<Integer> positions = new Vector<Integer>();
	        	for(int i=0; i < replNames.size(); i++)
	        	{
	        		String replName = replNames.elementAt(i);
	        		// Every occurrence of each name is recorded by its start index, so a name used
	        		// twice yields two arguments. Sorting the indexes afterwards gives the order
	        		// of the markers.
	        		int posc = Utilities.IndexOf(sql, replName, 0);
	        		while(posc != -1)
	        		{
	           			if(!positions.contains(posc))positions.add(posc);
	           			replsAndVals.put(posc, munger.get(replName));
	           			posc = Utilities.IndexOf(sql, replName, ++posc);
	        		}
	        	}
	        	// "/date" and "/Date" have the same length, so this rename shifts no positions and
	        	// cannot change the argument order worked out above.
	        	sql = sql.replace("/date", "/Date");
	        	Integer[] p = new Integer[positions.size()];
	        	positions.toArray(p);
	        	Arrays.sort(p);
	        	Vector<String> args = new Vector<String>();
	        	for(int i=0; i < p.length; i++)
	        	{
	        		args.add(replsAndVals.get(p[i]));
	        	}
	        	String[] ret = new String[args.size()];
	        	args.toArray(ret);
	        	PrepCmd rc = new PrepCmd();
	        	// Names are replaced in reverse of the order they were added, so @P10 is turned
	        	// into '?' before @P1.
	        	for(int i=replNames.size()-1; i >=0; i--)
	        	sql = sql.replace(replNames.elementAt(i), "?");
	        	rc.args = ret;
	        	rc.sql = sql;
	        	return rc;
        	}
        	catch(Exception e)
        	{
        		e.getMessage();
        	}
        	return null;
        }
        
       /**
        * Leaves text that starts with select, insert, update, delete or replace unchanged
        * (case-insensitive) and prefixes anything else with "select ". For example, "count(*) from
        * t" becomes "select count(*) from t". The first word is taken up to the first space after
        * trimming.
        */
       public String constructSQL(String filterText)
        {
        	// Remove spaces from start and end
            String ft = filterText.trim();
        	String sql = "";
        	// Text with no space at all, such as "1", can only be a select list, so it gets the
        	// prefix.
        	int res = ft.indexOf(" ");
        	if(res ==-1)
        	{
        		sql = "select " + ft;
        		return sql;
        	}
         	String firstWord = ft.substring(0, res); 
        	if(firstWord.compareToIgnoreCase("select") == 0)
        	{
        		sql = ft;
        		return sql;
        	}

     		if(firstWord.compareToIgnoreCase("insert") == 0)
    		{
     			sql = ft;
                return sql;
    		}

     		if(firstWord.compareToIgnoreCase("update") == 0)
    		{
     			sql = ft;
                return sql;
    		}
     		
     		if(firstWord.compareToIgnoreCase("delete") == 0)
    		{
     			sql = ft;
                return sql;
    		}
     		
     		if(firstWord.compareToIgnoreCase("replace") == 0)
    		{
     			sql = ft;
                return sql;
    		}
     		         	
         	// Handle filters
         	sql = "select " + ft;
         	return sql;
        }
        /**
         * Converts the filter text to a query, adding paging when requested, and runs it.
         */

        public DAOInstanceData getRowsForLocalSQL(String sql,
                DAOFilterRunInfo ri, DAOADTGroup dadtg) throws Exception {
        	
        	// Appends one row more than the page size. For example, PageSize 20 and PageNumber 3
        	// give " limit 21 offset 40"; page 1 gives offset 0.
        	if(ri.PageInfo != null)
        	{
        		int limit = 1 + ri.PageInfo.PageSize;
        		int offset = (ri.PageInfo.PageNumber - 1) * ri.PageInfo.PageSize;
        		String addition = String.format(" limit %d offset %d", limit, offset);
        		sql += addition;
        	}
 
        	// The paging suffix is added before constructSQL, which only trims and may prefix, so
        	// the suffix survives. Only run-info values are bound here, from the @pmN
        	// placeholders.
        	String qry = constructSQL(sql);
        	PrepCmd prep = constructArgs(qry, null, runInfoToVector(ri));
        	return getRowsForLocalSQLCMD(prep, dadtg);          	
        }


        public DAOInstanceData getRowsForRawLocalSQL(String sql, String[] args,
                DAOADTGroup dadtg) throws Exception {
        	
        	// @ctx and @Ctx are written into the text as the user id rather than bound, so
        	// constructArgs finds none left.
        	sql=sql.replace("/date", "/Date");
        	String user=Integer.toString(Application.getUserId(eventId));
        	String tmp=Utilities.replace(sql,"@ctx", user);        	
        	String qry=Utilities.replace(tmp, "@Ctx", user);
        	
        	// When the lowered text has neither @pm1 nor '?', the args are dropped. The same array
        	// otherwise feeds both the '?' numbering and the @pmN names, so '?' number N and @pmN
        	// both take args[N-1].
        	if(qry.toLowerCase().indexOf("@pm1") == -1 && qry.toLowerCase().indexOf("?") == -1 )args = null;
        	    	
        	PrepCmd prep = constructArgs(qry, args == null ? null : new Vector<String>(Arrays.asList(args)), 
        								  args == null ? null : new Vector<String>(Arrays.asList(args)));
        	return getRowsForLocalSQLCMD(prep, dadtg); 
        }

        
    	/**
    	 * Runs a prepared command and maps column i of each row to dadtg.Fields[i]. Only as many
    	 * columns as there are fields are read. Errors are logged and rethrown, and the cursor is
    	 * always closed.
    	 */
    	public DAOInstanceData getRowsForLocalSQLCMD(PrepCmd prep, DAOADTGroup dadtg) throws Exception
    	{
            Cursor c=null;
            try {
	    		// Locks on the table name, so it does not wait for the shared lock that
	    		// transactional writes use.
	    		synchronized (_innerstore)
	    		{
		            SQLiteDatabase db = _addstore.getTheDatabase();
		            DAOInstanceData DaoInst = new DAOInstanceData();
		            c = db.rawQueryWithFactory(
		                    new StoreFactory(), prep.sql, prep.args, null);
		            c.moveToFirst();
		
		            DaoInst.RecordList = new Vector<DAOInstanceData>();
		            for (int j = 0; j < c.getCount(); j++) {
		                c.moveToPosition(j);
		                DAOInstanceData drec = new DAOInstanceData();
		                Vector<DAOPropertyData> dpdVec = new Vector<DAOPropertyData>();
			            for (int i = 0; i < dadtg.Fields.length; i++)
			            {
			                String valueString = null;
			                try {
			                    // SQL NULL becomes an empty string. A read that throws leaves the
			                    // value null.
			                    if (c.isNull(i))
			                        valueString = "";
			                    else 
			                        valueString = unescape(c.getString(i));
			                } catch (Exception ex) {
			                }

			                DAOPropertyData dpd = new DAOPropertyData(dadtg.Fields[i].Id, dadtg.Fields[i].Path, valueString);
			
			                dpdVec.add(dpd);
			                
			                //if the field is a association field and the associated obj type is same as the root obj type, 
		                    //then the field value represents the instance id of this object.
			                if( dadtg.Fields[i].Type == 10 && 
			                	dadtg.Fields[i].ObjectType == dadtg.ObjectType )
			                {
			                	// An empty value gives InstanceId 0. Any other value is parsed as
			                	// an int, so a non-numeric value throws out of the whole query.
			                	if( dpd.Value.equals("") == false )
			                		drec.InstanceId = Integer.parseInt(dpd.Value);
			                	else
			                		drec.InstanceId = 0;
			                }
			            }
			            drec.DataList = dpdVec;

			            DaoInst.RecordList.add(drec);
		            
		            }
		            return DaoInst;        			
	    		}
	 		}
    		catch (Exception ex)
    		{
            	Log.e("EXC:getrowforlocalSQL",ex.getMessage());
    			throw ex;
    		}
            finally
            {
            	if(c != null)
            		c.close();
            }
    	}

    	
        /**
         * Returns every row of this table with the cursor on the first row. The caller owns the
         * cursor and must close it.
         */
        public Cursor getAllRows() {
            String qry = "SELECT autoid,id,data,access from ";
            qry += _innerstore;
            SQLiteDatabase db = _addstore.getTheDatabase();
            Cursor c = db.rawQueryWithFactory(
                    new StoreFactory(), qry, null, null);
            c.moveToFirst();
            return c;
        }

        /**
         * Looks up rows whose id equals key, with the cursor on the first row, and leaves closing
         * to the caller. Locking is left to callers such as Get and Update.
         */
        public Cursor getRowsForKey(String key) throws Exception {
            final String SELECT = "SELECT autoid,id,data,access from ";
            final String WHERE = " where id=?";

            String qry = SELECT + _innerstore + WHERE ;
            String[] args = new String[] {
                  key
            };
            SQLiteDatabase db = _addstore.getTheDatabase();
            Cursor c = db.rawQueryWithFactory(
                    new StoreFactory(), qry, args, null);
            c.moveToFirst();
            // A successful lookup also stamps the access time, so Exists and Get count as use of
            // the key.
            if (c.getCount() > 0)
                UpdateAccess(key);
            
            // Ids must be unique per table. A second match runs Dump and throws instead of
            // returning either row.
            if (c.getCount() > 1) {
                Dump();
                String message = String.format(
                        "Multiple rows for %s in %s", key, _innerstore);
                throw new Exception(message);
            }

            return c;
        }

        /**
         * Returns the data column for key. It returns null when there is no row, when the key
         * matches several rows, or on any other error.
         */
        @Override
        public Object Get(String key) {
            Cursor c = null;
            try {
		        synchronized (_innerstore) {
		            c = getRowsForKey(key);
		            if (c.getCount() == 0)
		                return null;
		            return c.getString(c.getColumnIndexOrThrow("data"));
		        }
		    }
            catch (Exception ex) {
                return null;
            } finally {
                if (c != null)
                   c.close();
            }
        }

        /**
         * Sets access to the current time in milliseconds on every row with this id. Errors are
         * swallowed.
         */
        private void UpdateAccess(String key)
        {
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("access", now);
            try {
	    		synchronized (_innerstore)
	    		{
	                String[] whereArgs = new String[] { key };
	                SQLiteDatabase db = _addstore.getTheDatabase();
	
	                db.update(_innerstore, values, "id=?", whereArgs);
	    		}
            }
    		catch (Exception ex)
    		{
            }
        }
        
        /**
         * True only when getRowsForKey finds at least one row. Any exception, including the
         * duplicate-id one, counts as absent.
         */
        public boolean Exists(String key) 
        {
        	boolean exists=false;
            Cursor c = null;
            try {
                c = getRowsForKey(key);
                if (c.getCount() > 0)
                    exists = true;
            } catch (Exception ex) {
                exists = false;
            } finally {
                if (c != null)
                   c.close();
            }

            return exists;
        }
        
        
        /**
         * Writes a new row with the current access time. The value must be a String. Insert
         * failures reported as SQLException are ignored.
         */
        private void Insert(String key, Object value)
        {
            long now = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("id", key);
            values.put("data", (String)value);
            values.put("access", now);
            try {
                SQLiteDatabase db = _addstore.getTheDatabase();
                db.insert(_innerstore, null, values);
            	
         	}
    		catch (SQLException ex)
    		{
            }
        }
        
        /**
         * Upsert: a missing key is inserted, and an existing key has its data rewritten.
         */
        public void Update(String key, Object value) {
            ContentValues values = new ContentValues();
            values.put("id", key);
            values.put("data", (String)value);
            try {
                synchronized (_innerstore) {
                	// access is not in the update values, but for an existing key the Exists check
                	// already refreshed it through getRowsForKey.
                	if(!Exists(key))
                	{
                		Insert(key, value);
                		return;
                	}
                    String[] whereArgs = new String[] {
                        key
                    };
                    SQLiteDatabase db = _addstore.getTheDatabase();

                    db.update(_innerstore, values, "id=?", whereArgs);
    	            Rationalize();
	            }        	
         	}
    		catch (Exception ex)
    		{
            }
        }

        /**
         * Takes the same table-name monitor that Update takes again; Java monitors are reentrant,
         * so this does not block itself.
         */
        public void Set(String key, Object value) {
            try {
                synchronized (_innerstore) {
                    Update(key, value);
                }
            } catch (Exception ex) {
            }
        }

        /**
         * Accepts the call and stores nothing.
         */
        public void Set2(String key, Object value) {
           // Do nothing
        }
        /**
         * Builds an id-to-data map of the whole table. Hashtable rejects null keys and values, so
         * a null id or data stops the loop and the method returns what it gathered so far.
         */
        public Object GetAll() {
            Hashtable<String, String> hv = new Hashtable<String, String>();
            Cursor c = null;

            try {
                c = getAllRows();
                for (int i = 0; i < c.getCount(); i++) {
                    c.moveToPosition(i);
                    String id = c.getString(c.getColumnIndexOrThrow("id"));
                    String data = c.getString(c.getColumnIndexOrThrow("data"));
                    hv.put(id, data);
                }
            } catch (Exception ex) {
            } finally {
                if (c != null)
                   c.close();
            }

            return hv;
        }

        /**
         * Deletes every row of this table. Errors are swallowed.
         */
        public void Reset() {
            try {
                synchronized (_innerstore) {
                    String f = String.format("DELETE from %s",
                            _innerstore);
                    SQLiteDatabase db = _addstore.getTheDatabase();
                    db.execSQL(f);
        	        Rationalize();
                	
                }
            } catch (Exception ex) {

            }
        }

        /**
         * Deletes all rows with this id. Errors are swallowed.
         */
        public void Drop(String key) {
            try {
                synchronized (_innerstore) {
                    String[] whereArgs = new String[] {
                        key
                    };
                    SQLiteDatabase db = _addstore.getTheDatabase();
                    db.delete(_innerstore, "id=?", whereArgs);
    	            Rationalize();
               	
                }
            } catch (Exception ex) {

            }
        }

       /**
        * Row count of this table, or 0 if the query fails.
        */
       public int GetStoreSize() {
            Cursor c = null;
            int size = 0;
            try {
                c = getAllRows();
                size = c.getCount();
            } catch (Exception ex) {
            } finally {
                if (c != null)
                   c.close();
            }
            return size;
        }

        private void Rationalize() {
        }

        public void Dump() {
        }

        public boolean hasKey(String key) {
            return Exists(key);
        }

        /**
         * Table name. It is also the monitor for this store's reads and writes.
         */
        String _innerstore;

        ADDStore _addstore;

        /**
         * Row limit given at construction.
         */
        int _limit;

        /**
         * Factory that creates a StoreCursor for each query.
         */

        public class StoreFactory implements SQLiteDatabase.CursorFactory {
            
            public net.sqlcipher.Cursor newCursor(
                    SQLiteDatabase db,
                    SQLiteCursorDriver masterQuery, String editTable,
                    SQLiteQuery constraints) {
                return new StoreCursor(
                        db, masterQuery, editTable,
                        constraints);
            }

        }

        /**
         * Cursor with accessors for the columns of the store tables.
         */

        public class StoreCursor extends SQLiteCursor {
            private static final String SELECT = "SELECT autoid,id,data,access from ";

            private static final String WHERE = " where id=?";

            public StoreCursor(SQLiteDatabase db,
                    SQLiteCursorDriver driver, String editTable,
                    SQLiteQuery query) {
                super(db, driver, editTable, query);
            }

            public String getId()
            {
            	return getString(getColumnIndexOrThrow("id"));
            }

            public String getData() {
               return getString(getColumnIndexOrThrow("data"));
            }

            public long getAccess() {
                return getLong(getColumnIndexOrThrow("access"));
            }                 
        }

		/**
		 * Image storage does not depend on the table, so it goes to the outer store.
		 */
		@Override
		public String storeImage(String urlStr, String fileName) {
			return _addstore.storeImage(urlStr, fileName);
		}

		/**
		 * These overloads and the ones below accept the call and change nothing; the outer
		 * ADDStore holds the working versions.
		 */
		@Override
		public void deleteData(int objectType, DAOInstanceData instances, String filterText) {
		}

		@Override
		public void updateData(int objectType, DAOInstanceData instances, String targetAlias,
				String filterText, String cond) {
		}
		
		@Override
		public void updateData(int objectType, DAOInstanceData instances, String targetAlias,
				String filterText, String cond, Object __ctx) {
		}

		@Override
		public void updateData(int objectType, DAOInstanceData instances,
				String sqlUpdate, Object __ctx) {
		}

		@Override
		public void updateData(int objectType, DAOInstanceData instances,
				String sqlUpdate) 
        {
		}

		/**
		 * Collapses each pair of backslashes to one. For example, the stored text a\\b is returned
		 * as a\b. Null passes through as null.
		 */
		private String unescape(String vString)
		{
			if(vString == null)return vString;
			return Utilities.replace(vString, "\\\\", "\\").toString();
		}

		@Override
		public void execRawSql(String sqlRaw, Vector args,
				DAOFilterRunInfo fri) {
        	PrepCmd prep = constructArgs(sqlRaw, args, runInfoToVector(fri));
        	SQLiteDatabase db = _addstore.getTheDatabase();
    		try
    		{
	    		synchronized (_innerstore)
	    		{
	    			exec(prep);    		
	    		}
    		}
    		
        	catch(Exception e)
        	{
        		Trace.WriteInfo("ADDStore.execRawSql", e.getMessage());
        	}
        }

    	/**
    	 * Runs one prepared statement in its own transaction under the shared lock. On any
    	 * exception the transaction ends without being marked successful, so it is rolled back.
    	 * The statement is closed in every case.
    	 */
    	public void exec(PrepCmd prep)
    	{
            SQLiteDatabase db = _addstore.getTheDatabase(); 
	        synchronized (lock) {
	        	db.beginTransaction();
	        	SQLiteStatement update = null;
	            try {
	            	update = db.compileStatement(prep.sql); 
                    // Binding is 1-based in SQLite, so args[0] fills the first '?'. A null value
                    // binds SQL NULL.
                    for(int i=0, j = prep.args.length; i < j; i++)
	            	{
	            		String val = prep.args[i];
	            		try{
	            		if(val == null)
	            			update.bindNull(i+1);
	            		else
	            			update.bindString(i+1, val);
	            		}
	            		catch(SQLException sqle){}
	            	}
	            	update.execute();
	            	update.clearBindings();

	                db.setTransactionSuccessful();
	            } 
	            catch (Exception ex) {
            	ex.printStackTrace();
	            }
	            finally{
	            db.endTransaction();
	            if(update != null)update.close();}
	        	
	        }       
    	}
        public DAOInstanceData getRowsForRawSQL(String whereClause, String[] whereArgs) {

        	String user=Integer.toString(Application.getUserId(eventId));
        	whereClause = whereClause.replace("/date", "/Date");
        	String tmp=Utilities.replace(whereClause,"@ctx", user);        	
        	String qry=Utilities.replace(tmp, "@Ctx", user);

        	DAOInstanceData daoInst = new DAOInstanceData();
        	SQLiteDatabase db = _addstore.getTheDatabase();
        	// Here any @pm name, not only @pm1, keeps the args.
        	if(qry.toLowerCase().indexOf("@pm") == -1 && qry.toLowerCase().indexOf("?") == -1 )whereArgs = null;

        	PrepCmd prep = constructArgs(qry, whereArgs == null ? null : new Vector<String>(Arrays.asList(whereArgs)), 
        			                      whereArgs == null ? null : new Vector<String>(Arrays.asList(whereArgs)));

        	Cursor c = null;
        	try {
        		c = db.rawQueryWithFactory(new StoreFactory(), prep.sql, prep.args, null);
        		c.moveToFirst();

        		daoInst.RecordList = new Vector<DAOInstanceData>();
        		for (int j = 0; j < c.getCount(); j++) {
        			c.moveToPosition(j);
        			DAOInstanceData drec = new DAOInstanceData();
        			Vector<DAOPropertyData> dpdVec = new Vector<DAOPropertyData>();
        			// A SQL NULL stays null here, since unescape passes null through;
        			// getRowsForLocalSQLCMD turns it into an empty string instead.
        			for (int i = 0, k = c.getColumnCount(); i < k; i++) {
        				String valueString = null;
        				try {
        					valueString = unescape(c.getString(i));
        				} catch (Exception ex) {
        				}

        				DAOPropertyData dpd = new DAOPropertyData(-1,
        						c.getColumnName(i), valueString);

        				dpdVec.add(dpd);
        			}
        			drec.DataList = dpdVec;
        			daoInst.RecordList.add(drec);
        		}
        	} catch (Exception ex) {
        		Trace.WriteInfo("ADDStore.getRowsForRawSQL", ex.getMessage());
        	} finally {
        		if (c != null)
        			c.close();

        	}
        	return daoInst;
        }

		@Override
		public void persistAndApplySchemaToStore(DAOInstanceData schemaRecords, boolean[] runAgain) {
		}

		@Override
		public void updateAppFeaturesToStore(String[] appFeatures) {
		}

		/**
		 * Leaves the shared connection open; only the outer CloseDB closes it.
		 */
		@Override
		public void CloseDB() {
		}

    }

    private static final String TAG = "ADDStore";
    private static final int DATABASE_VERSION = 1;
    
	private static final String DATABASE_ZIP_NAME = "RenvoliaStore.jet";	// RenvoliaStore database file name
	private static final String TEMPLATE_DATABASE_ZIP_NAME = "RenvoliaStore_Event.jet";	// template RenvoliaStore database file name for events
	/**
	 * Event ids, as decimal strings, whose own "<id>.jet" asset is unzipped instead of the main or
	 * template store.
	 */
	private static final String[] DATABASE_WITHDATA_EVENTS = new String[] {""}; 
	
	
	/**
	 * One store per table. Get(name) hands them out, and Reset and GetStoreSize walk every one
	 * except _filterresstore.
	 */
	ADDInnerStore _addlayoutstore = null;
	ADDInnerStore _addimgstore = null;
	ADDInnerStore _addcredstore = null;
	ADDInnerStore _addadvtstore = null;
	ADDInnerStore _addversionstore = null;
	ADDInnerStore _filterresstore = null;
	/**
	 * Single writable connection opened in the constructor and shared by all inner stores.
	 */
	SQLiteDatabase _database = null;
	private int eventId = -1;
	private final Context mContext = (Context) Application.getTheApp();

    /**
     * The helper is pointed at the event's own database path, so every event id gets a separate
     * file.
     */
    public ADDStore(int layoutLimit, int imageLimit, int advtLimit, int eventId) throws Exception {
        super((Context) Application.getTheApp(), ADDConstants.Path.getDBPath(Integer.toString(eventId)).getPath(), null,
                DATABASE_VERSION);
        this.eventId = eventId;
        // The file must be in place before getWritableDatabase. Otherwise the helper would open an
        // empty database, and onCreate adds no tables.
        createDataBase(eventId);
        // Opening with the key runs onUpgrade when the file's stored version is below
        // DATABASE_VERSION.
        _database = getWritableDatabase(getDatabaseKey());
        _addlayoutstore = new ADDInnerStore("layoutstore", layoutLimit, this);
        _addimgstore = new ADDInnerStore("imagestore", imageLimit, this);
        _addcredstore = new ADDInnerStore("credentialstore", 3, this);
        _addadvtstore = new ADDInnerStore("advtstore", advtLimit, this);
        // The credential store gets a fixed limit of 3, and the version and filter-result stores
        // get -1.
        _addversionstore = new ADDInnerStore("versionstore", -1, this);
        _filterresstore = new ADDInnerStore("filterresstore", -1, this);
    }
		
    /**
     * SQLCipher's native libraries must be loaded before any database is opened, so this has to be
     * called before the constructor.
     */
    public static void loadLibs(Context context) {
    	SQLiteDatabase.loadLibs(context);
    }
	
    public int GetEventId()
    {
    	return eventId; 
    }
	/**
	 * Tables come from the copied or downloaded file, so a freshly created database gets none.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

    /**
     * Runs copyDataBase only when checkDataBase rejects the current file. A copy failure
     * propagates to the constructor.
     */
    public void createDataBase(int eventId) throws Exception{
    	 boolean dbExist = checkDataBase(eventId);
    	  
      if(!dbExist){
		try {
   	 	copyDataBase(eventId);
   	 	
   	 	} catch (IOException e) {
   		throw e; 
   	}
      }
    }

    
    /**
     * Checks only that the event's file exists, without opening it. Path errors are reported and
     * give false.
     */
    public static boolean checkIfDataBaseFileExists(int eventId)
    {
        try {
            String myPath = ADDConstants.Path.getDBPath(Integer.toString(eventId)).getPath();
            File fileDb = new File(myPath);
            return fileDb.exists();
        }
        catch (Exception e) {
            RenvoliaException.InnerException(e);
        }

        return false;
    }

    /**
     * True only when the file opens read-only with the current key and checkDataBaseFirstTime
     * finds a positive schema version. A missing SD card or a failed open gives false.
     */
    private boolean checkDataBase(int eventId) throws RenvoliaException{

    SQLiteDatabase checkDB = null;
    boolean check=true;
	try{
		if (!ADDUtil.SDCardMounted1())
			throw new SQLiteException("Could not open Database. Please check if SDCard is present. Exiting application...");
		checkDB = SQLiteDatabase.openDatabase(ADDConstants.Path.getDBPath(Integer.toString(eventId)).getPath(), getDatabaseKey(), null,
                                              SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}catch(SQLiteException e){
		//the database could not be opened
		Trace.WriteInfo("checkDataBase", e.getMessage());
	}

		// The first handle is kept open only while the version check opens its own read-only
		// handle, and is then closed.
		if(checkDB != null){
			check=checkDataBaseFirstTime(eventId);
			checkDB.close();
		}
		
	return (checkDB != null && check) ? true : false;
    }
    
    /**
     * Checks that the store opens and holds a schema version greater than zero.
     */
    private boolean checkDataBaseFirstTime(int eventId) throws RenvoliaException{        

	    try {
	    SQLiteDatabase checkDB = null;
	    int utilCount = -1;
	    boolean utilDbAvailable = false;
	    boolean result = false;
			if (!ADDUtil.SDCardMounted1())
				throw new SQLiteException("Could not open Database. Please check if SDCard is present. Exiting application...");
			checkDB = SQLiteDatabase.openDatabase(
					ADDConstants.Path.getDBPath(Integer.toString(eventId)).getPath(), getDatabaseKey(), null,
                    SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS, null);							
            
            // Reads the highest cVersion in MCSchema. A file without that table makes the query
            // throw and the check fail.
            String query = "SELECT cVersion FROM MCSchema ORDER BY cVersion DESC LIMIT 1";                      
            Cursor cur = null;
            DAOInstanceData dInst = new DAOInstanceData();

            try{
                cur = checkDB.rawQuery(query, null);
                cur.moveToFirst();
                   
                dInst.RecordList = new Vector<DAOInstanceData>();
                for (int j = 0; j < cur.getCount(); j++) {
                    cur.moveToPosition(j);
                    DAOInstanceData drec = new DAOInstanceData();
                    Vector<DAOPropertyData> dpdVec = new Vector<DAOPropertyData>();
                    for (int i = 0, k = cur.getColumnCount(); i < k; i++) {
                        String valueString = null; 
                        try {
                            valueString = cur.getString(i);
                        } catch (Exception ex) {
                        }
                       
                        DAOPropertyData dpd = new DAOPropertyData(-1, cur.getColumnName(i), valueString);
                       
                        dpdVec.add(dpd);
                    }
                    drec.DataList = dpdVec;
                    dInst.RecordList.add(drec);
                }
                utilDbAvailable = true;
            }
            catch (Exception ex) {
                Trace.WriteInfo("ADDStore.getRowsForRawSQL", ex.getMessage());
            }
            finally {
                if(cur != null)
                    cur.close();
                if(checkDB != null)
                    checkDB.close();
            }
 
            // If the query failed, utilCount stays -1 and the result is false.
            int versionSource = utilDbAvailable == true ? 0 : 1;
            
            String version;
			// The version is the first column of the first row, and "0" when the table is empty.
			// For example, rows 3 and 7 give 7 and the result is true; an empty table gives 0 and
			// false.
			if (versionSource == 0) {
            	if (dInst.RecordList != null && dInst.RecordList.size() > 0)
                    version = ((DAOPropertyData) ((DAOInstanceData) dInst.RecordList.elementAt(0)).DataList.elementAt(0)).Value;
                else
                    version = "0";

            	 utilCount = Integer.parseInt(version);
            }
                 	
            if(checkDB != null && utilCount > 0) {
                result= true;
            }
    return result;
    }

        catch (SQLiteException e) {
            Trace.WriteInfo("checkDataBase", e.getMessage());
            return false;
        }
    }
    
    /**
     * Best-effort delete. A SecurityException is printed and reported instead of thrown.
     */
    private void deleteFile(File f)
    {
    	try
    	{
    		f.delete();
    	}
    	catch(SecurityException e)
    	{
    		e.printStackTrace();
    		RenvoliaException.InnerException(e);
    	}
    }
 
    /**
     * Get the path of the store zip file for the given event from the server.
     * @return
     * 		null if error getting path or if empty path.
     */
    private String getStorePathFromServerForEvent(int eventId)
    {
		int currMasterId = Application.getMasterEventId();
		int ctx = 0;
		
		// The user id is sent as 0 until the app is initialized.
		if(Application.isInitialized() == true)
			ctx = Application.getUserId(currMasterId);
		
		Cookie cookie= new Cookie("CU_GET_EVENT_STORE", currMasterId, ctx);
		try{
			// Synchronous request that blocks the calling thread until the server answers.
			Response res = CommMgr.executeSynchronous(false, cookie, "CU_GET_EVENT_STORE", new Object[] { eventId });
			int error=res.getError().getErrorCode();
			if (error == 0) {
				DAOOpResult daoOperation = (DAOOpResult) res.getRetObject();
				// A path is returned only when the transport error code is 0 and the result
				// carries no error and no property error.
				if(daoOperation.Error == 0 && daoOperation.PropError == null && daoOperation != null)
				{
					return daoOperation.EventData.toString();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
    
    /**
     * Downloads the store for the given event from the server when the server gives a path for it and the
     * downloaded store opens correctly; otherwise copies the packaged store from the assets.
     */
    private void copyDataBase(int eventId) throws Exception{

        	boolean copyDownloadedToStore = false;
        	
        	/*
        	 * Ask the server for the path of the event's store.
        	 * The request is not sent when the event is the user's master event, unless this is an event app.
        	 */
        	String storePath = null;
        	boolean isDownload = false;
        	// The server is only asked for a download when the event is not the master event, or
        	// when this is an event app.
        	if((Application.getMasterEventId() != eventId) || Application.isEventApp())
        	{
        		storePath = this.getStorePathFromServerForEvent(eventId);
        		if (storePath != null && storePath != "" && storePath.length() > 0)
        			isDownload = true;
        	}
        			
        	if(isDownload)
        	{
        		// Download the store straight into the database file of the event
            	boolean startStoreDownload = false;
            	InputStream io = null;
            	OutputStream ouputStream = null;
            	File downloadedFile = null;
            	try{
            		if (!ADDUtil.SDCardMounted1())
                        throw new Exception("Could not open Database. Please check if SDCard is present. Exiting application...");
                    // Progress UI must be shown on the UI thread, so it is posted there while the
                    // download runs on the current thread.
                    ADDApp.getTheApp().getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	if (Application.isEventApp()) {
                        		ADDApp.getTheApp().showSyncProgress(); // Start sync animation for synchronous call
                        	}
                        	else
                        		ADDApp.getTheApp().showProgress("Downloading, please do not abort. This may take a few moments."); // Start regular alert dialog animation for synchronous call
                        }
                    });
            		
            		HttpClient httpClient 		= new DefaultHttpClient();
                 	HttpGet httpGet 			= new HttpGet(storePath);
                 	HttpResponse httpResponse 	= httpClient.execute(httpGet); 
                 	if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
                 	{
                 		startStoreDownload = true;
                 		HttpEntity httpEntity = httpResponse.getEntity(); 
                 		
                 		io = httpEntity.getContent();
                 		// The download is written straight over the event's database path. A
                 		// rejected or partial file is overwritten later by the asset copy.
                 		downloadedFile = ADDConstants.Path.getDBPath(Integer.toString(eventId));
                         ouputStream = new FileOutputStream(downloadedFile);
                 	}
                 	else
                 	{
                 		// Show a msg indicating that the user either needs to reload the app or continue w/o latest data.
                 		ADDApp.getTheApp().getActivity().runOnUiThread(new Runnable() {
                 			  public void run() {
                 				 Toast.makeText(ADDApp.getTheApp(), "There was an error getting the latest data due to network connectivity. We recommend you re-load the app again. If problem persists, please contact support@vendor.example.\n\nYou can continue to use the app without the latest data.", Toast.LENGTH_LONG).show(); 
                 			  }
                 			});
                 	}
                 	
                 	//execute only if http call was successful
                 	if(startStoreDownload)
                 	{
                         // Copies in 1 KB chunks until end of stream. The flag is set only after
                         // the whole body is written, so any exception leaves it false and the
                         // asset copy runs.
                         byte[] buffer = new byte[1024];
                         int bufferSize = 0;
                         while ( (bufferSize = io.read(buffer))!= -1) {
                             ouputStream.write(buffer, 0, bufferSize);
                         }
                         ouputStream.flush();
                         ouputStream.close();
                         copyDownloadedToStore = true;
                 	}
                 	else
                 	{
                 		copyDownloadedToStore = false;
                 	}
        		}
            	catch(Exception e)
            	{
                  	 e.getMessage();
            	  	 RenvoliaException.InnerException(e);
            	}
            	finally
                {
            	  	 try
            	  	 {
                         if (io != null)
                        	 io.close();
                         if (ouputStream != null)
                        	 ouputStream.close();
            	  	 }
                     catch(IOException e)
                     {
                         RenvoliaException.InnerException(e);
                     }
                     // The progress UI is dismissed whether or not the download succeeded.
                     ADDApp.getTheApp().getActivity().runOnUiThread(new Runnable() {
                    	  public void run() {
                          	if (Application.isEventApp()) {
                          		ADDApp.getTheApp().stopSyncProgress(); // Stop sync animation for synchronous call
                          	}
                          	else
                          		ADDApp.getTheApp().hideProgress(); // Stop regular alert dialog animation for synchronous call
                    	  }
                    	});
                }
        	}
        	
        	/*
        	 * Keep the downloaded store only if it opens and has a schema version;
        	 * otherwise it gets replaced by the store from the assets.
        	 */
        	if(copyDownloadedToStore)
        	{
        		// A downloaded file counts only if it opens and holds a positive MCSchema version;
        		// otherwise the asset copy replaces it.
        		if(!checkDataBaseFirstTime(eventId)) {
        			
        			ADDApp.getTheApp().getActivity().runOnUiThread(new Runnable() {
           			  public void run() {
              			 Toast.makeText(ADDApp.getTheApp(), "There was an error getting the latest data due to network connectivity. We recommend you re-load the app again. If problem persists, please contact support@vendor.example.\n\nYou can continue to use the app without the latest data.", Toast.LENGTH_LONG).show(); 
              		  }
              		});
        			copyDownloadedToStore = false;
        		}
        	}
        	else
        	{
        		copyDownloadedToStore = false;
        	}
    		
        	// Copy the store from the assets, using the event's own asset when it is listed among the events with data
        	if(copyDownloadedToStore == false) {
        		InputStream input = null;
        		ZipInputStream zipIs = null;
                OutputStream output = null;
                File fileSD = null;
        		try
        		{
        			if (!ADDUtil.SDCardMounted1())
                        throw new Exception("Could not open Database. Please check if SDCard is present. Exiting application...");

                    String assetZipFile = null;
                    // An event listed with its own data uses "<id>.jet"; otherwise the master
                    // event gets the main store and any other event gets the template.
                    if (DATABASE_WITHDATA_EVENTS != null && DATABASE_WITHDATA_EVENTS.length > 0) {
                        String evtStr = Integer.toString(eventId);
                        for (int index = 0; index < DATABASE_WITHDATA_EVENTS.length; index++) {
                            if (evtStr.equals(DATABASE_WITHDATA_EVENTS[index])) {
                                assetZipFile = evtStr + ".jet";
                                break;
                            }
                        }
                    }

                    if (assetZipFile != null && assetZipFile.length() > 0) {
                        input = (InputStream)mContext.getAssets().open(assetZipFile);
                    }
                    else {
                    	if (eventId == Application.getMasterEventId())
                        	input = (InputStream)mContext.getAssets().open(DATABASE_ZIP_NAME);	// zip file of main store
                    	else
                    		input = (InputStream)mContext.getAssets().open(TEMPLATE_DATABASE_ZIP_NAME);	// zip file of event template store
                    }

                    zipIs = new ZipInputStream(new BufferedInputStream(input));
                    // Each zip entry opens the same destination anew, which truncates it. With
                    // several entries, the file holds only the last one.
                    while (zipIs.getNextEntry() != null) {
                           
                         fileSD = ADDConstants.Path.getDBPath(Integer.toString(eventId));
                         output = new FileOutputStream(fileSD);
                           
                         byte[] buffer = new byte[1024];
                         int count = 0;

                        /*
                         * read bytes from zip file and write it to 
                         * the destination
                        */

                        while ( (count = zipIs.read(buffer))!= -1) {
                           output.write(buffer, 0, count);
                        }

                        output.flush();
                        //close only inside the while loop
                        output.close();
                    }                      
            	    
				}
				catch(Exception e)
				{
					// Errors whose message mentions space delete the partial file and are rethrown
					// to the caller. Other errors are only traced, and the constructor carries on.
					if (e.getMessage().indexOf("space") != -1) {
						ADDConfirmation.showStatus1("Could not copy database to "
								+ "SDCard.Insufficient Disk space.");
						deleteFile(fileSD);
						throw e;
					} else {
						Trace.WriteInfo("ADDStore.copyDataBase", e.getMessage());
					}
				}
				finally
				{
				   if (null != zipIs) {
                       zipIs.close();
                   }
				   if(null != input){
					   input.close();
					   input = null;
				   }
				}
        	}
        
    }
 
    /**
     * Runs an upgrade script from the assets, named from the versions minus one. For example,
     * going from 1 to 2 runs "RenvoliaStore_Update_0_1.sql". A missing or unreadable script logs
     * and returns without changing anything.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int init_ver, int released_ver) {
        int prev_ver = init_ver - 1;
        int new_ver = released_ver - 1;

        String sql_script_file = String.format("RenvoliaStore_Update_%d_%d.sql", prev_ver, new_ver);
        String sql = null;
        InputStreamReader isr = null;
        InputStream input = null;
        BufferedReader reader = null;
        try {
            input = (InputStream)mContext.getAssets().open(sql_script_file);
            isr = new InputStreamReader(input, "UTF-8");
            reader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            char[] _inBuffer = new char[1024];
            int len = 0;
            // Reads the whole script as UTF-8. The loop stops when read returns -1 at end of
            // stream.
            while (0 < (len = reader.read(_inBuffer))) {
                sb.append(_inBuffer, 0, len);
            }
            sql = sb.toString();
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "Failed to read DBUpdateSql", e);
            return; // Do not proceed on exception
        } catch (IOException e) {
            Log.e(TAG, "Failed to read DBUpdateSql", e);
            return; // Do not proceed on exception
        }

        // An empty script leaves the database as it is and records no new version.
        if ((null == sql) || (0 == sql.length())) {
            return; // Nothing to execute
        }

        // Execute all the SQL statements in the file that make up the update
        execMultipleSQL(db, sql.split(";"));

        // Record the new version in the Config table
        ContentValues cv = new ContentValues();
        // Stores the new version, minus one, as the Value of the Config row with Id "101". REPLACE
        // overwrites an existing row with that Id.
        cv.put("Id", Integer.toString(101));
        cv.put("Value", Integer.toString(new_ver));
        db.replace("Config", null, cv);

        // The readers are closed only on this success path; the early returns above leave them to
        // the garbage collector.
        if(null != isr){
        	try {
				isr.close();
				isr = null;
			} catch (IOException e) {
			}
        }
        if(null != reader){
        	try {
				reader.close();
				input = null;
			} catch (IOException e) {
			}
        }
    }


    /**
     * The script is split on every ';', so no statement may contain one inside a literal or
     * trigger body. Blank pieces, such as the one after a final ';', are skipped. A failing
     * statement throws out of onUpgrade.
     */
    private void execMultipleSQL(SQLiteDatabase db, String[] sql_statements)
    {
        for (String cmd : sql_statements) {
            if (cmd.trim().length() > 0) {
                db.execSQL(cmd);
            }
        }
    }
    
    private Object get(Object o, long offset) {
        return null;
    }

    private void set(Object o, long offset, Object newValue) {
    }


    /**
     * Maps each of the six table names to its inner store. Any other name gives null.
     */
    public Object Get(String name) {
        if (name.compareTo("layoutstore") == 0)
            return _addlayoutstore;

        if (name.compareTo("imagestore") == 0)
            return _addimgstore;

        if (name.compareTo("credentialstore") == 0)
            return _addcredstore;

        if (name.compareTo("advtstore") == 0)
            return _addadvtstore;

        if (name.compareTo("versionstore") == 0)
            return _addversionstore;

        if (name.compareTo("filterresstore") == 0)
            return _filterresstore;
        return null;
    }

    public void Set(String name, Object value) {
    }
    
    @Override
    public void Set2(String name, Object value) {
    }


    public boolean hasKey(String name) {
        return false;
    }

    public void Update(String key, Object value) {
    }

    public Object GetAll() {
        return null;
    }

    /**
     * Empties each of the first five tables. The filterresstore table is left as it is.
     */
    public void Reset() {
        if (_addlayoutstore != null)
            _addlayoutstore.Reset();
        if (_addimgstore != null)
            _addimgstore.Reset();
        if (_addcredstore != null)
            _addcredstore.Reset();
        if (_addadvtstore != null)
            _addadvtstore.Reset();
        if (_addversionstore != null)
            _addversionstore.Reset();
    }


    
    public void Drop(String key) {
    }

    /**
     * Sum of the row counts of the same five tables that Reset clears.
     */
    public int GetStoreSize() {
        int size = 0;
        if (_addlayoutstore != null)
            size += _addlayoutstore.GetStoreSize();
        if (_addimgstore != null)
            size += _addimgstore.GetStoreSize(); 
        if (_addcredstore != null)
            size += _addcredstore.GetStoreSize();
        if (_addadvtstore != null)
            size += _addadvtstore.GetStoreSize();
        if (_addversionstore != null)
            size += _addversionstore.GetStoreSize();
        
        return size;
    }

	/**
	 * Local SQL queries, and the raw SQL calls below, all run through the filterresstore inner
	 * store.
	 */
	@Override
	public DAOInstanceData getRowsForLocalSQL(String sql, DAOFilterRunInfo ri,
			DAOADTGroup dadtg) throws Exception {

	
		return _filterresstore.getRowsForLocalSQL(sql,ri,dadtg);
	}

	
	/**
	 * Same batch write with no version context, so the attendance flag is never set.
	 */
	public void updateData(int objectType, DAOInstanceData instances,String sqlUpdate) {
		this.updateData(objectType, instances, sqlUpdate, null);
	}

		/**
		 * Runs the given statement once for every record, binding the record's values in order.
		 *    
		 * @param instances - Contain the values to be inserted.
		 * @param sqlUpdate- insert sql
		 * @param __ctx - VersionMgr that is flagged when the logged-in user's attendance record is written; may be null
		 */
	@Override
	public void updateData(int objectType, DAOInstanceData instances, String sqlUpdate, Object __ctx) 
	{
		SQLiteDatabase db = this.getTheDatabase(); 
        // All records go in one transaction under the shared lock. Any exception rolls back every
        // record of this call.
        synchronized (lock) {
        	db.beginTransaction();
        	SQLiteStatement update = null;
            try {
            		update = db.compileStatement(sqlUpdate);	                
            		
						String userId = Integer.toString(Application.getUserId(eventId)); //currently logged in user id

		                // Values bind in order, so for a record ["12", "x"], "12" fills the first
		                // '?' and "x" the second.
		                for(DAOInstanceData inst: (Vector<DAOInstanceData>) instances.RecordList)
		                {
		                	Vector<DAOPropertyData> props = inst.DataList;
		                	for(int i=0, j = props.size(); i < j; i++)
		                	{
		                		String val = props.elementAt(i).Value;
		                		
		                		// For object type 23001 with a context, a first value equal to the
		                		// current user id sets loggedInAttndUpdated to 1 on the
		                		// VersionMgr.
		                		if(objectType == 23001 && __ctx != null)  {
		                			if(i == 0)  { //employeeid
		                				if(val.equals(userId))  {
		                					((VersionMgr)__ctx).loggedInAttndUpdated = 1;
		                				}
		                			}
		                		}
		                		
		                		try{
		                		if(val == null)
		                			update.bindNull(i+1);
		                		else
		                			update.bindString(i+1, val);
		                		}
		                		catch(SQLException sqle){}
		                	}
		                	update.execute();
		                	// Bindings are cleared after each record so a record with fewer values
		                	// gets NULL, not the previous record's values, in the unused slots.
		                	update.clearBindings();
		                }
		                db.setTransactionSuccessful();	                
            } 
            catch (Exception ex) {
            	ex.printStackTrace();
            }
            finally{
            	db.endTransaction();
            	if(update != null)update.close();
            }
        }
		
	}

	/**
	 * targetAlias and cond are ignored; the filter-text argument is used as the statement itself.
	 */
	@Override
	public void updateData(int objectType, DAOInstanceData instances, String targetAlias,
			String sqlUpdate, String cond, Object __ctx) {
		updateData(objectType, instances, sqlUpdate, __ctx);
	}

	@Override
	public void updateData(int objectType, DAOInstanceData instances, String targetAlias,
			String sqlUpdate, String cond) {
		updateData(objectType, instances, sqlUpdate);
	}

	/**
	 * Runs the delete statement for every record whose object type (first value) matches,
	 * binding the record's id (second value).
	 */
	@Override
	public void deleteData(int objectType, DAOInstanceData instances, String sqlDelete) {
		SQLiteDatabase db = this.getTheDatabase(); 
        synchronized (lock) {
        	db.beginTransaction();
        	SQLiteStatement delete = null;
            try {
            	delete = db.compileStatement(sqlDelete);
            	for(DAOInstanceData inst: (Vector<DAOInstanceData>) instances.RecordList)
            	{
            		DAOPropertyData typeProp = (DAOPropertyData) inst.DataList.elementAt(0);
            		DAOPropertyData idProp = (DAOPropertyData) inst.DataList.elementAt(1);
            		// Both values must parse as ints, or the whole batch rolls back. For example,
            		// with objectType 5, records (5, 17) and (6, 3) delete only id 17.
            		int instType = Integer.parseInt(typeProp.Value);
            		int instId = Integer.parseInt(idProp.Value);
            		if(instType != objectType)
            			continue;
            		delete.bindLong(1, instId);
            		delete.execute();
            		delete.clearBindings();
            	}
            	// Reached only if no record threw, so the deletes commit together or not at all.
            	db.setTransactionSuccessful();
            }
            catch (Exception ex) {
            	// the transaction is rolled back
            }
            finally{
            	db.endTransaction();
            	if(delete != null)delete.close();
            }
        }
	}

	@Override
	public void execRawSql(String sqlRaw, Vector args, DAOFilterRunInfo fri) {
		_filterresstore.execRawSql(sqlRaw, args, fri);
	}

	@Override
	public DAOInstanceData getRowsForRawSQL(String whereClause, String[] whereArgs) {
		return _filterresstore.getRowsForRawSQL(whereClause, whereArgs);
	}

	@Override
	public DAOInstanceData getRowsForRawLocalSQL(String sql, String[] params, 
			DAOADTGroup dadtg) throws Exception {
		return _filterresstore.getRowsForRawLocalSQL(sql, params, dadtg);
	}

	 /**
	  * Leaves the connection open; CloseDB is the method that closes it.
	  */
	 public void closeDataBase() {
	 }

	/**
	 * Copies the URL's content to fileName in 1 KB chunks and returns fileName. On a malformed URL
	 * or an I/O error it returns null, and any bytes already written stay in the file.
	 */
	@Override
	public String storeImage(String urlStr, String fileName) {
	    InputStream in = null;
	    FileOutputStream out = null;
	    try {
	        URL url = new URL(urlStr);
	        in = (InputStream)url.getContent();
	        out = new FileOutputStream(fileName);
	        byte[] buffer = new byte[1024];
	        int ct = 0;
	        while((ct = in.read(buffer))>0)
	        {
	        	out.write(buffer, 0, ct);
	        }		       
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	        fileName = null;
	    } catch (IOException e) {
	        e.printStackTrace();
	        fileName = null;
	    } finally {
	        if (in!=null) {
	            try {
					in.close();
				} catch (IOException e) {
					in = null;						
				}
	        }
	        if (out!=null) {
	            try {		            	
	            	out.flush();
	            	out.close();
				} catch (IOException e) {	
					out = null;
				}
	        }
	    }
		return fileName;
	}

	@Override
	public void persistAndApplySchemaToStore(DAOInstanceData schemaRecords, boolean[] runAgain) {
		
		// A null or empty batch changes nothing.
		if(schemaRecords == null || schemaRecords.RecordList == null 
				|| schemaRecords.RecordList.size() == 0)
			return;
		
		//locate fields
		int idx = 0, idIdx = idx++, verIdx = idx++, typeIdx = idx++, scriptIdx = idx++, objTypeIdx = idx++;
		// Column positions default to 0–4 for id, version, type, script and object type. The first
		// record's property ids then move them, and that layout is used for every record.
		DAOInstanceData rDoaRec = (DAOInstanceData) schemaRecords.RecordList.elementAt(0);			
		for(int i=0; i<rDoaRec.DataList.size(); i++)
		{
			DAOPropertyData rDoaProp = (DAOPropertyData) rDoaRec.DataList.elementAt(i);
			switch(rDoaProp.Id)
			{
				case 1200015901: idIdx = i;
					break;
				case 1200015902: verIdx = i; 
					break;
				case 1200015903: typeIdx = i;
					break;
				case 1200015904: scriptIdx = i;
					break;
				case 1200015905: objTypeIdx = i;
					break;
			}
		}
		
		if(scriptIdx < 0)
		{
			return;
		}
		
		String strId = "", strVer = "", strType = "", strScript = "", strObjType = "";
		// Scripts and MCSchema rows go in one transaction under the shared lock. The rows written
		// here are the versions that checkDataBaseFirstTime later reads.
		SQLiteDatabase db = this.getTheDatabase(); 
        synchronized (lock)
        {
        	db.beginTransaction();
        	SQLiteStatement update = null;
            try {
                update = db.compileStatement("INSERT OR REPLACE INTO MCSchema (cId, cVersion, cType, cScript, cObjectType) VALUES (?, ?, ?, ?, ?)");                    
                for(DAOInstanceData rec: (Vector<DAOInstanceData>) schemaRecords.RecordList)
                {
                	Vector<DAOPropertyData> props = rec.DataList;
                	// Values reset for each record, so a record missing a column stores an empty
                	// string for it rather than the previous record's value.
                	strId = strVer = strType = strScript = strObjType = "";
                	
                	for(int i=0, j = props.size(); i < j; i++)
                	{
                		String val = props.elementAt(i).Value;
                		if(val == null)
                			val = "";
                		
                		// Let us extract the values as required;
                		if(i == idIdx)
                		{
                			strId = val;
                		}
                		else if(i==verIdx){
                			strVer = val;
                		}
                		else if(i==typeIdx){
                			strType = val;
                		}else if(i==scriptIdx){
                			strScript= val;
                		}
                		else if(i == objTypeIdx){
                			strObjType= val;
                		}
                	}
                	
                	// A type of 2 asks the caller, through runAgain[0], to run the schema step
                	// again. A non-numeric or empty type throws and rolls back the whole batch.
                	if(Integer.parseInt(strType) == 2)
                		runAgain[0]=true;
                	
                	// Run the update    	                	
                	try{
                		// A failing script is logged and skipped, but its MCSchema row is still
                		// written.
                		db.execSQL(strScript);
                	}
                	catch(SQLiteException e)
                	{
                		Log.e(TAG, String.format("persistAndApplySchema:%s exec failed (%s)", 
                				strId, e.getMessage()), e);                			
                		
                	}
                	
                	update.bindString(1, strId);
                	update.bindString(2, strVer);
                	update.bindString(3, strType);
                	update.bindString(4, strScript);
                	update.bindString(5, strObjType);
                	
                	try{
                		update.execute();
                	}
                	catch (SQLException e)
                	{
                        Log.e(TAG, String.format("persistAndApplySchema:%s SQLite update failed", strId), e);
                	}
	            	update.clearBindings();
                }
                
                // Marked successful only when no record threw a non-SQLite error, so the scripts
                // and their MCSchema rows commit or roll back together.
                db.setTransactionSuccessful();
                
            } 
            catch (Exception ex) {
            	ex.printStackTrace();
            }
            finally{
            db.endTransaction();
            if(update != null)update.close();}
        }
	}

	/**
	 * Inserts each feature string through one prepared statement in a single transaction. A row
	 * that fails is logged and skipped, and a null array changes nothing.
	 */
	@Override
	public void updateAppFeaturesToStore(String[] appFeatures) {
		
		if(appFeatures==null)
			return;
		
		SQLiteDatabase db = this.getTheDatabase(); 
        synchronized (lock)
        {
        	db.beginTransaction();
        	SQLiteStatement update = null;
            try {
                update = db.compileStatement( AppFeatures.SQL_INSERT_FEATURE);
                
                for(String str:appFeatures)
                {
                	update.bindString(1, str);
	
                	try{
                		update.execute();
                	}
                	catch (SQLException e)
                	{
                        Log.e(TAG, String.format("updateAppFeaturesToStore:%s,%d SQLite update failed", 
                        		str, eventId), e);
                	}
	            	update.clearBindings();
                }
                
                db.setTransactionSuccessful();
                
            } 
            catch (Exception ex) {
            	ex.printStackTrace();
            }
            finally{
            db.endTransaction();
            if(update != null)update.close();}
        }
	}
	
	/**
	 * The same key is used for the writable connection and for the read-only checks, so both must
	 * agree on whether encryption is in use.
	 */
	private String getDatabaseKey() {
	    return Application.useSQLiteEncryption()? "DATABASE_KEY_PLACEHOLDER" :"";
	}

	/**
	 * Returns the connection opened by the constructor; no new connection is opened here.
	 */
	public SQLiteDatabase getTheDatabase() {
		return _database;
	}
}
