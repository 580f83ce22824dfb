package org.valnorex.socle.fmk.ria.serveur.spring;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation indiquant qu'une méthode GWT RPC est sécurisée
 * 
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface GwtRpcSecured {
  
  /**
   * The default single empty string makes GwtRpcSecuredAspect require only an authenticated user,
   * with no role.
   */
  String[] value() default "";

}
