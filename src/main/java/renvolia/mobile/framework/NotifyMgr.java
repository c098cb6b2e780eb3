package renvolia.mobile.framework;

import renvolia.mobile.framework.ui.Layout;
import renvolia.mobile.framework.ui.Menu;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Notifications of an event: the counts shown on the grid menu items (their count SQLs run
 * against the event's store, e.g. on the ItemCounter table the sync fills), the header's
 * notification button (shown while the event's GlobalConfig 2080, MCNotifications, is set)
 * and the notifications layout.
 */
public class NotifyMgr implements INotify
{
	int _eventId = -1;

	// count SQL (with @ctx resolved) -> Integer
	Hashtable _counts = new Hashtable();

	String _notifications = "";

	public void init(int eventId)
	{
		_eventId = eventId;
		_counts.clear();
		_notifications = StoreMgr.getGlobalConfig(eventId).GetMCNotifications();
	}

	/**
	 * Called when the event's notifications (GlobalConfig 2080) are read again:
	 * cached counts are dropped and the header's notification button follows the new value.
	 */
	public void refresh(final int eventId)
	{
		_eventId = eventId;
		_counts.clear();
		_notifications = StoreMgr.getGlobalConfig(eventId).GetMCNotifications();

		final boolean show = hasNotifications();
		if (Application.getTheLM() == null || Application.getTheLM().getActiveLayout() == null)
			return;

		Application.getTheApp().Enqueue(new Runnable()
		{
			@Override
			public void run()
			{
				Layout layout = Application.getTheLM().getActiveLayout();
				if (layout != null && layout.getEventId() == eventId && layout.getContainer() != null)
					layout.getContainer().showNotification(show, ConstantString.Images.NOTIFY_IMAGE);
			}
		});
	}

	boolean hasNotifications()
	{
		return _notifications != null && _notifications.length() > 0 && !_notifications.equals("0");
	}

	/**
	 * Count for a menu item: the cached one, else the count SQL is run now.
	 * @param countSql The item's count SQL, its @ctx already replaced by the user id.
	 */
	public int fetchCountsCached(String countSql)
	{
		Integer count = (Integer)_counts.get(countSql);
		if (count == null)
		{
			count = Integer.valueOf(fetchCount(countSql, _eventId));
			_counts.put(countSql, count);
		}
		return count.intValue();
	}

	/**
	 * Runs the count SQLs of a grid menu on a device thread; when a count changed
	 * the grid is drawn again with the new counts.
	 * @param countSQL The items' count SQLs, each led by a comma; @ctx stands for the user id.
	 * @param menu The grid menu.
	 * @param eventId The event.
	 */
	public void refreshCounts(String countSQL, Menu menu, final int eventId)
	{
		String userId = Integer.toString(Application.getUserId(eventId));
		final Vector sqls = new Vector();
		String[] parts = splitCountSql(countSQL);
		for (int i = 0; i < parts.length; i++)
		{
			if (parts[i].trim().length() > 0)
				sqls.addElement(Utilities.replace(parts[i], "@ctx", userId));
		}
		if (sqls.size() == 0)
			return;

		Cookie cookie = new Cookie("REFRESH_COUNTS", "", menu, eventId);
		ThreadMgr.Execute(false, cookie, this, new IRunnable()
		{
			@Override
			public Response Run()
			{
				Hashtable counts = new Hashtable();
				for (int i = 0; i < sqls.size(); i++)
				{
					String sql = (String)sqls.elementAt(i);
					counts.put(sql, Integer.valueOf(fetchCount(sql, eventId)));
				}
				return new Response(new ErrorObject(0, ""), counts);
			}
		});
	}

	@Override
	public void Notify(ExecutionContext context, Response response)
	{
		Cookie cookie = (Cookie)context.getCookie();
		if (!cookie.getMethod().equals("REFRESH_COUNTS") || response.getError().getErrorCode() != 0)
			return;

		Hashtable counts = (Hashtable)response.getRetObject();
		boolean changed = false;
		for (Enumeration k = counts.keys(); k.hasMoreElements();)
		{
			String sql = (String)k.nextElement();
			Object count = counts.get(sql);
			if (!count.equals(_counts.get(sql)))
				changed = true;
			_counts.put(sql, count);
		}

		if (changed)
			((Menu)cookie.getContext2()).ReCreateGridMenu();
	}

	/**
	 * Shows the notifications of the event.
	 */
	public void showNotifications(int eventId)
	{
		try
		{
			Application.getTheLM().Load(Constants.Layout.LAYOUT_MOBILE_CLIENT_NOTIFICATIONS, null, eventId);
		}
		catch (RenvoliaException e)
		{
			RenvoliaException.InnerException(e);
		}
	}

	static int fetchCount(String sql, int eventId)
	{
		String value = Utilities.getValuefromInstanceData(
				StoreMgr.FilterResultStore.GetRowsForRawSQL(sql, null, eventId), 0, 0, "0");
		return Utilities.IntegerFromString(value, 0);
	}

	// splits at the commas that are outside quotes and brackets
	static String[] splitCountSql(String countSQL)
	{
		Vector parts = new Vector();
		int depth = 0;
		boolean quoted = false;
		int start = 0;
		for (int i = 0; i < countSQL.length(); i++)
		{
			char ch = countSQL.charAt(i);
			if (ch == '\'')
				quoted = !quoted;
			else if (!quoted && ch == '(')
				depth++;
			else if (!quoted && ch == ')')
				depth--;
			else if (!quoted && depth == 0 && ch == ',')
			{
				parts.addElement(countSQL.substring(start, i));
				start = i + 1;
			}
		}
		parts.addElement(countSQL.substring(start));

		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}
}
