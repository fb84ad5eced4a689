/*
 * Holds one saved photo's path, name and size, all fixed at construction. A selection flag starts
 * false and is the only field that can change.
 */
package dallavan.com.lidow.model;

/**
 * One saved photo of My Studio, with its selection flag.
 */
public class ImageItem {
    private String path;
    private String name;
    private long size;
    private boolean selected;

    public ImageItem(String path, String name, long size) {
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
