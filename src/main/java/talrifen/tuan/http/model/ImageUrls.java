package talrifen.tuan.http.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ImageUrls {
    public ImageUrls(String original, String large, String medium, String small) {
        this.original = original;
        this.large = large;
        this.medium = medium;
        this.small = small;
    }

    @SerializedName("large")
    public String large;

    @SerializedName("medium")
    public String medium;

    @SerializedName("small")
    public String small;

    @SerializedName("original")
    public String original;

    /**
     * Inverse of toStringResult. Returns null unless splitting on single spaces gives exactly four
     * parts, read as original, large, medium and small; an empty part is a missing size.
     */
    public static ImageUrls fromString(String urls) {
        ImageUrls imageUrls = null;
        if (!TextUtils.isEmpty(urls) && urls.contains(" ")) {
            String[] results = urls.split(" ", -1);
            if (results.length == 4) {
                imageUrls = new ImageUrls(results[0], results[1], results[2], results[3]);
            }
        }
        return imageUrls;
    }

    /**
     * Empty when original is empty, and fromString maps that back to null. A missing size is
     * written as an empty part.
     */
    public String toStringResult() {
        String result = "";
        if (!TextUtils.isEmpty(original)) {
            result += original + " " + (large == null ? "" : large) + " " + (medium == null ? "" : medium)
                    + " " + (small == null ? "" : small);
        }
        return result;
    }

    public String getMediumUrlIfPossible() {
        if (!TextUtils.isEmpty(medium))
            return medium;
        return getAvaliableUrl();
    }

    /**
     * Tries original, large, medium, then small; returns null if all are empty.
     */
    public String getAvaliableUrl() {
        if (!TextUtils.isEmpty(original))
            return original;
        if (!TextUtils.isEmpty(large))
            return large;
        if (!TextUtils.isEmpty(medium))
            return medium;
        if (!TextUtils.isEmpty(small))
            return small;

        return null;
    }
}
