/*
 * Remote interface of the example, whose methods the tests call by name.
 */
package org.valnorex.socle.fmk.ria.serveur.example;

import com.google.gwt.user.client.rpc.RemoteService;

/**
 * Service GWT RPC de l'exemple
 * 
 */
public interface GreetingService extends RemoteService {

  String login(String login, String role);

  String whoAmI();

  String admin();

}
