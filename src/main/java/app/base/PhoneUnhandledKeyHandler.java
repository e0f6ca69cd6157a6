/*
 * Declares a final subtype of UnhandledKeyHandler with no members, so it behaves exactly as its
 * parent.
 */
package app.base;

import input.UnhandledKeyHandler;

public final class PhoneUnhandledKeyHandler extends UnhandledKeyHandler {}
