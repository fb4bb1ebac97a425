/*
 * Holds an image's name and URL as a Firebase Realtime Database record; the empty constructor and
 * public fields let the database map stored values onto it, ignoring unknown keys.
 */
package com.zenlator.UrduEditor;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
@Keep
public class ImageUploadInfo {
    public String imageName;
    public String imageURL;


    public ImageUploadInfo() {
    }
    public String getImageName(){
        return imageName;
    }
    public String getImageURL(){
        return imageURL;
    }
    public ImageUploadInfo(String name, String url) {
        this.imageName = name;
        this.imageURL = url;
    }
}
