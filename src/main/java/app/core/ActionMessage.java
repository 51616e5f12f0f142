package app.core;

/**
 * A message that stands for an action the user can start by tapping it; its view is clickable.
 */
public class ActionMessage extends MessageEntry {
}
