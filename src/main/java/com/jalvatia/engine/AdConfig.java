package com.jalvatia.engine;

/**
 * The ad configuration EventReporter keeps a field for. No member of it is read.
 */
public class AdConfig {
}
