/*
 * Serializable holder of five int settings for one document id, with an empty constructor, an
 * all-fields constructor, and a getter and setter per field; it only carries values and runs no
 * logic of its own.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class ConfigNavigatorSendFriend implements Serializable {

    /**
     * Plain int, not Integer, so an unset id reads as 0 rather than null; with no equals or
     * hashCode defined, two instances compare by identity only.
     */
    private int documentId;

    private int friendLimit;

    private int daysUntilExpires;

    private int showPermalink;

    private int socialBookmarking;


    /**
     * Leaves every field at 0 until the setters fill them.
     */
    public ConfigNavigatorSendFriend() {
    }


    /**
     * Copies each argument as given, with no range or sign check on any of the five values.
     */
    public ConfigNavigatorSendFriend(int documentId, int friendLimit, int daysUntilExpires, int showPermalink,
                                     int socialBookmarking) {
        this.documentId = documentId;
        this.friendLimit = friendLimit;
        this.daysUntilExpires = daysUntilExpires;
        this.showPermalink = showPermalink;
        this.socialBookmarking = socialBookmarking;
    }


    public int getDocumentId() {
        return this.documentId;
    }

    public void setDocumentId(int documentId) {
        this.documentId = documentId;
    }

    public int getFriendLimit() {
        return this.friendLimit;
    }

    public void setFriendLimit(int friendLimit) {
        this.friendLimit = friendLimit;
    }

    public int getDaysUntilExpires() {
        return this.daysUntilExpires;
    }

    public void setDaysUntilExpires(int daysUntilExpires) {
        this.daysUntilExpires = daysUntilExpires;
    }

    public int getShowPermalink() {
        return this.showPermalink;
    }

    public void setShowPermalink(int showPermalink) {
        this.showPermalink = showPermalink;
    }

    public int getSocialBookmarking() {
        return this.socialBookmarking;
    }

    public void setSocialBookmarking(int socialBookmarking) {
        this.socialBookmarking = socialBookmarking;
    }

}
