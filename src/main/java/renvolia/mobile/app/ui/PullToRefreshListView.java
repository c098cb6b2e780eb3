/*
 * Wraps the list's adapter so that a refresh row sits at adapter position 0, then uses touch
 * events to grow that row as the user drags down from the top. Half the drag distance, measured
 * from an anchor set at the top, drives four states: DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH
 * once the row reaches its full height, and REFRESHING after a release. Releasing in the armed
 * state calls the listener's refresh(). The row stays in REFRESHING, ignoring moves, until
 * onRefreshComplete hides it.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import renvolia.mobile.framework.composite.IDevTableView;

/**
 * List that refreshes its composite when it is pulled down from its top and released.
 * The refresh row is the first row of the list's data (after the list's own header views),
 * so the row positions of the list are one more than the rows of the composite
 * (see resolvePosition of ADDList and ADDTable). The row has no height until the list is pulled.
 */
public class PullToRefreshListView extends ListView {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private static final String PULL_TEXT = "Pull down to refresh...";
	private static final String RELEASE_TEXT = "Release to refresh...";
	private static final String REFRESHING_TEXT = "Loading...";

	private IDevTableView _onRefreshListener;
	private LinearLayout _refreshView;
	private TextView _refreshText;
	private ProgressBar _refreshProgress;
	private int _refreshViewHeight;
	private int _refreshState = DONE;
	/**
	 * A negative value means there is no drag anchor.
	 */
	private float _startY = -1;

	public PullToRefreshListView(Context context) {
		super(context);

		// 50 dp in pixels; for example, density 2.0 gives 100 px. It is both the row's height
		// while refreshing and the pull that arms a release.
		_refreshViewHeight = (int) (50 * context.getResources().getDisplayMetrics().density);

		_refreshView = new LinearLayout(context);
		_refreshView.setOrientation(LinearLayout.HORIZONTAL);
		_refreshView.setGravity(Gravity.CENTER);
		_refreshProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		_refreshProgress.setIndeterminate(true);
		_refreshProgress.setVisibility(View.GONE);
		_refreshView.addView(_refreshProgress);
		_refreshText = new TextView(context);
		_refreshText.setGravity(Gravity.CENTER);
		_refreshText.setPadding(10, 0, 0, 0);
		_refreshText.setText(PULL_TEXT);
		_refreshView.addView(_refreshText);
		// The row starts collapsed and GONE, so it takes no space until it is pulled.
		setRefreshViewHeight(0);
	}

	/**
	 * The list (ADDList, ADDTable) whose refresh() runs when the pulled list is released.
	 */
	public void setOnRefreshListener(IDevTableView onRefreshListener) {
		_onRefreshListener = onRefreshListener;
	}

	/**
	 * Hides the refresh row again once the refresh has been started by the list.
	 */
	public void onRefreshComplete() {
		resetRefreshView();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is passed through unwrapped so the list can be cleared.
		super.setAdapter(adapter == null ? null : new RefreshAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The drag is anchored only when the touch begins at the top, so scrolling mid-list
			// never pulls the row.
			_startY = isAtTop() ? y : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (_refreshState == REFRESHING)
				break;
			// A drag that began mid-list gets its anchor once the list reaches its top during the
			// same gesture.
			if (_startY < 0) {
				if (isAtTop())
					_startY = y;
				break;
			}
			// Halving makes the row grow at half the finger's speed. With a 100 px row, a 120 px
			// drag gives 60 (pull state) and a 200 px drag gives 100 (release state).
			int pulled = (int) ((y - _startY) / 2);
			if (pulled > 0) {
				setRefreshViewHeight(pulled);
				setRefreshState(pulled >= _refreshViewHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				// Consuming the move keeps the list from scrolling while it is being pulled.
				return true;
			} else if (_refreshState != DONE) {
				resetRefreshView();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			_startY = -1;
			// Only a real lift in the armed state refreshes; a cancel just collapses the row.
			if (_refreshState == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				refresh();
				return true;
			} else if (_refreshState == PULL_TO_REFRESH || _refreshState == RELEASE_TO_REFRESH) {
				resetRefreshView();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void refresh() {
		setRefreshViewHeight(_refreshViewHeight);
		setRefreshState(REFRESHING);
		// Without a listener, nothing would call onRefreshComplete, so the row is hidden at once.
		if (_onRefreshListener != null)
			_onRefreshListener.refresh();
		else
			resetRefreshView();
	}

	private boolean isAtTop() {
		if (getFirstVisiblePosition() != 0)
			return false;
		// An empty list counts as being at its top.
		return getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop();
	}

	private void resetRefreshView() {
		setRefreshState(DONE);
		setRefreshViewHeight(0);
	}

	private void setRefreshState(int state) {
		// This skips redundant view updates on every move event.
		if (_refreshState == state)
			return;
		_refreshState = state;
		_refreshProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		_refreshText.setText(state == REFRESHING ? REFRESHING_TEXT
				: state == RELEASE_TO_REFRESH ? RELEASE_TEXT : PULL_TEXT);
	}

	private void setRefreshViewHeight(int height) {
		_refreshView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height));
		_refreshView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The list's adapter with the refresh row in front of its rows.
	 */
	class RefreshAdapter extends BaseAdapter {
		private ListAdapter _adapter;

		RefreshAdapter(ListAdapter adapter) {
			_adapter = adapter;
		}

		@Override
		public int getCount() {
			return _adapter.getCount() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0 ? null : _adapter.getItem(position - 1);
		}

		@Override
		public long getItemId(int position) {
			// The refresh row reports id -1.
			return position == 0 ? -1 : _adapter.getItemId(position - 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position == 0)
				return _refreshView;
			return _adapter.getView(position - 1, convertView, parent);
		}

		@Override
		public int getItemViewType(int position) {
			// Ignoring row 0 keeps the list from recycling the one shared refresh view into data
			// rows.
			return position == 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : _adapter.getItemViewType(position - 1);
		}

		@Override
		public int getViewTypeCount() {
			return _adapter.getViewTypeCount();
		}

		@Override
		public boolean hasStableIds() {
			return _adapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Row 0 is never enabled, so not all items are.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position != 0 && _adapter.isEnabled(position - 1);
		}

		@Override
		public boolean isEmpty() {
			// Emptiness follows the inner adapter, even though getCount is never below 1.
			return _adapter.isEmpty();
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go to the inner adapter, so its data changes reach the list directly.
			_adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			_adapter.unregisterDataSetObserver(observer);
		}
	}
}
