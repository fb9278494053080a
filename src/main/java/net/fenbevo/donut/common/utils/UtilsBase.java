/*
 * Declares an empty abstract class that serves only as a superclass.
 */
package net.fenbevo.donut.common.utils;

public abstract class UtilsBase {
}
