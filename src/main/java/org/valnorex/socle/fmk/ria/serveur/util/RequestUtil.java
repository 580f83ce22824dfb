/*
 * Gives code on the current thread access to the request that the adapter's handle method sets and
 * clears.
 */
package org.valnorex.socle.fmk.ria.serveur.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Accès aux données de la requête courante
 * 
 */
public class RequestUtil {
  
  private static ThreadLocal<HttpServletRequest> threadLocal = new ThreadLocal<HttpServletRequest>();
  
  public static String getHeader(String variable) {
    // Throws a NullPointerException when called outside handle, where no request is set.
    return getRequest().getHeader(variable);
  }
  
  public static HttpServletRequest getRequest() {
    return threadLocal.get();
  }
  
  public static void setHttpServletRequest(HttpServletRequest requete) {
    threadLocal.set(requete);
  }

}
