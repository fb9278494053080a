/*
 * Abstract class with no members, so it cannot be instantiated and adds no behavior.
 */
package ai.lannero.ui.settings.about;

public abstract class AboutSettings {
}
