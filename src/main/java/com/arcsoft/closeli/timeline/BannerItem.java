package com.arcsoft.closeli.timeline;

import org.json.JSONObject;

public class BannerItem {
    public int duration;
    public int id;
    public String imageUrl;
    public String name;
    public String function;
    public String redirectUrl;
    public boolean skippable;

    public BannerItem() {
        // The default of 3 applies only to this constructor. fromJson overwrites it with 0 when
        // "duration" is absent.
        this.duration = 3;
    }

    public static BannerItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        BannerItem bi = new BannerItem();
        bi.id = json.optInt("id");
        bi.name = json.optString("name");
        bi.function = json.optString("function");
        bi.duration = json.optInt("duration");
        bi.imageUrl = json.optString("image_url");
        bi.redirectUrl = json.optString("redirect_url");
        // "skippable" is read as an integer, and any positive value means true. A missing or
        // non-numeric value means false.
        bi.skippable = json.optInt("skippable") > 0;
        return bi;
    }
}
