package com.ixnonor.crafts.others;

import java.util.ArrayList;

/** One article of the feed: paragraphs in description, their images in extraImages. */
public class Article {
    String title, author, id, imageUrl, hashtags, shareLink;
    ArrayList<String> description, extraImages;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public ArrayList<String> getDescription() {
        return description;
    }

    public void setDescription(ArrayList<String> description) {
        this.description = description;
    }

    public ArrayList<String> getExtraImages() {
        return extraImages;
    }

    public void setExtraImages(ArrayList<String> extraImages) {
        this.extraImages = extraImages;
    }
}
