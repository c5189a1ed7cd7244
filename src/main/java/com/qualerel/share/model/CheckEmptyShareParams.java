/*
 * ShareParams whose setters ignore unset input. Each string setter overridden here drops null,
 * empty or whitespace-only values, and the latitude and longitude setters drop 0.0f; in every such
 * case the field keeps its previous value. The converters in this package rely on this to copy
 * every field without checks of their own; for example, setTitle("  ") changes nothing. Setters
 * not overridden here, such as setShareType, store values as given.
 */
package com.qualerel.share.model;

import cn.sharesdk.framework.Platform;

public class CheckEmptyShareParams extends Platform.ShareParams {
    @Override
    public void setText(String text) {
        if(!isEmpty(text)){
            super.setText(text);
        }
    }

    @Override
    public void setAddress(String address) {
        if(!isEmpty(address)){
            super.setAddress(address);
        }
    }

    @Override
    public void setComment(String comment) {
        if(!isEmpty(comment)){
            super.setComment(comment);
        }
    }

    @Override
    public void setFilePath(String filePath) {
        if(!isEmpty(filePath)){
            super.setFilePath(filePath);
        }
    }

    @Override
    public void setAuthor(String author) {
        if(!isEmpty(author)){
            super.setAuthor(author);
        }
    }

    @Override
    public void setImagePath(String imagePath) {
        if(!isEmpty(imagePath)){
            super.setImagePath(imagePath);
        }
    }

    @Override
    public void setImageUrl(String imageUrl) {
        if(!isEmpty(imageUrl)){
            super.setImageUrl(imageUrl);
        }
    }

    @Override
    public void setTitle(String title) {
        if(!isEmpty(title)){
            super.setTitle(title);
        }
    }

    @Override
    public void setTitleUrl(String titleUrl) {
        if(!isEmpty(titleUrl)){
            super.setTitleUrl(titleUrl);
        }
    }

    @Override
    public void setUrl(String url) {
        if(!isEmpty(url)){
            super.setUrl(url);
        }
    }

    @Override
    public void setSite(String site) {
        if(!isEmpty(site)){
            super.setSite(site);
        }
    }

    @Override
    public void setSiteUrl(String siteUrl) {
        if(!isEmpty(siteUrl)){
            super.setSiteUrl(siteUrl);
        }
    }

    @Override
    public void setLatitude(float latitude) {
        // An exact 0.0f coordinate cannot be told apart from unset here, so it cannot be stored
        // through this class.
        if(latitude != 0.0f){
            super.setLatitude(latitude);
        }


    }

    @Override
    public void setLongitude(float longitude) {
        if(longitude != 0.0f){
            super.setLongitude(longitude);
        }
    }

    @Override
    public void setMusicUrl(String musicUrl) {
        if(!isEmpty(musicUrl)){
            super.setMusicUrl(musicUrl);
        }
    }

    /**
     * Stricter than the TextUtils.isEmpty used elsewhere: trim() makes whitespace-only strings
     * count as empty, so " " is dropped where TextUtils would pass it.
     */
    private boolean isEmpty(String str){
        return str == null || str.trim().isEmpty();
    }
}
