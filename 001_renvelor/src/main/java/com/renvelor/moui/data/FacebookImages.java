/*
 * Fetches Facebook images as Bitmaps through ImageUtils. Profile pictures come from the Graph
 * picture endpoint and are cropped to a circle with a shadow. Image URLs are rewritten to the size
 * letter that matches the requested size. Page covers have their source URL read from the page's
 * Graph JSON and passed through loadSizedImage.
 */
package com.renvelor.moui.data;

import android.graphics.Bitmap;

import com.renvelor.home.util.ImageUtils;
import com.web.json.JsonLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookImages {

    public static Bitmap loadProfilePicture(String id, ImageSize size){
        String base = "https://graph.facebook.com/"+id+"/picture";
        // Each of the four enum constants adds its own type query parameter.
        switch (size){
            case SMALL: base += "?type=small"; break;
            case LARGE: base += "?type=large"; break;
            case NORMAL: base += "?type=normal"; break;
            case SQUARE: base += "?type=square"; break;
        }
        Bitmap result = ImageUtils.downloadBitmap(base);
        result =  ImageUtils.addShadow(ImageUtils.cropToCircle(result));
        return result;
    }

    // swaps the size letter after the last underscore of a Facebook image url
    public static Bitmap loadSizedImage(String url, ImageSize size){
        String suffix;
        switch(size){
            case SMALL: suffix = "s"; break;
            case LARGE: suffix = "b"; break;
            case NORMAL: suffix = "n"; break;
            case SQUARE: suffix = "q"; break;
            default: suffix = "s"; break;
        }
        // E.g. ".../123_456_n.jpg" with LARGE becomes ".../123_456_b.jpg": the text up to the last
        // underscore, then the letter, then everything from the last dot on.
        int lastDot = url.lastIndexOf(".");
        int lastUnderscore = url.lastIndexOf("_");
        // This check runs before the safe_image.php case, so those URLs also need an underscore
        // followed later by a dot, or null is returned.
        if(lastUnderscore<0 || lastDot < 0 || lastDot < lastUnderscore)
            return null;
        int substrPosition = lastUnderscore + 1;
        if(url.contains("safe_image.php")) {
            return ImageUtils.downloadBitmap(url);
        }
        else {
            String url2 = url.substring(0, substrPosition);
            url2 += suffix;
            url2 += url.substring(lastDot);
            return ImageUtils.downloadBitmap(url2);
        }
    }

    public static Bitmap loadPageCover(String id, ImageSize size) throws JSONException {
        JsonLoader loadService = new JsonLoader();
        JSONObject response = loadService.load("https://graph.facebook.com/"+id);
        // Pages without a cover or cover source yield null, while other JSON shapes make
        // getJSONObject or getString throw JSONException to the caller.
        if(response.isNull("cover"))
            return null;
        if(response.getJSONObject("cover").isNull("source"))
            return null;
        return FacebookImages.loadSizedImage(response.getJSONObject("cover").getString("source"),size);
    }



}
