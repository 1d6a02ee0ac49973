/*
 * Declares an empty final class with no declared members or behavior.
 */
package com.jalvatia.v4.charge;

public final class ReservedHolder {
}
