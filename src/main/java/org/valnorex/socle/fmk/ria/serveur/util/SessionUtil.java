package org.valnorex.socle.fmk.ria.serveur.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Accès à la session HTTP de la requête courante
 * 
 */
public class SessionUtil {

  /**
   * Returns the session of the request bound by RequestUtil, created if needed, or null when no
   * request is bound to the current thread.
   */
  public static HttpSession getSession() {
    HttpServletRequest request = RequestUtil.getRequest();
    return request == null ? null : request.getSession();
  }

}
