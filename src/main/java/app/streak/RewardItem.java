/*
 * Holds a reward's day count, title, description and icon file name in package-private fields that
 * RewardAdapter reads when it binds a tile.
 */
package app.streak;

/** One streak reward; the lock shows through its icon, and nothing shares the share image yet. */
public class RewardItem {
    final int days;
    final String title;
    final String description;
    final String icon;

    public RewardItem(int days, String title, String description, boolean unlocked, String icon, String shareImage) {
        this.days = days;
        this.title = title;
        this.description = description;
        this.icon = icon;
    }
}
