package app.master2;

import java.util.List;

/**
 * One hamburger-menu entry as HamburgerMaster stores it: its id, name, parent and position, the
 * link it opens (callToAction), its icon and how the link opens (navflag), with the child entries
 * the drawer puts under it.
 */
public class SectionListener {

    private final int id;
    private final String name;
    private final int parentId;
    private final int position;
    private final String url;
    private final String imageUrl;
    private final int openMode;
    private List<SectionListener> items;

    public SectionListener(int id, String name, int parentId, int position, String url, String imageUrl,
                           int openMode, List<SectionListener> items) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.position = position;
        this.url = url;
        this.imageUrl = imageUrl;
        this.openMode = openMode;
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The menu name is the title the MF report screens look sections up by. */
    public String getTitle() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** 2 hands the link to another app; other values load it in the in-app web view. */
    public int getOpenMode() {
        return openMode;
    }

    public List<SectionListener> getItems() {
        return items;
    }

    public void setItems(List<SectionListener> items) {
        this.items = items;
    }
}
