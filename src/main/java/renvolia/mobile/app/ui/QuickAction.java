package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants.CustomR;
import renvolia.mobile.framework.ActionItem;

/**
 * Popup window showing action items (icon and title) next to an anchor view, with an arrow
 * pointing at the anchor. Layouts popup_horizontal/popup_vertical hold the arrows (arrow_up,
 * arrow_down) and the scroller with the track of items (tracks); each item is inflated from
 * action_item_horizontal/action_item_vertical (action_item_image, action_item_text).
 */
public class QuickAction {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	public interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	private Context _context;
	private LayoutInflater _inflater;
	private PopupWindow _window;
	private View _rootView;
	private ViewGroup _track;
	private View _scroller;
	private View _arrowUp;
	private View _arrowDown;
	private int _orientation;
	private OnActionItemClickListener _itemClickListener;

	public QuickAction(Context context, int orientation) {
		_context = context;
		_orientation = orientation;
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		_rootView = _inflater.inflate(orientation == HORIZONTAL ? CustomR.layout.popup_horizontal()
				: CustomR.layout.popup_vertical(), null);
		_rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		_track = (ViewGroup) _rootView.findViewById(CustomR.id.popupTracks());
		_scroller = _rootView.findViewById(CustomR.id.popupScroller());
		_arrowUp = _rootView.findViewById(CustomR.id.popup_arrowup());
		_arrowDown = _rootView.findViewById(CustomR.id.popup_arrowdown());

		_window = new PopupWindow(context);
		_window.setContentView(_rootView);
		_window.setBackgroundDrawable(new ColorDrawable(0));
		_window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		_window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		_window.setTouchable(true);
		_window.setFocusable(true);
		_window.setOutsideTouchable(true);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		_itemClickListener = listener;
	}

	public void addActionItem(ActionItem action) {
		final int pos = _track.getChildCount();
		final int actionId = action.getActionId();
		final boolean sticky = action.isSticky();

		View container = _inflater.inflate(_orientation == HORIZONTAL ? CustomR.layout.action_item_horizontal()
				: CustomR.layout.action_item_vertical(), null);
		ImageView img = (ImageView) container.findViewById(CustomR.id.action_item_image());
		TextView text = (TextView) container.findViewById(CustomR.id.action_item_text());

		if (action.getIcon() != null)
			img.setImageDrawable(action.getIcon());
		else
			img.setVisibility(View.GONE);

		if (action.getTitle() != null)
			text.setText(action.getTitle());
		else
			text.setVisibility(View.GONE);

		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_itemClickListener != null)
					_itemClickListener.onItemClick(QuickAction.this, pos, actionId);
				if (!sticky)
					dismiss();
			}
		});
		container.setFocusable(true);
		container.setClickable(true);
		_track.addView(container);
	}

	/**
	 * Shows the popup below the anchor, or above it when there is more room there.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		_rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int rootHeight = _rootView.getMeasuredHeight();
		int rootWidth = _rootView.getMeasuredWidth();

		int screenWidth = _context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = _context.getResources().getDisplayMetrics().heightPixels;

		int xPos;
		if (anchorRect.left + rootWidth > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
			if (xPos < 0)
				xPos = 0;
		} else {
			xPos = anchor.getWidth() > rootWidth ? anchorRect.centerX() - rootWidth / 2 : anchorRect.left;
		}

		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;
		boolean onTop = dyTop > dyBottom;

		int yPos;
		if (onTop) {
			if (rootHeight > dyTop) {
				yPos = 0;
				_scroller.getLayoutParams().height = dyTop;
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;
			if (rootHeight > dyBottom)
				_scroller.getLayoutParams().height = dyBottom;
		}

		showArrow(onTop ? _arrowDown : _arrowUp, anchorRect.centerX() - xPos);
		_window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}

	private void showArrow(View arrow, int requestedX) {
		View hide = (arrow == _arrowUp) ? _arrowDown : _arrowUp;
		arrow.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams lp = arrow.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			arrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			((ViewGroup.MarginLayoutParams) lp).leftMargin = Math.max(0, requestedX - arrow.getMeasuredWidth() / 2);
		}
		hide.setVisibility(View.INVISIBLE);
	}

	public void dismiss() {
		_window.dismiss();
	}
}
