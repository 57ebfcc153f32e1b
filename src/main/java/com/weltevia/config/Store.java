package com.weltevia.config;

/**
 * The store a build is published on; it picks store links, billing and analytics.
 */
public enum Store {
	GOOGLE, AMAZON, OTHER
}
