package app.core;

public interface VarargsDispatcher {
  /**
   * Callers may pass zero, one or many tasks.
   */
  void dispatch(BaseTask... callbacks);
}
