package groupings;

/** One app of a group as the grouping API sends it. */
public class AppItem {
    public final String id, name, packageName, frontImageUrl, backImageUrl, color;

    public AppItem(String id, String name, String packageName, String frontImageUrl, String backImageUrl, String color) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.frontImageUrl = frontImageUrl;
        this.backImageUrl = backImageUrl;
        this.color = color;
    }
}
