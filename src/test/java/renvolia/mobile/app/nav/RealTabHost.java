package renvolia.mobile.app.nav;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabHost run: Robolectric's own ShadowTabHost (and its ShadowTabSpec) keep tabs in a list
 * without adding their indicators to the TabWidget, and answer getTabWidget() only inside an activity's content.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	/** The real TabSpec. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
