/*
 * A composite key of a member id string and a subscriber id string. equals and hashCode work by
 * value, so separately built keys with equal strings match, and both setters change inputs to
 * those methods.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class PortalMemberSubscribersId implements Serializable {
    private String memberId;
    private String subscriberId;

    public PortalMemberSubscribersId() {
    }

    public PortalMemberSubscribersId(final String memberId, final String subscriberId) {
        this.memberId = memberId;
        this.subscriberId = subscriberId;
    }

    public String getMemberId() {
        return this.memberId;
    }

    public void setMemberId(final String memberId) {
        this.memberId = memberId;
    }

    public String getSubscriberId() {
        return this.subscriberId;
    }

    public void setSubscriberId(final String subscriberId) {
        this.subscriberId = subscriberId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null)) {
            return false;
        }
        if (!(other instanceof PortalMemberSubscribersId)) {
            return false;
        }
        final PortalMemberSubscribersId castOther = (PortalMemberSubscribersId) other;

        // Because && binds tighter than ||, each part reads as "same reference, or both non-null
        // and String.equals". So two nulls match, and a null against a value does not.
        return ((this.getMemberId() == castOther.getMemberId()) || (this.getMemberId() != null)
                && (castOther.getMemberId() != null) && (this.getMemberId().equals(castOther.getMemberId())))
                && ((this.getSubscriberId() == castOther.getSubscriberId()) || (this.getSubscriberId() != null)
                        && (castOther.getSubscriberId() != null)
                        && (this.getSubscriberId().equals(castOther.getSubscriberId())));
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        int result = 17;

        // A null string counts as 0, so a key with both ids null hashes to 17*37 = 629 and then
        // 629*37 = 23273. This agrees with equals treating two nulls as equal.
        result = 37 * result + (this.getMemberId() == null ? 0 : this.getMemberId().hashCode());
        result = 37 * result + (this.getSubscriberId() != null ? this.getSubscriberId().hashCode() : 0);
        return result;
    }

}
