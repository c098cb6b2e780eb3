/*
 * A composite's view that shows the data of one ad.
 */
package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.serialization.DAOAdData;

public interface IDevAdView extends IDevComposite
{
	public void showAd(final DAOAdData addata);
}
