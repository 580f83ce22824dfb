/*
 * Example service at /greeting.rpc: login stores a single-role principal in the session through
 * GwtBaseUserManager, and the other methods read it back under GwtRpcSecured, whoAmI for any
 * principal and admin only for ROLE_ADMIN. Authorization is checked outside these bodies, so they
 * assume a principal is present.
 */
package org.valnorex.socle.fmk.ria.serveur.example;

import org.valnorex.socle.fmk.ria.serveur.spring.GwtRpcEndPoint;
import org.valnorex.socle.fmk.ria.serveur.spring.GwtRpcSecured;
import org.valnorex.socle.fmk.ria.serveur.util.GwtBaseUser;
import org.valnorex.socle.fmk.ria.serveur.util.GwtBaseUserManager;
import org.valnorex.socle.fmk.ria.serveur.util.RequestUtil;

/**
 * Service de l'exemple, exposé sur /greeting.rpc
 * 
 */
@GwtRpcEndPoint("/greeting.rpc")
public class GreetingServiceImpl implements GreetingService {

  @Override
  public String login(String login, String role) {
    GwtBaseUserManager.setPrincipal(new GwtBaseUser(login, role));
    return login;
  }

  @Override
  @GwtRpcSecured
  public String whoAmI() {
    return GwtBaseUserManager.getPrincipal().getLogin() + " " + RequestUtil.getHeader("User-Agent");
  }

  @Override
  @GwtRpcSecured(GwtBaseUser.ROLE_ADMIN)
  public String admin() {
    return "admin " + GwtBaseUserManager.getPrincipal().getLogin();
  }

}
