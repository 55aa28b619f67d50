/*
 * Carries a pack's title, image and exercise list between activities through Java serialization.
 * ArrayList and String are Serializable, so the whole pack can travel in an intent extra.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

/** A pack of exercises, handed to PackListActivity as "pack_extra". */
public class ExercisePack implements Serializable {
    String title;
    String image;
    ArrayList<String> exercises;

    public ExercisePack(String title, String image, ArrayList<String> exercises) {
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

    public ArrayList<String> getExercises() {
        return exercises;
    }
}
