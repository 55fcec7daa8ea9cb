/*
 * Method annotation kept at runtime so it can be read by reflection. It names the NetType a
 * listener method wants, defaulting to AUTO.
 */
package cn.com.drabedor.commonlib.netutil.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface NetworkListener {
    @NetType String type() default NetType.AUTO;
}
