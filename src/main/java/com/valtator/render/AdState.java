/*
 * A controller's lifecycle; BaseAdController moves it on LOADED and DESTROYED events.
 */
package com.valtator.render;

public enum AdState { LOADING, READY, DESTROYED }
