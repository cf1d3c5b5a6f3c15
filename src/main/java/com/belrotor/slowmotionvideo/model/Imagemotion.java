/*
 * Holds an image int, a button id int and an effect text string with plain accessors. Fields are
 * package-private and start at 0, 0 and null.
 */
package com.belrotor.slowmotionvideo.model;

public class Imagemotion {
    int image;
    int buttonId;
    String effectText;

    public String getEffectText() {
        return effectText;
    }

    public void setEffectText(String effectText) {
        this.effectText = effectText;
    }


    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

}
