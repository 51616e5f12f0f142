/*
 * STAND-IN for Lombok's @SneakyThrows marker. The build runs no annotation processor, so the
 * code this marker would make Lombok generate (rethrowing a checked exception unchecked) is
 * written out in the methods that carry it.
 */
package lombok;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.SOURCE)
public @interface SneakyThrows {
    Class<? extends Throwable>[] value() default {};
}
