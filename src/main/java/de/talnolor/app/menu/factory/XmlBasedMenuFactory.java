package de.talnolor.app.menu.factory;

import android.content.Context;

import de.talnolor.android.R;

import app.core.ConfigElement;
import app.core.MenuProviderFactory;
import app.core.XmlConfigLoader;

/**
 * Reads the menu definition of the given name from res/xml/haf_menu.xml: the class of its
 * NavigationMenuProvider.
 */
public class XmlBasedMenuFactory extends MenuProviderFactory {
    public final String menuProviderClassName;

    public XmlBasedMenuFactory(Context context, String menuName) {
        super(context);
        ConfigElement menu = new XmlConfigLoader(context.getResources().getXml(R.xml.haf_menu)).findEntry("menu", menuName);
        menuProviderClassName = menu.getValue("provider");
    }
}
