/*
 * Field names mirror the answer's keys, and each nested class is one level of it, from home down
 * to a page's styled texts.
 */
package com.ixnonor.crafts.fragment.newTracking.model;

import java.util.List;

/** The stories answer: {home:{stories:[{pages:[{topImageUrl, bottomImageUrl, backgroundColor, textColor, texts:[{text, bold}]}]}]}}. */
public class Base {
    public Home home;

    public static class Home {
        public List<Story> stories;
    }

    public static class Story {
        public List<Page> pages;
    }

    public static class Page {
        /**
         * Colours stay strings here, as the answer gives them.
         */
        public String topImageUrl, bottomImageUrl, backgroundColor, textColor;
        public List<Text> texts;
    }

    public static class Text {
        public String text;
        public boolean bold;
    }
}
