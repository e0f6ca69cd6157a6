/*
 * Declares a final subtype of AxisScrollDetector with no members, so it behaves exactly as its
 * parent.
 */
package app.base;

import input.AxisScrollDetector;

public final class PhoneAxisScrollDetector extends AxisScrollDetector {}
