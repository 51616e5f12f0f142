/*
 * Turns an icon description plus an optional product into a StyledProductIcon, filling each field
 * from the icon first and the product second, with 0 or null when both lack a value. A null icon
 * is accepted and gives a style built only from the product.
 */
package app.core;

import de.talnolor.hci.model.HCIColor;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIProduct;
import de.talnolor.hci.model.HCIShapeType;

public final class IconStyleFactory {

    public static StyledProductIcon createIconStyle(HCIIcon icon) {
        return createIconStyle(icon, null);
    }

    public static final StyledProductIcon createIconStyle(HCIIcon icon, HCIProduct product) {
        String res = icon != null ? icon.getRes() : null;

        String shp = icon != null ? icon.getShpRes() : null;
        // The shape resource string wins; otherwise the shape type's toString is used.
        if (shp == null) {
            HCIShapeType shapeType = icon != null ? icon.getShp() : null;
            shp = shapeType != null ? shapeType.toString() : null;
        }

        HCIColor fgColor = icon != null ? icon.getFg() : null;
        // An absent color is passed on as 0.
        int fg = fgColor != null ? HciMapper.toArgb(fgColor) : 0;
        HCIColor bgColor = icon != null ? icon.getBg() : null;
        int bg = bgColor != null ? HciMapper.toArgb(bgColor) : 0;
        HCIColor brdColor = icon != null ? icon.getBrd() : null;
        int brd = brdColor != null ? HciMapper.toArgb(brdColor) : 0;

        Number zIdxValue = icon != null ? icon.getZIdx() : null;
        if (zIdxValue == null) {
            zIdxValue = 0;
        }
        int zIdx = zIdxValue.intValue();

        // Short text tries the icon's short text, the product's short name, the icon's text, then
        // the product's name; for example, an icon with only text and a product with a short name
        // gives the product's short name.
        String txtS = null;
        if (icon != null && icon.getTxtS() != null) {
            txtS = icon.getTxtS();
        } else if (product != null && product.getNameS() != null) {
            txtS = product.getNameS();
        } else if (icon != null && icon.getTxt() != null) {
            txtS = icon.getTxt();
        } else if (product != null) {
            txtS = product.getName();
        }

        String txt = icon != null ? icon.getTxt() : null;
        if (txt == null) {
            txt = product != null ? product.getName() : null;
        }

        ShapeType shpS = icon != null ? HciUtils.toShapeType(icon.getShp()) : null;

        return new StyledProductIcon(res, shp, fg, bg, brd, zIdx, txtS, txt, shpS);
    }

}
