/*
 * Keeps the current GwtBaseUser in the HTTP session under "GWT_USER", reached through SessionUtil.
 * getPrincipal returns null when there is no session or no user yet.
 */
package org.valnorex.socle.fmk.ria.serveur.util;

/**
 * Gestionnaire des informations de l'utilisateur authentifié
 * 
 */
public class GwtBaseUserManager {
  
  private final static String USER = "GWT_USER";

  public static GwtBaseUser getPrincipal() {
    if (SessionUtil.getSession() != null &&  SessionUtil.getSession().getAttribute(USER) != null) {
      return (GwtBaseUser) SessionUtil.getSession().getAttribute(USER);
    } else {
      return null;
    }
  }

  public static void setPrincipal(GwtBaseUser principal) {
    // Without a session the user is silently dropped.
    if (SessionUtil.getSession() != null) {
      SessionUtil.getSession().setAttribute(USER, principal);
    }
  }

}
