/*
 * A single static field that lasts as long as the process; pageIndex starts at 1.
 */
package sd;

/** State shared by the app's screens while it runs. */
public class AppState {
    public static int pageIndex = 1;
}
