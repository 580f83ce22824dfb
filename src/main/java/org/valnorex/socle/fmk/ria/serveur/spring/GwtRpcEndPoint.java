package org.valnorex.socle.fmk.ria.serveur.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Annotation indiquant qu'une classe expose un service GWT RPC
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface GwtRpcEndPoint {

  /**
   * Defaults to an empty string when omitted.
   */
  String value() default "";

}
