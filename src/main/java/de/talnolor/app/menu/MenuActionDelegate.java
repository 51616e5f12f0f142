package de.talnolor.app.menu;

/**
 * Lets a menu open and close the container it is shown in.
 */
public interface MenuActionDelegate {
    void showMenu();

    void hideMenu();
}
