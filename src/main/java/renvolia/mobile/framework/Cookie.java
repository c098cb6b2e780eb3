/*
 * Bundles a method string, event and user ids, a string and an object context, plus a keyed map of
 * extras, so they travel together as one object. The constructors fill different subsets of these
 * fields; only method and context1 can change after construction, besides the extras map.
 */
package renvolia.mobile.framework;

import java.util.Hashtable;

public class Cookie
{
    private String method;
    private int eventId;
    private int userId;
    private String context1;
    private Object context2;
    /**
     * Hashtable throws NullPointerException on a null key or value, so neither can be stored as an
     * extra.
     */
    private Hashtable extra = new Hashtable();

    public String getMethod() {
        return method;
    }

    public void setMethod(String str) {
        method = str;
    }

    public Object getContext2() {
        return context2;
    }

    public int getEventId() {
        return eventId;
    }

    public void addExtra(String key, Object o)
    {
        extra.put(key, o);
    }

    public Object getExtra(String key)
    {
        return extra.get(key);
    }

    public void removeExtras()
    {
        extra.clear();
    }


    /**
     * Copies every field except the extras, so the copy starts with an empty map; context2 is the
     * same object reference as the source's.
     */
    public Cookie(Cookie c, int _x) {
        this.method = c.method;
        this.eventId = c.eventId;
        this.userId = c.userId;
        this.setContext1(c.getContext1());
        this.context2 = c.context2;
    }
    /**
     * userId stays 0, and both contexts stay null.
     */
    public Cookie(String strMethod, int _eventId) {
        this.method = strMethod;
        eventId = _eventId;
    }
    public Cookie(String strMethod, int _eventId, int _userId) {
        this.method = strMethod;
        eventId = _eventId;
        userId = _userId;
    }

    public Cookie(String strMethod, String _context1, int _eventId) {
        this.method = strMethod;
        setContext1(_context1);
        eventId = _eventId;
    }
    
    public Cookie(String strMethod, String _context1, int _eventId, int _userId) {
        this.method = strMethod;
        setContext1(_context1);
        eventId = _eventId;
        userId = _userId;
    }


    public Cookie(String strMethod, String _context1, Object _context2, int _eventId) {
        this(strMethod, _context1,_eventId);
        context2 = _context2;
        eventId = _eventId;
    }

    public void setContext1(String context1) {
        this.context1 = context1;
    }

    public String getContext1() {
        return context1;
    }
    
    public int getUserId() {
    	return userId;
    }
}
