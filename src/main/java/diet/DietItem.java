/*
 * Holds one plan's texts, cover image URL and goals as final fields fixed at construction.
 */
package diet;

import java.util.ArrayList;

/** One plan of the learn-series list; json is the plan as the server sent it. */
public class DietItem {
    /**
     * The fields are package-private so that DietListAdapter, in the same package, reads them
     * directly; json is forwarded unchanged as the "dietData" extra when a plan is opened.
     */
    final String name, packageName, coverImage, description, badgeText, desc, quote, json;
    final ArrayList<String> goals;

    public DietItem(String name, String packageName, String coverImage, String description, String badgeText, String desc, String quote, ArrayList<String> goals, String json) {
        this.name = name;
        this.packageName = packageName;
        this.coverImage = coverImage;
        this.description = description;
        this.badgeText = badgeText;
        this.desc = desc;
        this.quote = quote;
        this.goals = goals;
        this.json = json;
    }
}
