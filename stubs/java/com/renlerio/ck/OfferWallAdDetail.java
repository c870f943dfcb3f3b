/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.ck;

/**
 * Detail of one offer-wall entry. No detail is ever served.
 */
public class OfferWallAdDetail {
}
