/*
 * Container listener that logs each incoming request's full URL at debug level when the request
 * starts. The cast assumes every request is an HTTP request.
 */
package org.valnorex.socle.fmk.ria.serveur.util;

import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trace des accès aux url du serveur
 *
 */
public class UrlTraceListener implements ServletRequestListener {

  final Logger logger = LoggerFactory.getLogger(UrlTraceListener.class);

  @Override
  public void requestDestroyed(ServletRequestEvent sre) {
    // nothing todo
  }

  @Override
  public void requestInitialized(ServletRequestEvent sre) {
    HttpServletRequest httpRequest = (HttpServletRequest) sre.getServletRequest();
    // getRequestURL excludes the query string, so parameters are never logged here.
    logger.debug("Request on URL : " + httpRequest.getRequestURL());
  }

}
