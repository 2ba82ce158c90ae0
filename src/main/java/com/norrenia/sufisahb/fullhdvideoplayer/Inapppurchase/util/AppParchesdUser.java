package com.norrenia.sufisahb.fullhdvideoplayer.Inapppurchase.util;

/** A Backendless row: the account of a user who bought the ad removal, filled through the setter. */
public class AppParchesdUser {

    private String AppParchesdUserName;

    public String getAppParchesdUserName() {
        return AppParchesdUserName;
    }

    public void setAppParchesdUserName(String appParchesdUserName) {
        AppParchesdUserName = appParchesdUserName;
    }
}
