/*
 * Describes one list row: an id, a title and, depending on which constructor is used, a detail
 * text and an image given either as a URL or as a drawable resource id. The three flags record
 * which parts are present, so a renderer can branch on them instead of testing fields for null or
 * zero.
 */
package com.zenrotec.android.model;

public class ListViewModel {
    public int id;
    public String title;
    public String detail;
    public String image_url;
    public int image_resource;
    public boolean resourceMode;
    public boolean hasDetail;
    public  boolean hasImage;

    public ListViewModel(int id, String title) {
        this.id = id;
        this.title = title;
        hasDetail = false;
        hasImage = false;
        resourceMode = false;
    }

    public ListViewModel(int id, String title, String detail) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        hasDetail = true;
        hasImage = false;
        resourceMode = false;
    }

    public ListViewModel(int id, String title, String detail, String image_url) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.image_url = image_url;
        resourceMode = false;
        hasDetail = true;
        hasImage = true;
    }

    /**
     * resourceMode true means image_resource is the image to show, while image_url stays null.
     */
    public ListViewModel(int id, String title, String detail, int image_resource) {
        this.id = id;
        this.title = title;
        this.detail = detail;
        this.image_resource = image_resource;
        resourceMode = true;
        hasDetail = true;
        hasImage = true;
    }
}
