/*
 * Plain holder of one app's fields as strings, including its colour, which GroupingAdapter parses,
 * and its package name, which is passed on when the app is tapped.
 */
package appgroups;

/** One app of a group, as the grouping API lists it. */
public class AppItem {
    final String id, name, packageName, frontImageUrl, backImageUrl, color;

    public AppItem(String id, String name, String packageName, String frontImageUrl, String backImageUrl, String color) {
        this.id = id;
        this.name = name;
        this.packageName = packageName;
        this.frontImageUrl = frontImageUrl;
        this.backImageUrl = backImageUrl;
        this.color = color;
    }
}
