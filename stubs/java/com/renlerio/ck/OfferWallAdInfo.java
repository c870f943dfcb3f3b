/*
 * Stand-in for the absent ad SDK core, serving no ads.
 */
package com.renlerio.ck;

/**
 * One entry of an offer-wall list. No list is ever served.
 */
public class OfferWallAdInfo {
}
