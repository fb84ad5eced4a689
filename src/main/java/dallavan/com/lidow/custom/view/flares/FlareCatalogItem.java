/*
 * A catalog entry that also carries the asset folder path of its flare set.
 */
package dallavan.com.lidow.custom.view.flares;

public class FlareCatalogItem extends FlareSetInfo{
	private String basePath;

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}
}
