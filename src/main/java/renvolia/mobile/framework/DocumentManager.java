/*
 * Keeps a queue of document URLs to download for offline use, one at a time, and mirrors each
 * URL's state in three places: a DocumentManager table in the master event store, the in-memory
 * urlsStatusMap, and per-event OfflineDocument rows. AddDocToDownload, initiatePendingDownloads
 * and queueAdminDownloads push URLs onto the head of UrlsQueue. downloadOfflineContent takes the
 * tail, marks it downloading and hands it to DownloadManager with this object as listener; Notify
 * then records the outcome and starts the next tail entry. Status values used here are 3 pending,
 * 1 downloading, 2 downloaded, 4 admin document awaiting queueing and 0, which updateUrl treats as
 * removal; getDownloadStatus gives -1 when there is no row.
 */
package renvolia.mobile.framework;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOOpResult;
import renvolia.mobile.framework.serialization.DAOPropertyData;
import renvolia.mobile.framework.ui.Composite;
import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.LayoutCell;
import renvolia.mobile.framework.ui.LayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class DocumentManager implements INotify {
	/**
	 * One monitor shared by every instance; the methods that change the queue, the map entries and
	 * _downloadInProgress take it.
	 */
	private static Object lock = new Object();
	/**
	 * New URLs go in at index 0 and downloads always take the last element, so the oldest entry
	 * goes first: adding a then b gives [b, a] and a downloads first. Created only by
	 * initiatePendingDownloads, which must run before the other queue methods.
	 */
	ArrayList<String> UrlsQueue;
	/**
	 * Maps a prepared URL to its status as a string, mirroring cStatus; null until
	 * initiatePendingDownloads or setUrlsStatusMap sets it.
	 */
	Hashtable<String, String> urlsStatusMap;
	/**
	 * Cookie of the download in flight; Notify reads its contentUri extra to know which URL
	 * finished.
	 */
	Cookie requestCookie = null;
	/**
	 * Set when downloadOfflineContent starts a download and cleared by Notify or by a failure
	 * inside downloadOfflineContent, so only one download runs at a time.
	 */
	boolean _downloadInProgress = false;

	public Hashtable<String, String> getUrlsStatusMap() {
		return this.urlsStatusMap;
	}

	public void setUrlsStatusMap(Hashtable<String, String> urlsStatusMap) {
		this.urlsStatusMap = urlsStatusMap;
	}

	/**
	 * Returns -1 when the URL's last path segment has no supported extension, and 0 otherwise,
	 * including when an exception is caught and printed. Metadata comes from the active layout:
	 * for layout 12002762 from composites of type 1, else from type-2 composites chosen by object
	 * type. Fields that nothing matches stay a single space.
	 */
	public int AddDocToDownload(String contentUri, int eventId, String propId) {
		int fRet = 0;
		try {
			synchronized (lock) {
				if (offlineDownloadSupported(contentUri) == false) {
					return -1;
				}
				Layout layout = Application.getTheLM().getActiveLayout();
				String meetingName = " ";
				String meetingDate = " ";
				String exhibitorName = " ";
				String exhibitorID = " ";
				int layoutCellsSize = layout.getLayoutCells().size();
				Composite cmpsit = null;
				// Cells are scanned until the first cell without a composite; a later matching
				// composite overwrites values from an earlier one.
				if (12002762 == layout.getId()) {
					for (int i = 0; i < layoutCellsSize; i++) {
						cmpsit = ((LayoutCell) layout.getLayoutCells()
								.elementAt(i)).getComposite();
						if (cmpsit == null)
							break;

						if (cmpsit.getCompositeType() == 1) {
							meetingName = cmpsit.getValue("1200020109");
							meetingDate = cmpsit.getValue("1200020114");
							exhibitorName = cmpsit.getValue("1200020115");
						}
					}
				} else {
					for (int i = 0; i < layoutCellsSize; i++) {
						cmpsit = ((LayoutCell) layout.getLayoutCells()
								.elementAt(i)).getComposite();
						if (cmpsit == null)
							break;

						if (cmpsit.getCompositeType() == 2) {
							if (cmpsit.getObjectType() == 12000091) {
								meetingName = cmpsit.getValue("1200009002");
								meetingDate = cmpsit.getValue("1200009003");
							} else if (cmpsit.getObjectType() == 10063) {
								meetingName = cmpsit.getValue("1006574");
								meetingDate = cmpsit.getValue("1006575");
								exhibitorName = cmpsit.getValue("1006576");
								exhibitorID = cmpsit.getValue("1006201");

							} else if (cmpsit.getObjectType() == 10062) {

								// For object types 10062 and 23003 only the name is set, and a
								// fixed floor-plan label replaces it when propId matches the
								// listed id, ignoring case.
								meetingName = !propId
										.equalsIgnoreCase("1006119") ? cmpsit
										.getValue("1006102") : "Exhibit Floor Plan";
							} else if (cmpsit.getObjectType() == 23003) {

								meetingName = !propId
										.equalsIgnoreCase("2300221") ? cmpsit
										.getValue("2300202") : "Session Floor Plan";
							}
						}
					}
				}

				IDevUtil util = Application.getTheApp().GetDeviceFactory()
						.GetUtil();
				// The prepared URL is the key in both tables and the map, so it is computed before
				// the status lookup and every write.
				contentUri = util.prepareImageUrl(contentUri);
				String fileName = ADDUtil.getFileName(contentUri);
				// Only unknown (-1) or removed (0) documents are queued; pending, downloading,
				// downloaded and admin rows are left alone, so a second tap adds no duplicate.
				int docStatus = getDownloadStatus(contentUri);
				if (docStatus == 0 || docStatus == -1) {
					Vector vect = new Vector();
					vect.add(contentUri);
					vect.add(fileName);
					vect.add(meetingName);
					vect.add(meetingDate);
					vect.add(exhibitorName);
					// OfflineDocument lives in the event's own store and keeps the display name
					// from ADDUtil.getFileName; the meeting and exhibitor values fill ListOne to
					// ListThree.
					StoreMgr.getDevStore(eventId)
							.execRawSql(
									"INSERT OR REPLACE INTO OfflineDocument (cUrl, cName, ListOne, ListTwo, ListThree) VALUES (?, ?, ?, ?, ?)",
									vect, null);
					// The on-disk name is derived the same way here, in deleteDownloadedFile and
					// in downloadOfflineContent, so the stored cLocalPath matches the path they
					// pass on and remove.
					fileName = Utilities.replace(util
							.safeFileNameForKey(contentUri), "%", "~");
					String localPath = ADDConstants.Path.getPathForOthers(null)
							+ fileName;
					UrlsQueue.add(0, contentUri);
					urlsStatusMap.put(contentUri, "3"); // pending download
					addDownloadStatusForOfflineContent(contentUri, localPath, 3);
					// A size of 1 right after the insert means the queue was empty, so the
					// download is started here; otherwise earlier entries are ahead of it and
					// Notify moves through the tail entries.
					if (UrlsQueue.size() == 1) {
						int masterEventId = Application.getMasterEventId();
						String url = UrlsQueue.get(UrlsQueue.size() - 1);
						downloadOfflineContent(url, new Cookie(
								"OFFLINE_DOWNLOAD", url, masterEventId));
					}
					// Creating Audit entry for Exhibitor downloaded Items

					if (!exhibitorID.equals(" ")) {

						// The audit call is made only when an object-type 10063 composite supplied
						// an exhibitor id.
						Object[] qparam = {
								String.valueOf(13999001),
								"739",
								"", String.valueOf(10063),
								String.valueOf(exhibitorID) };

						CommMgr.executeCL(true, new Cookie(
								"ACTION", eventId), null,
								"auditAction",
								null, null, null,
								false, qparam);

					}

					// Action code 111 marks a queued download; trackUrlProperty sends it only for
					// propIds in the tracked list.
					trackUrlProperty(111, eventId, propId);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return fRet;
	}
	
	/**
	 * Returns the stored cLocalPath for the prepared URL from the master event store, or an empty
	 * string when there is no row.
	 */
	public String getDownloadedPath(String contentUri) {
		String localPath = "";
		IDevUtil util = Application.getTheApp().GetDeviceFactory()
		.GetUtil();
		contentUri = util.prepareImageUrl(contentUri);
		int masterEventId = Application.getMasterEventId();

		String sql = "select cLocalPath from DocumentManager where cUrl = @Pm1";
		String[] args = { contentUri };

		DAOInstanceData docStatus_list = StoreMgr.FilterResultStore
				.GetRowsForRawSQL(sql, args, masterEventId);

		if (docStatus_list.RecordList != null
				&& docStatus_list.RecordList.size() > 0)
			localPath = ((DAOPropertyData) ((DAOInstanceData) docStatus_list.RecordList
					.elementAt(0)).DataList.elementAt(0)).Value;
		
		return localPath;
	}

	
	/**
	 * Returns the live list, not a copy, so callers see and affect the download order.
	 */
	ArrayList getUrlsQueue() {
		return UrlsQueue;
	}

	/**
	 * Creates the queue and map if absent, turns rows left at 1 back into pending ones, queues
	 * every status-3 URL not already queued, and starts the tail entry. Always returns 0.
	 */
	int initiatePendingDownloads() {
		synchronized (lock) {

			if (null == UrlsQueue)
				UrlsQueue = new ArrayList();

			if (null == urlsStatusMap)
				urlsStatusMap = new Hashtable();

			String status;
			String url;

			// Runs before the select so rows left at status 1 read back as 3 and get queued again.
			reQueuePendingDownloads();

			int masterEventId = Application.getMasterEventId();

			// ifnull makes a NULL status read as 0.
			String sql = "select cUrl, ifnull(cStatus,0) from DocumentManager";

			IDevUtil util = Application.getTheApp().GetDeviceFactory()
					.GetUtil();
			DAOInstanceData queueList = StoreMgr.FilterResultStore
					.GetRowsForRawSQL(sql, null, masterEventId);

			if (queueList != null && queueList.RecordList != null
					&& queueList.RecordList.size() > 0) {
				Vector record;
				
				

				for (DAOInstanceData x : (Vector<DAOInstanceData>) queueList.RecordList) {

					record = x.DataList;
					url = ((DAOPropertyData) record.elementAt(0)).Value;
					status = ((DAOPropertyData) record.elementAt(1)).Value;
					
					// Preparing keeps queue entries in the same form as those added elsewhere in
					// this class, so indexOf finds duplicates.
					url = util.prepareImageUrl(url);
					
					if (status.equals("3")) { // 3 denote the documents will be
										// downloaded
						if (UrlsQueue.indexOf(url) == -1) {
							UrlsQueue.add(0, url);
						}
					}
					if (!urlsStatusMap.contains(url)) {
						urlsStatusMap.put(url, status);
					}
				}
			}

			// If a download is already running, downloadOfflineContent returns at once because of
			// _downloadInProgress.
			if (UrlsQueue.size() >= 1) {
				url = UrlsQueue.get(UrlsQueue.size() - 1);
				downloadOfflineContent(url, new Cookie("OFFLINE_DOWNLOAD", url,
						masterEventId));
			}

		}
		return 0;
	}

	/**
	 * Each synced record holds a URL at element 2 and an availability flag at element 3. Supported
	 * URLs with flag 1 are upserted into DocumentManager with status 4, and queueAdminDownloads
	 * then moves status-4 rows into the queue. That call runs even when the loop throws, because
	 * the catch is empty.
	 */
	void updateSynchedDataForDocManager(DAOInstanceData dao) {
		IDevUtil util = Application.getTheApp().GetDeviceFactory().GetUtil();
		String url;
		try {
			int masterEventId = Application.getMasterEventId();
			Vector recordList, PKList;
			PKList = new Vector();
			if (dao.RecordList != null && dao.RecordList.size() > 0) {

				for (DAOInstanceData x : (Vector<DAOInstanceData>) dao.RecordList) {
					recordList = x.DataList;
					url = ((DAOPropertyData) recordList.elementAt(2)).Value;
					url = util.prepareImageUrl(url);

					if (offlineDownloadSupported(url) == false) {
						continue;
					}
					String fileName = Utilities.replace(util.safeFileNameForKey(url), "%" , "~");
					String localPath = ADDConstants.Path.getPathForOthers(null) + fileName;
					String cFileAvailable = ((DAOPropertyData) recordList.elementAt(3)).Value;
					// PKList holds the two bind values for this record and is cleared at the end
					// of each pass, so records never share parameters.
					PKList.add(url);
					PKList.add(localPath);

					if (cFileAvailable.equals("1")) { // 1 denote admin document
														// are available nor
														// downloaded
						String sql = "INSERT OR REPLACE INTO DocumentManager (cUrl, cLocalPath, cStatus) VALUES (?, ?, 4)";
						StoreMgr.getDevStore(masterEventId).execRawSql(sql,
								PKList, null);

					}

					PKList.removeAllElements();
				}

			}
		} catch (Exception exc) {

		}
		queueAdminDownloads();
	}

	/**
	 * Moves status-4 documents to the head of the queue as pending and flips them to 3 in the
	 * table. Drops table rows and map entries for documents whose cAdminUploaded is 2. Starts a
	 * download only if the queue was empty on entry.
	 */
	void queueAdminDownloads() {

		try {

			synchronized (lock) {
				DAOInstanceData docStatus;
				Vector recordList;
				String url;
				// Taken before any URL is added: a non-empty queue on entry means earlier entries
				// are ahead, so no new download is started here.
				boolean fFirstDownload = (UrlsQueue.size() == 0);
				int masterEventId = Application.getMasterEventId();
				int tCurrentEventId = Application.getCurrentEventId();
				tCurrentEventId = (tCurrentEventId == 0) ? masterEventId
						: tCurrentEventId;

				String sql = "Select cUrl from DocumentManager dm where ifnull(cStatus, 0) = 4";

				IDevUtil util = Application.getTheApp().GetDeviceFactory()
						.GetUtil();

				docStatus = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql,
						null, masterEventId);
				if (docStatus.RecordList != null
						&& docStatus.RecordList.size() > 0) {

					for (DAOInstanceData xx : (Vector<DAOInstanceData>) docStatus.RecordList) {

						recordList = xx.DataList;
						url = ((DAOPropertyData) recordList.elementAt(0)).Value;
						url = util.prepareImageUrl(url);
						// Removing first keeps each URL once while moving it to the head, where it
						// downloads after everything already queued.
						if (UrlsQueue.indexOf(url) != -1) {
							UrlsQueue.remove(url);
						}

						UrlsQueue.add(0, url);
						urlsStatusMap.put(url, "3"); // pending download

					}

				}
				// Runs after the loop so the table agrees with the map entries just set to 3; rows
				// are matched by status, not by the URLs read above.
				sql = "Update DocumentManager set cStatus = 3 where ifnull(cStatus, 0) = 4";
				StoreMgr.getDevStore(masterEventId).execRawSql(sql, null, null);

				// Admin-deleted documents are removed from the download table
				sql = "Select cUrl from Offlinedocument od where ifnull(cAdminUploaded,0) = 2";

				// OfflineDocument is read from the current event store, or the master when the
				// current id is 0, while the DocumentManager deletes below always go to the master
				// store.
				docStatus = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql,
						null, tCurrentEventId);

				Vector PK = new Vector();

				if (docStatus.RecordList != null
						&& docStatus.RecordList.size() > 0) {
					for (DAOInstanceData xx : (Vector<DAOInstanceData>) docStatus.RecordList) {
						recordList = xx.DataList;

						if ((DAOPropertyData) recordList.elementAt(0) == null) {
							continue;
						}

						url = ((DAOPropertyData) recordList.elementAt(0)).Value;
						url = util.prepareImageUrl(url);
						PK.addElement(url);
						sql = "Delete from DocumentManager where cUrl = ?";
						StoreMgr.getDevStore(masterEventId).execRawSql(sql, PK,
								null);

						PK.removeAllElements();

						// Only the table row and map entry are removed; the URL stays in UrlsQueue
						// if it is there.
						urlsStatusMap.remove(url);

					}
				}

				if (UrlsQueue.size() >= 1) {

					url = UrlsQueue.get(UrlsQueue.size() - 1);
					Cookie cookie = new Cookie("OFFLINE_DOWNLOAD", url,
							masterEventId);
					if (fFirstDownload == true) {
						downloadOfflineContent(url, cookie);
					}
				}
			}
		} catch (Exception exc) {

		}
	}

	/**
	 * Rebuilds the local path the same way it was stored, deletes the file if present and drops
	 * the map entry. updateUrl with status 0 then deletes the OfflineDocument row and every
	 * status-0 DocumentManager row. Only RenvoliaException is caught here.
	 */
	void deleteDownloadedFile(String cUrl) {

		try {
			synchronized (lock) {
				String localPath;
				IDevUtil util = Application.getTheApp().GetDeviceFactory()
						.GetUtil();
				cUrl = util.prepareImageUrl(cUrl);
				String fileName = Utilities.replace(util.safeFileNameForKey(cUrl), "%" , "~");
				localPath = ADDConstants.Path.getPathForOthers(null) + fileName;

				File file = new File(localPath);
				if (file.exists()) {
					file.delete();
				}
				urlsStatusMap.remove(cUrl);
				updateUrl(cUrl, 0);
			}
		} catch (RenvoliaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns at once while another download runs, leaving the URL queued for Notify to reach.
	 * Otherwise it sets status 1 in the map and table and stores path details as cookie extras. It
	 * keeps the cookie for Notify and passes it to DownloadManager.
	 */
	void downloadOfflineContent(String contentUri, Cookie requestCookie) {
		try {
			synchronized (lock) {
				if (_downloadInProgress == true)
					return;

				_downloadInProgress = true;
				String localPath;
				Application.getMasterEventId();
				Application.getCurrentEventId();

				IDevUtil util = Application.getTheApp().GetDeviceFactory()
						.GetUtil();
				contentUri = util.prepareImageUrl(contentUri);
				String fileName = Utilities.replace(util.safeFileNameForKey(contentUri), "%" , "~");
				localPath = ADDConstants.Path.getPathForOthers(null) + fileName;
				// The extension is the file name's text from its last dot, so report.v2.pdf gives
				// .pdf and a name without a dot gives an empty string.
				String extension = ADDUtil.getFileName(contentUri);
				int index = extension.lastIndexOf('.');
				extension = (index >= 0) ? extension.substring(index) : "";
				requestCookie.addExtra("contentUri", contentUri);
				requestCookie.addExtra("ext", extension);
				requestCookie.addExtra("localPath", localPath);
				requestCookie.addExtra("localFileName", fileName);
				requestCookie.addExtra("DownloadDocument", "DownloadDocument");

				urlsStatusMap.put(contentUri, "1");// downloading...

				updateUrl(contentUri, 1);
				this.requestCookie = requestCookie;
				executeUrl(contentUri);

			}
		} catch (Exception exc) {
			// Clearing the flag after a failure lets the next call start a download.
			synchronized (lock) {
				_downloadInProgress = false;
			}
		}
	}

	/**
	 * On success the return object is an Integer code, on error it is the DAOOpResult's Error. The
	 * code is mapped to a status and stored in the map and table, then the next tail entry is
	 * started and the layout refreshed. The lock is reentrant, so the nested
	 * downloadOfflineContent call does not block.
	 */
	public void Notify(ExecutionContext ctx, Response response) {
		synchronized (lock) {
			_downloadInProgress = false;
			String downloadStatus = "2"; // 2 Downloaded status
			if (response.getError()._ErrorCode == 0)
				downloadStatus = String.valueOf((Integer) response.getRetObject());
			else
				downloadStatus = String.valueOf(((DAOOpResult) response
						.getRetObject()).Error);
			
			String url = (String) requestCookie.getExtra("contentUri");

			int urlStatus = getDownloadStatus(url);
			// For a URL at 3 or 4 the raw code is stored as is and no queue entry is removed.
			// Otherwise 0 becomes 2, -1 stays -1, and any other code keeps the status read from
			// the table, e.g. 1.
			if (!(urlStatus == 3 || urlStatus == 4)) { // Handling only if
															// initiated
															// downloads, this
															// is in case of
															// drill down
															// objects
				if (downloadStatus.equals("0")) {
					downloadStatus = "2"; // Downloaded state
				} else if (downloadStatus.equals("-1")) {
					downloadStatus = "-1";
				} else {
					downloadStatus = String.valueOf(urlStatus);
				}
				// The finished URL is the tail, because downloads always take the last element.
				UrlsQueue.remove(UrlsQueue.size() - 1);

			}

			urlsStatusMap.put(url, downloadStatus);
			updateUrl(url, Integer.parseInt(downloadStatus));

			if (UrlsQueue.size() >= 1) {
				int masterEventId = Application.getMasterEventId();
				String contentUri = UrlsQueue.get(UrlsQueue.size() - 1);
				downloadOfflineContent(contentUri, new Cookie(
						"OFFLINE_DOWNLOAD", contentUri, masterEventId));
			}
			refreshMyDownloadsLayout();
		}
	}

	/**
	 * Refreshes the first type-1 composite when the active layout is 12002097 or the composite's
	 * ShowProgress setting is on. The scan stops at the first cell without a composite, and after
	 * the first type-1 composite either way.
	 */
	void refreshMyDownloadsLayout() {
		Composite cmpsit = null;
		Layout layout = Application.getTheLM().getActiveLayout();
		int layoutCellsSize = layout.getLayoutCells().size();
		for (int i = 0; i < layoutCellsSize; i++) {
			cmpsit = ((LayoutCell) layout.getLayoutCells().elementAt(i))
					.getComposite();
			if (cmpsit == null)
				break;

			if (cmpsit.getCompositeType() == 1) {

				try {
					if (12002097 == layout.getId()
							|| cmpsit.getCDValue("ShowProgress", false)) {
						cmpsit.Refresh(null);
					}
				} catch (Exception ex) {
					RenvoliaException.InnerException(ex);
					ex.printStackTrace();
				}
				break;
			}
		}

	}

	/**
	 * Same test as refreshMyDownloadsLayout, returning true where that method would refresh; false
	 * otherwise, including when the check throws.
	 */
	boolean showDeleteButton() {
		Composite cmpsit = null;
		boolean isDelete = false;
		Layout layout = Application.getTheLM().getActiveLayout();
		int layoutCellsSize = layout.getLayoutCells().size();
		for (int i = 0; i < layoutCellsSize; i++) {
			cmpsit = ((LayoutCell) layout.getLayoutCells().elementAt(i))
					.getComposite();
			if (cmpsit == null)
				break;

			if (cmpsit.getCompositeType() == 1) {

				try {
					if (12002097 == layout.getId()
							|| cmpsit.getCDValue("ShowProgress", false)) {
						return true;
					}
				} catch (Exception ex) {
					RenvoliaException.InnerException(ex);
					ex.printStackTrace();
				}
				break;
			}
		}
		return isDelete;

	}

	/**
	 * Passes the stored cookie and this object as the INotify listener, so Notify receives the
	 * result; errors are printed, not rethrown.
	 */
	void executeUrl(String url) {
		try {
			DownloadManager.DownloadDoc(requestCookie, url, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Boolean validMimeType(String mimeType) {
		if (mimeType.equals("application/pdf") || mimeType.equals("image/jpg")
				|| mimeType.equals("image/jpeg")
				|| mimeType.equals("image/jpg")
				|| mimeType.equals("image/svg+xml")) {
			return true;
		}
		return false;
	}

	/**
	 * Upserts the row in the master event store; errors are swallowed, so a failed write leaves
	 * only the in-memory state.
	 */
	void addDownloadStatusForOfflineContent(String cUrl, String localPath,
			int cStatus) {
		try {
			Vector PKList = new Vector();
			PKList.addElement(cUrl);
			PKList.addElement(localPath);
			PKList.addElement(Integer.toString(cStatus));
			String sql = "INSERT OR REPLACE INTO DocumentManager (cUrl, cLocalPath, cStatus) VALUES (?, ?, ?)";
			StoreMgr.getDevStore(Application.getMasterEventId()).execRawSql(
					sql, PKList, null);
		} catch (Exception exc) {

		}
	}

	/**
	 * Updates cStatus in the master store. Status 0 also deletes the OfflineDocument row from the
	 * current event store (the master when the current id is 0) and removes every DocumentManager
	 * row at status 0, so 0 means the document is gone.
	 */
	void updateUrl(String cUrl, int status) {
		try {
			Vector PK = new Vector();
			PK.addElement(Integer.toString(status)); // Passes to update in
														// parameters 1st entry
														// in PK (PK denote
														// Parameters too)
			PK.addElement(cUrl); // Passes to where in parameters 2nd entry in
									// PK
			int tempMasterId = Application.getMasterEventId();
			String sql = "UPDATE DocumentManager SET cStatus = ? WHERE cUrl = ?";

			StoreMgr.getDevStore(tempMasterId).execRawSql(sql, PK, null);

			if (status == 0) {
				int currentEventId = Application.getCurrentEventId();
				int tCurrentEventId = (currentEventId == 0) ? tempMasterId
						: currentEventId;
				PK.removeAllElements();
				PK.addElement(cUrl);
				sql = "Delete from OfflineDocument Where cUrl = ?";
				StoreMgr.getDevStore(tCurrentEventId).execRawSql(sql, PK, null);
				sql = "Delete from DocumentManager Where cStatus = 0";
				StoreMgr.getDevStore(tempMasterId).execRawSql(sql, null, null);
			}
		} catch (Exception exc) {

		}
	}

	/**
	 * Keeps the map and table in step for the prepared URL when a status is set outside the
	 * download chain.
	 */
	void updateDocumentStatus(String cUrl, String tempClientPKey, int status) {
		try {
			synchronized (lock) {
				IDevUtil util = Application.getTheApp().GetDeviceFactory()
						.GetUtil();
				cUrl = util.prepareImageUrl(cUrl);
				urlsStatusMap.put(cUrl, String.valueOf(status));
				updateUrl(cUrl, status);
			}
		} catch (Exception exc) {

			exc.printStackTrace();
		}
	}

	/**
	 * Deletes the OfflineDocument rows of every URL at status 0 in DocumentManager, using the
	 * current event store or the master when the current id is 0; DocumentManager itself is not
	 * changed. URLs are collected first, then deleted one by one with a single bound parameter.
	 */
	void clearResettedDownloadsForEvent(int eventId) {
		try {
			int tempMasterId = Application.getMasterEventId();
			int tCurrentEventId = Application.getCurrentEventId();
			tCurrentEventId = (tCurrentEventId == 0) ? tempMasterId
					: tCurrentEventId;

			DAOInstanceData docList;
			Vector recordList, urlList, PK;

			urlList = new Vector();

			String sql = "select cUrl from DocumentManager Where cStatus = 0";
			docList = StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null,
					tempMasterId);
			recordList = docList.RecordList;

			// Collect reset downloads and remove them from OfflineDocument
			if (docList.RecordList != null && docList.RecordList.size() > 0) {
				for (DAOInstanceData x : (Vector<DAOInstanceData>) docList.RecordList) {
					recordList = x.DataList;
					urlList.add(((DAOPropertyData) recordList.elementAt(0)).Value);
				}
			}
			
			
			PK = new Vector();
			for (int inc = 0; inc < urlList.size(); inc++) {
				PK.addElement((String) urlList.elementAt(inc));
				sql = "Delete from OfflineDocument Where cUrl = ?";
				StoreMgr.getDevStore(tCurrentEventId).execRawSql(sql, PK, null);
				PK.removeAllElements();
			}
			
		} catch (Exception exc) {

			exc.printStackTrace();
		}

	}

	/**
	 * Callers pass an already prepared URL, as every call in this class does. Returns -1 when
	 * there is no row or the lookup or parse fails; a NULL status reads as 0.
	 */
	public int getDownloadStatus(String contentUri) {
		int status = -1;
		try {
			int masterEventId = Application.getMasterEventId();

			String sql = "select ifnull(cStatus,0) from DocumentManager where cUrl = @Pm1";
			String[] args = { contentUri };

			DAOInstanceData docStatus_list = StoreMgr.FilterResultStore
					.GetRowsForRawSQL(sql, args, masterEventId);

			String outString = null;
			if (docStatus_list.RecordList != null
					&& docStatus_list.RecordList.size() > 0) {
				outString = ((DAOPropertyData) ((DAOInstanceData) docStatus_list.RecordList
						.elementAt(0)).DataList.elementAt(0)).Value;
				status = Integer.parseInt(outString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return status;
	}

	/**
	 * True only when the OfflineDocument row for the prepared URL, read from the current event
	 * store, has cAdminUploaded 1. A missing row reads as 0, and any error gives false.
	 */
	boolean isAdminUploaded(String contentUri) {
		boolean fRet = false;

		try {

			int tempMasterId = Application.getMasterEventId();
			int currentEventId = Application.getCurrentEventId();
			int tCurrentEventId = (currentEventId == 0) ? tempMasterId
					: currentEventId;

			String sql = "Select IFNULL(cAdminUploaded, 0) from Offlinedocument od where cUrl = @Pm1";
			int result = 0;

			IDevUtil util = Application.getTheApp().GetDeviceFactory()
					.GetUtil();
			contentUri = util.prepareImageUrl(contentUri);
			String[] args = { contentUri };

			DAOInstanceData docStatus_list = StoreMgr.FilterResultStore
					.GetRowsForRawSQL(sql, args,tCurrentEventId);

			String outString = "0";
			if (docStatus_list.RecordList != null
					&& docStatus_list.RecordList.size() > 0)
				outString = ((DAOPropertyData) ((DAOInstanceData) docStatus_list.RecordList
						.elementAt(0)).DataList.elementAt(0)).Value;
			result = Integer.parseInt(outString);

			if (result == 1) {
				fRet = true;
			}

		} catch (Exception e) {
		}

		return fRet;
	}

	/**
	 * Looks only at the text from the last slash on and accepts it when it contains a listed
	 * extension anywhere, not only at the end: /file.pdf?dl=1 passes, /photo.gif does not.
	 */
	public static Boolean offlineDownloadSupported(String contentUri) {
		int len = contentUri.lastIndexOf('/');
		String ext = contentUri.substring(len);
		int ValidDownload = 0;
		ValidDownload = (ext.indexOf("png") > -1) ? 1 : ValidDownload;
		ValidDownload = (ext.indexOf("jpeg") > -1) ? 1 : ValidDownload;
		ValidDownload = (ext.indexOf("jpg") > -1) ? 1 : ValidDownload;
		ValidDownload = (ext.indexOf("pdf") > -1) ? 1 : ValidDownload;
		ValidDownload = (ext.indexOf("svg") > -1) ? 1 : ValidDownload;
		ValidDownload = (ext.indexOf("docx") > -1) ? 1 : ValidDownload;
		if (ValidDownload != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Rows still at 1 become pending, so initiatePendingDownloads, which calls this before its
	 * select, queues them again.
	 */
	void reQueuePendingDownloads() {
		try {
			String sql = "UPDATE DocumentManager SET cStatus = 3 WHERE cStatus = 1"; // denotes
																						// pending
																						// download
			StoreMgr.getDevStore(Application.getMasterEventId()).execRawSql(sql,
					null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The status is the caller's value for this document and decides which buttons the dialog
	 * shows.
	 */
	public void handleResourceClick(View v, String value, int status,
			int eventId, String propId) {
		new DocumentsDialog(v.getContext(), status, value, eventId, propId)
				.show();
	}

	/**
	 * Action dialog for one document URL: onCreate binds the buttons and sets their visibility,
	 * and onClick dispatches by view id.
	 */
	class DocumentsDialog extends Dialog implements android.view.View.OnClickListener {
		private int _docStatus;
		private int _eventId;
		private String _propId;
		private String _url;
		private Button openDocButton;
		private Button downloadDocButton;
		private Button emailDocButton;
		private Button cancelButton;
		private Button deleteDocButton;

		public DocumentsDialog(Context context, int docStatus,
				String url, int eventId, String propId) {
			super(context);
			this._docStatus = docStatus;
			this._url = url;
			this._eventId = eventId;
			this._propId = propId;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			this.setTitle("Choose an action...");
			this.setContentView(ADDConstants.CustomR.layout.offlinedocumentdialog());
			this.openDocButton = (Button) this
					.findViewById(ADDConstants.CustomR.id.DocumentDownloadDialog.openDocButton());
			this.downloadDocButton = (Button) this
					.findViewById(ADDConstants.CustomR.id.DocumentDownloadDialog.downloadDocButton());
			this.emailDocButton = (Button) this
					.findViewById(ADDConstants.CustomR.id.DocumentDownloadDialog.emailDocButton());
			this.cancelButton = (Button) this
					.findViewById(ADDConstants.CustomR.id.DocumentDownloadDialog.cancelButton());
			this.deleteDocButton = (Button) this
					.findViewById(ADDConstants.CustomR.id.DocumentDownloadDialog.deleteButton());

			this.cancelButton.setOnClickListener(this);
			this.emailDocButton.setOnClickListener(this);
			this.downloadDocButton.setOnClickListener(this);
			this.openDocButton.setOnClickListener(this);
			this.deleteDocButton.setOnClickListener(this);

			// A document that is downloading (1) or downloaded (2) can't be queued again, so the
			// download button is hidden.
			switch (this._docStatus) {
			case 2:
				this.downloadDocButton.setVisibility(View.GONE);
				break;
			case 1:
				this.downloadDocButton.setVisibility(View.GONE);
				break;
			}
			// Delete stays visible only when showDeleteButton passes, the status is not 1 and the
			// document is not admin-uploaded. Open and email are hidden for unknown (-1) documents
			// when showDeleteButton passes.
			if (_docStatus == 1 && showDeleteButton()) {
				this.deleteDocButton.setVisibility(View.GONE);
			}

			if (_docStatus == -1 && showDeleteButton()) {
				this.openDocButton.setVisibility(View.GONE);
				this.emailDocButton.setVisibility(View.GONE);
			}

			if (!showDeleteButton()
					|| DocumentManager.this.isAdminUploaded(this._url)) {
				this.deleteDocButton.setVisibility(View.GONE);
			}
		}

		public void onClick(View v) {
			if (v.getId() == ADDConstants.CustomR.id.DocumentDownloadDialog.openDocButton()) {
				try {
					IDevUtil util = Application.getTheApp()
							.GetDeviceFactory().GetUtil();
					String contentUri = util.prepareImageUrl(this._url);
					int docStatus = getDownloadStatus(contentUri);
					String localPath;
					localPath = DocumentManager.this.getDownloadedPath(contentUri);
					String mimeType = util.getMIMETypeOfaFile(contentUri);
					// Unless the document is downloaded and has a stored path, the remote URL is
					// opened instead.
					if (localPath == null || localPath.length() == -1 || localPath == "" || docStatus != 2) {
						localPath = this._url;
					}
					// A downloaded PDF opens with openPdfFile and other downloaded files with
					// launchFileInBrowser. A remote PDF goes through launchPdfInBrowser, and
					// everything else through launchBrowser.
					if(docStatus == 2 && !"application/pdf".equals(mimeType)) {
						util.launchFileInBrowser(localPath);
					} else if(docStatus == 2 && "application/pdf".equals(mimeType)){
						util.openPdfFile(localPath);
					} else if(docStatus != 2 && "application/pdf".equals(mimeType)) {
						util.launchPdfInBrowser(localPath);
					} else {
						util.launchBrowser(localPath);
					}
					// Action code 110 records an open.
					trackUrlProperty(110, this._eventId, this._propId);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (v.getId() == ADDConstants.CustomR.id.DocumentDownloadDialog.downloadDocButton()) {
				// Without a connection the dialog closes with a message and nothing is queued.
				if (!Application.getTheApp().isConnected().isConnected()) {
					Utilities.showDialogOrToast("Unable to connect to the server. Please try again when there is network coverage.");
					this.dismiss();
					return;
				}
				// show does not wait for the user: the document is queued right after it whatever
				// button is picked. My tote bag loads layout 12002762 for the current event, or
				// the master when the current id is 0.
				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				AlertDialog alert = builder.create();
				alert.setMessage("This file will be downloaded to My Tote Bag. You can access this file without an internet connection once it has successfully downloaded. Please check My Tote Bag under the My Meeting menu.");
				alert.setButton2("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
				alert.setButton("My tote bag", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int currentEventId = Application.getCurrentEventId();
						if (currentEventId == 0) currentEventId = Application.getMasterEventId();
						LayoutManager LM = Application.getTheLM();
						try {
							LM.Load(12002762, null, currentEventId);
						} catch (RenvoliaException e) {
							e.printStackTrace();
						}
					}
				});
				alert.show();
	
				DocumentManager.this.AddDocToDownload(this._url, this._eventId, this._propId);
			}

			if (v.getId() == ADDConstants.CustomR.id.DocumentDownloadDialog.emailDocButton()) {
				IDevUtil util = Application.getTheApp().GetDeviceFactory().GetUtil();
				util.launchEmailClient(null, null, this._url);
			}

			if (v.getId() == ADDConstants.CustomR.id.DocumentDownloadDialog.deleteButton()) {
				DocumentManager.this.deleteDownloadedFile(this._url);
			}
			// Every button ends here by closing the dialog; after a delete the layout is refreshed
			// to reflect the removal.
			this.dismiss();
			if (v.getId() == ADDConstants.CustomR.id.DocumentDownloadDialog.deleteButton())
				DocumentManager.this.refreshMyDownloadsLayout();

		}
	};
	
	/**
	 * Sends auditAction only for propIds in the comma-separated tracked list from the event's
	 * global config, compared ignoring case. The instance id and object type come from the first
	 * type-2 composite before any cell without a composite, and are -1 each when none is found.
	 * executeCL gets false as its first argument here, unlike the exhibitor audit in
	 * AddDocToDownload.
	 */
	private void trackUrlProperty(int actionCode, int eventId, String propId) {
		try {
			String urlProperties;
			String[] arrProperties;
			
			urlProperties = StoreMgr.getGlobalConfig(eventId).GetTrackURLProps();
			
			boolean fProceedFurther = false;
			arrProperties = Utilities.split_Str(urlProperties, ",");
			
			for(String str : arrProperties) {
				if(str.equalsIgnoreCase(propId)) {
					fProceedFurther = true;
					break;
				}
			}
						
			if(fProceedFurther) {
	
				Layout layout = Application.getTheLM().getActiveLayout();
				int layoutCellsSize = layout.getLayoutCells().size();
				Composite composite = null;
				int instId = -1, cellType = -1;
				for (int i = 0; i < layoutCellsSize; i++) {
					composite = ((LayoutCell) layout.getLayoutCells()
							.elementAt(i)).getComposite();
					if (composite == null)
						break;
	
					if (composite.getCompositeType() == 2) {
						instId = composite.getInstanceId();
						cellType = composite.getObjectType();
						break;
					}
				}
				
				Object[] qparam = {String.valueOf(actionCode), propId, "", String.valueOf(cellType), String.valueOf(instId)};
				CommMgr.executeCL(false, new Cookie("ACTION", eventId), null,
						"auditAction", null, null, null, false, qparam);
				
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

}
