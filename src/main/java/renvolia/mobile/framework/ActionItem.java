/*
 * Holds the data for one action entry: an id, a title, an icon and optional thumbnail, an icon
 * name, an order value, and selected and sticky flags. The constructors without an id chain to the
 * three-argument form with -1. Order stays -1 unless the four-argument constructor or setIcon(int)
 * sets it.
 */
package renvolia.mobile.framework;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ActionItem {
	private Drawable icon;
	private Bitmap thumb;
	private String title;
	/**
	 * Both id and order start at -1, and the shorter constructors pass -1 for the id as well.
	 */
	private int actionId = -1;
	private int order = -1;
	private boolean selected;
	private boolean sticky;
	private String iconName;

	public ActionItem(int actionId, String title, Drawable icon) {

		this.title = title;
		this.icon = icon;
		this.actionId = actionId;
	}
	
	public ActionItem(int actionId, String title, Drawable icon, int order) {

		this.title = title;
		this.icon = icon;
		this.actionId = actionId;
		this.order = order;
	}

	/**
	 * Gives an item with id -1, a null title and a null icon.
	 */
	public ActionItem() {
		this(-1, null, null);
	}

	public ActionItem(int actionId, String title) {
		this(actionId, title, null);
	}

	public ActionItem(Drawable icon) {
		this(-1, null, icon);
	}

	public ActionItem(int actionId, Drawable icon) {
		this(actionId, null, icon);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}
	
	public int getOrder(){
		return this.order;
	}

	/**
	 * Despite its name, this overload stores order and leaves the icon as it is. Java picks it
	 * over setIcon(Drawable) when the argument is an int.
	 */
	public void setIcon(int order) {
		this.order = order;
	}
	
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return this.icon;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}

	public int getActionId() {
		return this.actionId;
	}

	public void setSticky(boolean sticky) {
		this.sticky = sticky;
	}

	public boolean isSticky() {
		return this.sticky;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setThumb(Bitmap thumb) {
		this.thumb = thumb;
	}

	public Bitmap getThumb() {
		return this.thumb;
	}

	public void seticonName(String iconName) {
		this.iconName = iconName;
	}
	
	public String geticonName() {
		return this.iconName;
	}
}
