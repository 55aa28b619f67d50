package com.ixnonor.crafts.others;

import org.json.JSONException;
import org.json.JSONObject;

/** A video named by a /video/ deep link, whose decoded text is a JSON object of code, title and channel. */
public class VideoItem {
    String code, title, channel;

    public void parse(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        code = json.getString("code");
        title = json.optString("title");
        channel = json.optString("channel");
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
}
