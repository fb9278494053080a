/*
 * Abstract class without members; it can be extended but not instantiated.
 */
package ai.lannero.ui.draw.photo.pattern;

public abstract class PhotoPatternSpec {}
