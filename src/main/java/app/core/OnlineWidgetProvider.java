/*
 * Concrete widget provider that adds nothing; all behaviour comes from WidgetProvider.
 */
package app.core;

public final class OnlineWidgetProvider extends WidgetProvider
{
}
