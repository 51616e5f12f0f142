package de.talnolor.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The value, in its JSON form, that a field of the HCI model has when the JSON leaves it out.
 * With {@code excludeDefaultValues()} on the GsonBuilder, a field holding it is not written and a
 * missing field is read as it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DefaultValue {
    String value();
}
