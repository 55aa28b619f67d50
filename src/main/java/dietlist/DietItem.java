/*
 * Holds one diet plan's values exactly as the constructor receives them, with no checks.
 * DietAdapter shows the name, description, suitable-for label and cover image through the four
 * getters.
 */
package dietlist;

import java.util.ArrayList;

/**
 * One plan of the course list; json is the plan's full JSON entry.
 */
public class DietItem {
    String name, packageName, coverImage, description, suitableFor, shortDescription, quote, json;
    /**
     * The caller's list itself is stored, so later changes the caller makes to it show here too.
     */
    ArrayList<String> goals;

    public DietItem(String name, String packageName, String coverImage, String description, String suitableFor, String shortDescription, String quote, ArrayList<String> goals, String json) {
        this.name = name;
        this.packageName = packageName;
        this.coverImage = coverImage;
        this.description = description;
        this.suitableFor = suitableFor;
        this.shortDescription = shortDescription;
        this.quote = quote;
        this.goals = goals;
        this.json = json;
    }

    public String getName() {
        return name;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getDescription() {
        return description;
    }

    public String getSuitableFor() {
        return suitableFor;
    }
}
