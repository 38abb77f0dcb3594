/*
 * Holds one video's code, title, channel and picture URL, read from a JSON object by parseFrom.
 * Every field starts as an empty string, so the getters never return null, even before parsing.
 * Malformed JSON throws from the JSONObject constructor before any field is assigned, which leaves
 * the earlier values in place.
 */
package com.ixnonor.crafts.others;

import org.json.JSONObject;

/** A video as links and favourites carry it: its code, title, channel and picture. */
public class VideoItem {
    private String code = "";
    private String title = "";
    private String channel = "";
    private String imageUrl = "";

    /** Reads a video written as JSON: {"code", "title", "channel", "imageUrl"}. */
    public void parseFrom(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        // optString gives "" for a missing key, so a partial object still parses and leaves
        // blanks.
        code = object.optString("code");
        title = object.optString("title");
        channel = object.optString("channel");
        imageUrl = object.optString("imageUrl");
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getChannel() {
        return channel;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
