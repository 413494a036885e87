/*
 * Adds nothing to SubscriberMetadata, so a purchase answer has exactly the shape of a sign-in
 * answer.
 */
package com.lorsavia.webreader.view.data.response;

/**
 * The answer of the purchase service: the subscriber status after a purchase, a restore or a
 * validation.
 */
public class PurchaseMetadata extends SubscriberMetadata {

    public PurchaseMetadata() {
    }
}
