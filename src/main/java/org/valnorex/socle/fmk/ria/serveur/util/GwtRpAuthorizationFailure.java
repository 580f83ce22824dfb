/*
 * Unchecked exception thrown by GwtRpcSecuredAspect. Service methods need no throws clause for it,
 * and processCall recognises it by its class name.
 */
package org.valnorex.socle.fmk.ria.serveur.util;

/**
 * 
 * Exception en cas d'authorization ko
 */
public class GwtRpAuthorizationFailure extends RuntimeException {

  private static final long serialVersionUID = -8253231743325972999L;

  public GwtRpAuthorizationFailure() {
  }

  public GwtRpAuthorizationFailure(String message, Throwable cause) {
    super(message, cause);
  }

  public GwtRpAuthorizationFailure(String message) {
    super(message);
  }

  public GwtRpAuthorizationFailure(Throwable cause) {
    super(cause);
  }

}
