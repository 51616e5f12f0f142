/*
 * Indexed read access to message entries: a count plus lookup by position.
 */
package app.core;

public interface MessageList {

    MessageEntry getMessage(int index);

    int getMessageCount();
}
