package dallavan.com.lidow.model;

/**
 * One font of the text panel: the name shown and the font file (or asset) path.
 */
public class FontItem {
    public String name;
    public String path;

    public FontItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
