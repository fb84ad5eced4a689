/*
 * Read access to a catalog of flare entries, by index or by name, plus a size and a membership
 * check.
 */
package dallavan.com.lidow.custom.view.flares;

public interface FlareCatalogSource {
	public int size();
	public FlareSetInfo getItem(int index);
	public FlareSetInfo findItem(String id);
	public boolean contains(String id);
}
