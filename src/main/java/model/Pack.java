/*
 * A Serializable value, so it can be put into an Intent or Bundle extra, holding a pack's title,
 * image URL and list of exercise names.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

/** An exercise pack: its title, image URL and exercise names. */
public class Pack implements Serializable {
    private final String title;
    private final String image;
    private final ArrayList<String> exercises;

    public Pack(String title, String image, ArrayList<String> exercises) {
        this.title = title;
        this.image = image;
        this.exercises = exercises;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in the pack.
     */
    public ArrayList<String> getExercises() {
        return exercises;
    }
}
