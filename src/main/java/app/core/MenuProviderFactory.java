/*
 * Builds a NavigationMenuProvider by reflection from a class name held by the XmlBasedMenuFactory
 * subclass, using that class's no-argument constructor.
 */
package app.core;

import android.content.Context;

import de.talnolor.app.menu.NavigationMenuProvider;
import de.talnolor.app.menu.factory.XmlBasedMenuFactory;

import java.lang.reflect.Constructor;

public abstract class MenuProviderFactory {
    public final Context context;

    public MenuProviderFactory(Context context) {
        this.context = context;
    }

    public NavigationMenuProvider createNavigationMenuProvider() {
        // The cast requires this to be an XmlBasedMenuFactory; it sits outside the try, so a
        // mismatch throws ClassCastException unwrapped.
        String className = ((XmlBasedMenuFactory) this).menuProviderClassName;
        Object[] args = new Object[0];
        Object provider;
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            // setAccessible also admits non-public constructors; lookup and construction failures
            // become RuntimeException.
            constructor.setAccessible(true);
            provider = constructor.newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException("Could not create NavigationMenuProvider!", e);
        }
        return (NavigationMenuProvider) provider;
    }
}
