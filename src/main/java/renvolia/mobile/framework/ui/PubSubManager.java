package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.serialization.DAOLayoutPubSub;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Routes the events of a layout to their subscribers, as the layout's PubSub entries say.
 *
 * An entry (DAOLayoutPubSub) matches an event when its EventId is the event, its Publisher is the
 * ordinal of the publishing cell ("-1": the layout itself, e.g. event 8 when it is shown) and its
 * PublisherItem, when given, equals the event's data (conInstanceId: the clicked item, tag or object type).
 * Each matching entry gives one LayoutContext for its Subscriber (a cell ordinal, or "-1" for the
 * LayoutManager; several may be listed, separated by commas): property ContextProperty, transform
 * property TransformPropertyId, data ContextData, and a value taken as ContextSource says:
 *   1 (and any other value) the publisher: the publishing composite's getValue(ContextProperty),
 *     or for the layout itself the value of ContextProperty in the context it was shown with;
 *   2 the context the layout was shown with (the value of ContextProperty in it);
 *   3 the event's data (conInstanceId, e.g. the id an action returned);
 *   4 ContextData itself (e.g. the layout to go to).
 * A context in a context list is found by its property id, or by its transform property id when it has one.
 * The contexts of one subscriber and event (TransformEventId, or the event itself when none is given)
 * are passed together, in the order of the entries, to the subscriber's Composite.Invoke
 * (or LayoutManager.Invoke), which acts on the event: e.g. 8 loads a list or form, 7 refreshes.
 */
public class PubSubManager
{
	static final int CONTEXT_SOURCE_PUBLISHER = 1;
	static final int CONTEXT_SOURCE_LAYOUT = 2;
	static final int CONTEXT_SOURCE_EVENT = 3;
	static final int CONTEXT_SOURCE_DATA = 4;

	public static LayoutContext createLayoutContext(int contextSrc, int contextPropId, Object value,
			int transformPropId, String contextData, int subscriberListOrdinal)
	{
		return new LayoutContext(contextSrc, contextPropId, value, transformPropId, contextData, subscriberListOrdinal);
	}

	public static void Notify(Layout layout, int event, int fromOrdinal, Vector contextList, String param,
			String conInstanceId, String compositeInstanceId)
	{
		DAOLayoutPubSub[] pubSubs = layout.getDAOLayout().PubSub;
		if (pubSubs == null)
			return;

		LayoutCell publisher = null;
		if (fromOrdinal >= 0)
		{
			publisher = getCell(layout, fromOrdinal);
			// a cell publishes in the context its layout was shown with
			if (contextList == null && publisher != null)
				contextList = publisher.temp;
		}

		// "subscriber:event" -> the contexts for it, in the order of the entries
		Vector keys = new Vector();
		Hashtable contexts = new Hashtable();
		Hashtable transformProps = new Hashtable();

		for (int i = 0; i < pubSubs.length; i++)
		{
			DAOLayoutPubSub ps = pubSubs[i];
			if (ps.EventId != event || !Integer.toString(fromOrdinal).equals(ps.Publisher.trim()))
				continue;
			if (ps.PublisherItem != null && ps.PublisherItem.length() > 0 && !ps.PublisherItem.equals(conInstanceId))
				continue;

			int toEvent = (ps.TransformEventId > 0) ? ps.TransformEventId : event;
			Object value = getContextValue(ps, publisher, contextList, conInstanceId);

			String[] subscribers = Utilities.split_Str(ps.Subscriber, ",");
			for (int j = 0; j < subscribers.length; j++)
			{
				int subscriber = Utilities.IntegerFromString(subscribers[j], Integer.MIN_VALUE);
				if (subscriber == Integer.MIN_VALUE)
					continue;

				String key = subscriber + ":" + toEvent;
				Vector list = (Vector)contexts.get(key);
				if (list == null)
				{
					list = new Vector();
					contexts.put(key, list);
					transformProps.put(key, Integer.valueOf(ps.TransformPropertyId));
					keys.addElement(key);
				}
				list.addElement(createLayoutContext(ps.ContextSource, ps.ContextProperty, value,
						ps.TransformPropertyId, ps.ContextData, subscriber));
			}
		}

		for (int i = 0; i < keys.size(); i++)
		{
			String key = (String)keys.elementAt(i);
			int subscriber = Integer.parseInt(key.substring(0, key.indexOf(':')));
			int toEvent = Integer.parseInt(key.substring(key.indexOf(':') + 1));
			Vector params = (Vector)contexts.get(key);
			try
			{
				if (subscriber < 0)
				{
					Application.getTheLM().Invoke(params, layout.getEventId(), toEvent);
				}
				else
				{
					LayoutCell cell = getCell(layout, subscriber);
					if (cell != null && isShown(layout, cell))
						cell.getComposite().Invoke(params, ((Integer)transformProps.get(key)).intValue(), toEvent);
				}
			}
			catch (Exception ex)
			{
				RenvoliaException.InnerException(ex);
				ex.printStackTrace();
			}
		}
	}

	static Object getContextValue(DAOLayoutPubSub ps, LayoutCell publisher, Vector contextList, String conInstanceId)
	{
		switch (ps.ContextSource)
		{
		case CONTEXT_SOURCE_LAYOUT:
			return findContextValue(contextList, ps.ContextProperty);
		case CONTEXT_SOURCE_EVENT:
			return conInstanceId;
		case CONTEXT_SOURCE_DATA:
			return ps.ContextData;
		default:
			if (publisher != null)
				return publisher.getComposite().getValue(Integer.toString(ps.ContextProperty));
			return findContextValue(contextList, ps.ContextProperty);
		}
	}

	static Object findContextValue(Vector contextList, int propId)
	{
		if (contextList == null)
			return null;
		for (int i = 0; i < contextList.size(); i++)
		{
			LayoutContext lc = (LayoutContext)contextList.elementAt(i);
			int contextPropId = (lc._tranformPropId > 0) ? lc._tranformPropId : lc._contextPropId;
			if (contextPropId == propId)
				return lc._value;
		}
		return null;
	}

	// the layout's cell with the ordinal
	static LayoutCell getCell(Layout layout, int ordinal)
	{
		Vector cells = layout.getLayoutCells();
		for (int i = 0; i < cells.size(); i++)
		{
			LayoutCell cell = (LayoutCell)cells.elementAt(i);
			if (cell._daoLSCell.Ordinal == ordinal)
				return cell;
		}
		return null;
	}

	// whether the cell's composite was rendered when the layout was shown
	static boolean isShown(Layout layout, LayoutCell cell)
	{
		int index = layout.getLayoutCells().indexOf(cell);
		return cell.getComposite() != null && 1 == cell._daoLSCell.Visible
				&& layout._conditionEvaluations != null && Boolean.TRUE.equals(layout._conditionEvaluations[index]);
	}
}
