package renvolia.mobile.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of the indexed lists (layout list_view_indexed, id listviewindexed).
 * The index is the list's fast scroller over the sections of the adapter (a SectionIndexer);
 * once enabled it stays shown so the sections can be picked without scrolling first.
 */
public class IndexableListView extends ListView {

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		super.setFastScrollEnabled(enabled);
		setFastScrollAlwaysVisible(enabled);
	}
}
