package com.ixnonor.crafts.others;

/** A saved favourite video. */
public class FavoriteItem {
    String code, title, channel, thumbnailUrl;

    public FavoriteItem(String code, String title, String channel, String thumbnailUrl) {
        this.code = code;
        this.title = title;
        this.channel = channel;
        this.thumbnailUrl = thumbnailUrl;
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

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
