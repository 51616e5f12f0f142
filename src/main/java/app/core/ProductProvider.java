/*
 * Single-method interface for anything that can supply a Product.
 */
package app.core;

import de.talnolor.data.Product;

public interface ProductProvider {
    Product getProduct();
}
