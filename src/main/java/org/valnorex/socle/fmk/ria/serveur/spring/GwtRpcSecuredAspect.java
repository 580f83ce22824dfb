/*
 * Runs before every method annotated with GwtRpcSecured and checks the session principal from
 * GwtBaseUserManager. An empty role list only requires someone to be logged in; otherwise the user
 * needs at least one listed role. A refusal throws GwtRpAuthorizationFailure, which processCall
 * turns into a "TIMEOUT" failure.
 */
package org.valnorex.socle.fmk.ria.serveur.spring;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.valnorex.socle.fmk.ria.serveur.util.GwtBaseUserManager;
import org.valnorex.socle.fmk.ria.serveur.util.GwtRpAuthorizationFailure;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gestion des privileges GWT RPC
 * 
 */
@Aspect
public class GwtRpcSecuredAspect {

  final Logger logger = LoggerFactory.getLogger(GwtRpcSecuredAspect.class);

  @Before(value = "@annotation(secured)",
          argNames = "secured")
  public void doCheckPrivileges(GwtRpcSecured secured) {
    String[] rolesRequired = secured.value();
    String[] userRoles = new String[0];
    // The annotation's default value is {""}, so a bare @GwtRpcSecured lands here, as does a null
    // array.
    if (rolesRequired == null || (rolesRequired.length == 1 && "".equals(rolesRequired[0]))) {
      // Aucun rôle requis : il suffit d'être authentifié
      if (GwtBaseUserManager.getPrincipal() == null) {
        throw new GwtRpAuthorizationFailure("Insufficient Authorization to call this service.");
      }
    } else {
      // A principal whose roles are null, or an absent principal, keeps the empty array, so the
      // loop below finds no match and the call is refused.
      if (GwtBaseUserManager.getPrincipal() != null && GwtBaseUserManager.getPrincipal()
		      .getRoles() != null) {
        userRoles = GwtBaseUserManager.getPrincipal().getRoles();
      }
      boolean ok = false;
      // Any single match is enough. With required {ROLE_ADMIN, ROLE_ADMIN_LOCAL} and user
      // {ROLE_ADMIN_LOCAL}, ok becomes true.
      for(String reqRole : rolesRequired) {
        for(String userRole : userRoles) {
          if (userRole.equals(reqRole)) {
            ok = true;
          }
        }
      }
      if(!ok) {
        throw new GwtRpAuthorizationFailure("Insufficient Authorization to call this service.");
      }
    }
  }

}
