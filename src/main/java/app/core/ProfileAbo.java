/*
 * An empty final subclass of WidgetProvider that adds no members.
 */
package app.core;

public final class ProfileAbo extends WidgetProvider {
}
