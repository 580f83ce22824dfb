/*
 * Starts embedded Jetty with a session-enabled context, a UrlTraceListener and a Spring
 * DispatcherServlet mapped to "/" that reads its configuration from example-servlet.xml on the
 * classpath. main uses the "port" system property or 8080 and blocks until the server stops,
 * whereas tests call start(0) and stop the returned server.
 */
package org.valnorex.socle.fmk.ria.serveur.example;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.web.servlet.DispatcherServlet;
import org.valnorex.socle.fmk.ria.serveur.util.UrlTraceListener;

/**
 * Application d'exemple : Jetty embarqué et DispatcherServlet configuré par example-servlet.xml
 * 
 */
public class ExampleServer {

  public static void main(String[] args) throws Exception {
    start(Integer.getInteger("port", 8080)).join();
  }

  /**
   * Port 0 picks a free port.
   */
  public static Server start(int port) throws Exception {
    Server server = new Server(port);
    // SESSIONS provides the HttpSession where login keeps the principal.
    ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
    context.addEventListener(new UrlTraceListener());
    ServletHolder dispatcher = new ServletHolder(new DispatcherServlet());
    dispatcher.setInitParameter("contextConfigLocation", "classpath:example-servlet.xml");
    context.addServlet(dispatcher, "/");
    server.setHandler(context);
    server.start();
    return server;
  }

}
