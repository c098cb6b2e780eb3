/*
 * Wraps one static cell of a Layout with the composite view built for it. The constructor picks a
 * composite class from the composite's type. Render and createDevComposite delegate to that
 * composite, and Notify reports events back to the owning layout. Clone rebuilds the cell and its
 * composite against another layout.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOLayoutStaticCell;

import java.util.Vector;

public class LayoutCell {

	private int _compositeInstanceId;
	private Composite _composite;

	Layout _layout;
	DAOLayoutStaticCell _daoLSCell;

	
	Vector temp;

	/**
	 * With a null composite the cell holds no composite, so Render and createDevComposite must not
	 * be called on it.
	 */
	public LayoutCell(Layout layout, DAOLayoutStaticCell lsCell, DAOADTComposite composite) {
		_layout = layout;
		_daoLSCell = lsCell;
		if (null == composite) return;

		_compositeInstanceId = composite.Composite.Id;

		int compositeType = composite.Composite.CompositeType;
		// Types are tested in order, and any value not listed, for example 3, falls back to a
		// Menu.
		if (1 == compositeType)
			_composite = new TableView(layout, this, composite);
		else if (2 == compositeType)
			_composite = new FormView(layout, this, composite);
		else if (4 == compositeType)
			_composite = new Menu(layout, this, composite);
		else if (5 == compositeType)
			_composite = new Login(layout, this, composite);
		else if (10 == compositeType)
			_composite = new PasswordView(layout, this, composite);
		else if (18 == compositeType)
			_composite = new AdView(layout, this, composite);
		else if (9 == compositeType)
			_composite = new Search(layout, this, composite);
		else if (25 == composite.Composite.CompositeType)
			_composite = new CustomView(layout, this, composite);
		else if (16 == composite.Composite.CompositeType)
			_composite = new PollView(layout, this, composite);
		
		else if (7 == compositeType)
			_composite = new HTMLView(layout, this, composite);
		
		else 
			_composite = new Menu(layout, this, composite);

	}

	public LayoutCell() {
	}

	public DAOLayoutStaticCell getLSCell(){
		return _daoLSCell;
	}
	public Composite getComposite(){
		return _composite;
	}
	public void createDevComposite(IDevContainer container) {
		_composite.createDevComposite(container);
	}

	/**
	 * The static cell is shared by reference, while the composite is cloned with the new layout
	 * and the new cell, so its notifications reach newLayout.
	 */
	public LayoutCell Clone(Layout newLayout) {
		LayoutCell cloneLayoutCell = new LayoutCell();
		cloneLayoutCell._compositeInstanceId = _compositeInstanceId;
		cloneLayoutCell._daoLSCell = _daoLSCell;
		cloneLayoutCell._layout = newLayout;
		if (null != _composite)
			cloneLayoutCell._composite = _composite.Clone(newLayout, cloneLayoutCell);
		return cloneLayoutCell;
	}

	public void Render(Vector contextList) {
		// Keeps the last list passed in before handing it to the composite.
		temp = contextList;
		_composite.Render(contextList);
	}

	void Notify(int event, String param1, String param2, String param3) {
		Notify(event, null, param1, param2, param3);
	}

	/**
	 * The layout gets the ordinal of this cell's static cell along with the event, and the shorter
	 * overload passes a null list.
	 */
	void Notify(int event, Vector contexIList, String param1, String param2, String param3) {
		_layout.Notify(event, _daoLSCell.Ordinal, contexIList, param1, param2, param3);
	}
}
