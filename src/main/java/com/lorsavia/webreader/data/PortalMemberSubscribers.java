/*
 * Joins a portal member to a subscriber. It holds both objects, a composite id of member id and
 * subscriber id, and an optional companion code. The id and the two objects are set separately,
 * and nothing in this class keeps the ids in the key in step with the member and subscriber it
 * holds.
 */
package com.lorsavia.webreader.data;

import java.io.Serializable;

public class PortalMemberSubscribers implements Serializable {
    private PortalMemberSubscribersId id;
    private PortalMembers portalMember;
    private Subscribers subscriber;
    private String companionCode;

    public PortalMemberSubscribers() {
    }

    /**
     * Leaves companionCode null.
     */
    public PortalMemberSubscribers(final PortalMemberSubscribersId id, final PortalMembers portalMember,
            final Subscribers subscriber) {
        this.id = id;
        this.portalMember = portalMember;
        this.subscriber = subscriber;
    }

    public PortalMemberSubscribers(final PortalMemberSubscribersId id, final PortalMembers portalMember,
            final Subscribers subscriber, final String companionCode) {
        this.id = id;
        this.portalMember = portalMember;
        this.subscriber = subscriber;
        this.companionCode = companionCode;
    }

    public PortalMemberSubscribersId getId() {
        return this.id;
    }

    public void setId(final PortalMemberSubscribersId id) {
        this.id = id;
    }

    public PortalMembers getPortalMember() {
        return this.portalMember;
    }

    public void setPortalMember(final PortalMembers portalMember) {
        this.portalMember = portalMember;
    }

    public Subscribers getSubscriber() {
        return this.subscriber;
    }

    public void setSubscriber(final Subscribers subscriber) {
        this.subscriber = subscriber;
    }

    public String getCompanionCode() {
        return this.companionCode;
    }

    public void setCompanionCode(final String companionCode) {
        this.companionCode = companionCode;
    }

}
