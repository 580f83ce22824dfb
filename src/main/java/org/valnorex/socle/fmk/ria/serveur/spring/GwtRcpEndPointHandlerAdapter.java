/*
 * Connects Spring MVC dispatch to GWT RPC: Spring asks supports whether a handler implements
 * RemoteService, then calls handle. handle puts the handler in a static ThreadLocal and the
 * request in RequestUtil for the duration of the call. A POST goes through the inherited doPost
 * into processCall, which decodes the payload against the handler's class, invokes the method on
 * it and encodes the reply. Any other HTTP method gets a plain-text list of the handler's
 * RemoteService signatures. getServletContext needs setApplicationContext to have run with a
 * WebApplicationContext.
 */
package org.valnorex.socle.fmk.ria.serveur.spring;

import com.google.gwt.user.client.rpc.IncompatibleRemoteServiceException;
import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.RPCRequest;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import java.io.IOException;
import java.lang.reflect.Method;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.HandlerAdapter;
import org.springframework.web.servlet.ModelAndView;
import org.valnorex.socle.fmk.ria.serveur.util.RequestUtil;

/**
 * Handler adapter Gwt RPC
 *
 *
 */
public class GwtRcpEndPointHandlerAdapter extends RemoteServiceServlet
    implements
      HandlerAdapter,
      ApplicationContextAware {

  private static final Logger LOGGER = LoggerFactory
      .getLogger(GwtRcpEndPointHandlerAdapter.class);

  /**
   * Static, so every adapter instance shares it, but each thread sees only the handler it set
   * itself.
   */
  private static ThreadLocal<Object> handlerHolder = new ThreadLocal<>();

  private static final long serialVersionUID = -7421136737990135393L;

  private ApplicationContext applicationContext;

  @Override
  public long getLastModified(HttpServletRequest request, Object handler) {
    // Returning -1 tells Spring that no last-modified date is available, so responses are never
    // treated as cacheable by date.
    return -1;
  }

  @Override
  public ModelAndView handle(HttpServletRequest request,
      HttpServletResponse response,
      Object handler) throws Exception {
    try {
      // Handler and request set before doPost because doPost ends up in processCall, which reads
      // them back through getCurrentHandler and RequestUtil.
      handlerHolder.set(handler);
      RequestUtil.setHttpServletRequest(request);
      // Only a POST carries an RPC payload; a GET from a browser receives the signature listing
      // instead.
      if ("POST".equals(request.getMethod())) {
        doPost(request, response);
      } else {
        displayServiceInformations(handler, response);
      }
    } finally {
      // Handler and request cleared in finally so a pooled thread never carries them into a later
      // request, even when doPost throws.
      handlerHolder.set(null);
      RequestUtil.setHttpServletRequest(null);
    }
    // A null ModelAndView tells Spring the response is already written and no view should be
    // rendered.
    return null;
  }

  /**
   * Writes one line per interface, then one line per method. For example, String find(Long, int)
   * prints as "    java.lang.String find(java.lang.Long arg0,int arg1);". getInterfaces returns
   * only the interfaces the handler's class declares directly. A handler with none of them writes
   * nothing.
   */
  protected void displayServiceInformations(Object handler, HttpServletResponse response) throws IOException {
    Class<?>[] interfaces = handler.getClass().getInterfaces();
    for (Class<?> itf : interfaces) {
      if (RemoteService.class.isAssignableFrom(itf)) {
        response.getOutputStream().print(itf.getName() + "\n");
        Method[] methods = itf.getMethods();
        for (Method method : methods) {
          response.getOutputStream().print("    " + method.getReturnType().getName() + " " +
                                               method.getName() + "(");
          Class<?>[] args = method.getParameterTypes();
          for (int i = 0; i < args.length; i++) {
            Class<?> argType = args[i];
            response.getOutputStream().print(argType.getName() + " arg" + i);
            // The comma goes between arguments but not after the last one, so a method with no
            // parameters prints "()".
            if (i != (args.length - 1)) {
              response.getOutputStream().print(",");
            }
          }
          response.getOutputStream().print(");\n");
        }
      }
    }
  }

  protected Object getCurrentHandler() {
    return handlerHolder.get();
  }

  @Override
  public boolean supports(Object handler) {
    return handler instanceof RemoteService;
  }

  @Override
  public String processCall(String payload) throws SerializationException {
    try {
      // Decoding against the handler's class rejects methods that class does not implement; this
      // is passed as the serialization policy provider.
      RPCRequest rpcRequest = RPC.decodeRequest(payload,
                                                getCurrentHandler().getClass(),
                                                this);
      return RPC.invokeAndEncodeResponse(getCurrentHandler(),
                                         rpcRequest.getMethod(),
                                         rpcRequest.getParameters(),
                                         rpcRequest.getSerializationPolicy());
    } catch (Exception e) {
      // Matches only when the text appears after the first character of the message. That is the
      // case when the authorization failure's class name is embedded in a wrapping exception's
      // message.
      if (e.getMessage() != null && e.getMessage().indexOf("GwtRpAuthorizationFailure") > 0) {
        // The client receives an IncompatibleRemoteServiceException with message "TIMEOUT" rather
        // than the authorization error itself.
        return RPC.encodeResponseForFailure(null, new IncompatibleRemoteServiceException("TIMEOUT"));
      } else {
        return RPC.encodeResponseForFailure(null, e);
      }
    }
  }

  /**
   * The context comes from Spring, not from servlet configuration. It throws a
   * NullPointerException before setApplicationContext runs and a ClassCastException if the context
   * is not a web one.
   */
  public ServletContext getServletContext() {
    return ((WebApplicationContext)applicationContext).getServletContext();
  }

  @Override
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
    this.applicationContext = applicationContext;
  }

}
