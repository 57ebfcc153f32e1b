package com.weltevia.config;

/**
 * Base of CountryData, whose lookups are all static.
 */
public class LocaleBase {
}
