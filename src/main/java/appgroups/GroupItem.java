/*
 * Holds one group's text and image URL together with its apps; apps can be null, which
 * GroupingAdapter treats as a group with no tiles.
 */
package appgroups;

import java.util.ArrayList;

/** A group of apps, as the grouping API lists it. */
public class GroupItem {
    final String id, name, shortDescription, imageUrl;
    final ArrayList<AppItem> apps;

    public GroupItem(String id, String name, String shortDescription, String imageUrl, ArrayList<AppItem> apps) {
        this.id = id;
        this.name = name;
        this.shortDescription = shortDescription;
        this.imageUrl = imageUrl;
        this.apps = apps;
    }
}
