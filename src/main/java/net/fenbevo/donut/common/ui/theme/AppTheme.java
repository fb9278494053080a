/*
 * Empty abstract type with no members, fields or state of its own.
 */
package net.fenbevo.donut.common.ui.theme;

public abstract class AppTheme {
}
