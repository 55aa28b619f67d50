package groupings;

import java.util.ArrayList;

/** A group of apps as the grouping API sends it. */
public class AppGroup {
    public final String id, name, shortDescription, imageUrl;
    public final ArrayList<AppItem> apps;

    public AppGroup(String id, String name, String shortDescription, String imageUrl, ArrayList<AppItem> apps) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.apps = apps;
    }
}
