/*
 * Holds two drawable resource ids for a tab's normal and pressed looks, together with a pressed
 * flag; the fields are public and are also reachable through getters and setters.
 */
package com.mivovia.wu;

import android.util.Log;

public class TabMemberItem {
    public int mDefaultResID;
    public int mPressedResID;
    public boolean isPressed = false;

    public TabMemberItem(int defaultResid, int pressedResid){
        this.mDefaultResID = defaultResid;
        this.mPressedResID = pressedResid;
    }
    public int getDefaultDrawableId(){
        return this.mDefaultResID;
    }
    public void setDefaultDrawableId(int defaultResid){
        this.mDefaultResID = defaultResid;
    }
    public int getPressedDrawableId(){
        return this.mPressedResID;
    }
    public void setPressedDrawableId(int pressedResid){
        this.mPressedResID = pressedResid;
    }
    /**
     * Writes the new value to the log at error level before storing it.
     */
    public void setPressedFlag(boolean isPressed){
        Log.e("ZhangSan", "setPressedFlag flag = " + isPressed);
        this.isPressed = isPressed;
    }
    public boolean getPressedFlag(){
        return this.isPressed;
    }
}
