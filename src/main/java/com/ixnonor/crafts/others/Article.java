/*
 * Holds one feed article as plain fields that are set and read only through its setters and
 * getters. Nothing is checked, copied or given a default, so every field stays null until its
 * setter runs. The two lists are stored by reference, so a caller that changes a list after
 * setDescriptions or setImages also changes what this article returns.
 */
package com.ixnonor.crafts.others;

import java.util.ArrayList;

/** One article of the feed: title, author, id, pictures, hashtags, paragraphs and its share link. */
public class Article {
    private String title;
    private String author;
    private String id;
    /**
     * A single picture, kept apart from the images list; nothing here ties the two together.
     */
    private String mainImage;
    private String hashtags;
    /**
     * descriptions and images are separate lists, and no rule here ties their lengths or order to
     * each other.
     */
    private ArrayList<String> descriptions;
    private ArrayList<String> images;
    private String shareLink;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public ArrayList<String> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(ArrayList<String> descriptions) {
        this.descriptions = descriptions;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
