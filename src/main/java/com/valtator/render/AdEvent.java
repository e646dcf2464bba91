/*
 * Events that controllers report; tracker lists in a bid are keyed by their lower-case names.
 */
package com.valtator.render;

public enum AdEvent { LOADED, IMPRESSION, CLICKED, COMPLETED, DESTROYED }
