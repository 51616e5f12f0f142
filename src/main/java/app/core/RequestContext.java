package app.core;

/**
 * Context a connection request was made in; cleared when the planner input is reset.
 */
public interface RequestContext {
}
