package dallavan.com.lidow.model;

/**
 * One app of the cross-promotion list (a JSON line with prio, title, id and icon_url).
 */
public class AppInfo {
    private int prio;
    private String title;
    private String id;
    private String iconUrl;

    public int getPrio() {
        return prio;
    }

    public void setPrio(int prio) {
        this.prio = prio;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
