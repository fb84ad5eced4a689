/*
 * A fixed catalog of six bundled flare sets, f_1 to f_6, each pointing at an asset folder under
 * flares/ that holds an icon.png. Items are created once in the constructor and looked up by
 * position or by exact name.
 */
package dallavan.com.lidow.custom.view.flares;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DefaultFlareCatalog implements FlareCatalogSource {
	private Context context;
	private List<FlareCatalogItem> catalogItems;

	public DefaultFlareCatalog(Context context) {
		this.context = context;
		catalogItems = new ArrayList<FlareCatalogItem>();
		catalogItems.add(createItem("f_1", "flares/flares_1/"));
		catalogItems.add(createItem("f_2", "flares/flares_2/"));
		catalogItems.add(createItem("f_3", "flares/flares_3/"));
		catalogItems.add(createItem("f_4", "flares/flares_4/"));
		catalogItems.add(createItem("f_5", "flares/flares_5/"));
		catalogItems.add(createItem("f_6", "flares/flares_6/"));
	}

	public FlareCatalogItem createItem(String name, String basePath) {
		FlareCatalogItem item = new FlareCatalogItem();
		item.setContext(context);
		item.setName(name);
		item.setBasePath(basePath);
		item.setIconPath(basePath + "icon.png");
		item.setSource(FlareSetInfo.AssetSource.ASSERT);

		return item;
	}

	@Override
	public boolean contains(String id) {
		// Always reports false, whatever the id, even for names that findItem would find.
		return false;
	}

	@Override
	public int size() {
		return catalogItems.size();
	}

	@Override
	public FlareSetInfo getItem(int index) {
		// index must be within 0..5, or List.get throws IndexOutOfBoundsException.
		return catalogItems.get(index);
	}

	@Override
	public FlareSetInfo findItem(String name) {
		for (int i = 0; i < catalogItems.size(); i++) {
			FlareCatalogItem item = catalogItems.get(i);
			// Exact, case-sensitive match. A null name throws from compareTo, and no match returns
			// null.
			if (item.getName().compareTo(name) == 0) {
				return item;
			}
		}
		return null;
	}
}
