/*
 * A catalog entry describing one flare set: the context it loads with, its name, the path of its
 * icon and where its files come from.
 */
package dallavan.com.lidow.custom.view.flares;

import android.content.Context;

public class FlareSetInfo {
	public enum AssetSource {
		ASSERT
	}

	private Context context;
	private String name;
	private String iconPath;
	private AssetSource source;

	public void setContext(Context context) {
		this.context = context;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setSource(AssetSource source) {
		this.source = source;
	}
}
