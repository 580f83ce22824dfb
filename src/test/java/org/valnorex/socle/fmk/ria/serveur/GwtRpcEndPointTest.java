/*
 * Starts the example application once in embedded Jetty on a free port, then sends hand-built GWT
 * RPC payloads over HttpURLConnection and checks the raw response strings. Resetting the default
 * CookieManager before each test gives each test its own session, so a principal stored by a login
 * call is seen only by later calls in the same test. Some tests drive the aspect and user manager
 * directly on the test thread, binding a mock request through RequestUtil, and unbind clears that
 * binding after each test.
 */
package org.valnorex.socle.fmk.ria.serveur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.valnorex.socle.fmk.ria.serveur.example.ExampleServer;
import org.valnorex.socle.fmk.ria.serveur.example.GreetingServiceImpl;
import org.valnorex.socle.fmk.ria.serveur.spring.GwtRpcSecured;
import org.valnorex.socle.fmk.ria.serveur.spring.GwtRpcSecuredAspect;
import org.valnorex.socle.fmk.ria.serveur.util.GwtBaseUser;
import org.valnorex.socle.fmk.ria.serveur.util.GwtBaseUserManager;
import org.valnorex.socle.fmk.ria.serveur.util.GwtRpAuthorizationFailure;
import org.valnorex.socle.fmk.ria.serveur.util.RequestUtil;

/**
 * Appels GWT RPC écrits à la main vers l'application d'exemple lancée dans Jetty
 * 
 */
public class GwtRpcEndPointTest {

  /**
   * Fragment of the encoded exception that authorization failures are expected to become; tests
   * match it as a substring of the response.
   */
  private static final String TIMEOUT = "IncompatibleRemoteServiceException/3936916533\",\"This "
      + "application is out of date, please click the refresh button on your browser. ( TIMEOUT )";

  private static Server server;
  private static String base;
  private static String url;

  @BeforeClass
  public static void start() throws Exception {
    // Port 0 lets the server choose a free port, so the real port is read back from the first
    // connector to build base and url.
    server = ExampleServer.start(0);
    base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
    url = base + "greeting.rpc";
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  @Before
  public void newSession() {
    // A fresh CookieManager drops the session cookie of earlier tests, so each test starts with no
    // principal; the first whoAmI in failuresAreEncoded depends on this.
    CookieHandler.setDefault(new CookieManager());
  }

  @After
  public void unbind() {
    // Removes the mock request bound by securedRoleRules so it cannot carry over to
    // noPrincipalWithoutRequest on the same thread.
    RequestUtil.setHttpServletRequest(null);
  }

  /** POSTs a call of a GreetingService method with String arguments; returns the response. */
  private static String call(String method, String... args) throws Exception {
    // String table: version 7, flags 0, table size, then entries 1 base, 2 policy name, 3
    // interface, 4 method, 5 java.lang.String, and one entry per argument. For call("login",
    // "alice", "ROLE_USER") the size is 7, with alice at index 6 and ROLE_USER at index 7.
    StringBuilder body = new StringBuilder("7|0|" + (5 + args.length) + "|" + base + "|ABCDEF|"
        + "org.valnorex.socle.fmk.ria.serveur.example.GreetingService|" + method
        + "|java.lang.String|");
    // Payload stream as table indexes: base, policy, interface, method, parameter count, one type
    // index 5 per argument, then the value indexes; for the login example it becomes
    // "1|2|3|4|2|5|5|6|7|".
    StringBuilder refs = new StringBuilder("1|2|3|4|" + args.length + "|");
    for (int i = 0; i < args.length; i++) {
      body.append(args[i]).append('|');
      refs.append("5|");
    }
    for (int i = 0; i < args.length; i++) {
      refs.append(6 + i).append('|');
    }
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "text/x-gwt-rpc; charset=utf-8");
    // Fixed agent so that whoAmI, which echoes this header, has an exact expected reply.
    connection.setRequestProperty("User-Agent", "junit-agent");
    try (OutputStream out = connection.getOutputStream()) {
      out.write(body.append(refs).toString().getBytes(StandardCharsets.UTF_8));
    }
    return read(connection);
  }

  private static String read(HttpURLConnection connection) throws Exception {
    // Every call is expected to answer 200, including failures, which come back encoded in the
    // body as "//EX".
    assertEquals(200, connection.getResponseCode());
    try (InputStream in = connection.getInputStream()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  @Test
  public void postedCallIsInvokedAndPrincipalKeptInSession() throws Exception {
    // Success body: a reference to string-table entry 1, the table ["alice"], flags 0 and version
    // 7.
    assertEquals("//OK[1,[\"alice\"],0,7]", call("login", "alice", "ROLE_USER"));
    // whoAmI also reads the call's own User-Agent header through RequestUtil
    assertEquals("//OK[1,[\"alice junit-agent\"],0,7]", call("whoAmI"));
  }

  @Test
  public void getListsServiceMethods() throws Exception {
    // A GET with no body yields a plain-text listing of the interface methods, with parameters
    // named arg0, arg1, rather than a call.
    String listing = read((HttpURLConnection) new URL(url).openConnection());
    assertTrue(listing, listing.startsWith(
        "org.valnorex.socle.fmk.ria.serveur.example.GreetingService\n"));
    assertTrue(listing, listing.contains(
        "\n    java.lang.String login(java.lang.String arg0,java.lang.String arg1);\n"));
    assertTrue(listing, listing.contains("\n    java.lang.String whoAmI();\n"));
  }

  @Test
  public void failuresAreEncoded() throws Exception {
    // Authorization failure: TIMEOUT, without a principal or without the required role
    assertTrue(call("whoAmI").contains(TIMEOUT));
    // The return values are ignored; only the principal stored in the shared session matters, and
    // the second login replaces alice with bob.
    call("login", "alice", "ROLE_USER");
    assertTrue(call("admin").contains(TIMEOUT));
    call("login", "bob", GwtBaseUser.ROLE_ADMIN);
    assertEquals("//OK[1,[\"admin bob\"],0,7]", call("admin"));
    // Any other failure is encoded as it is
    String unknown = call("unknown");
    // A failure other than authorization must keep its own message and not be turned into TIMEOUT.
    assertTrue(unknown, unknown.startsWith("//EX")
        && unknown.contains("Could not locate requested method") && !unknown.contains("TIMEOUT"));
  }

  @Test
  public void securedRoleRules() throws Exception {
    // Role cases the example's single-role login can't reach; the others go through HTTP above
    RequestUtil.setHttpServletRequest(new MockHttpServletRequest());
    GwtRpcSecuredAspect aspect = new GwtRpcSecuredAspect();
    GwtRpcSecured admin = GreetingServiceImpl.class.getMethod("admin")
        .getAnnotation(GwtRpcSecured.class);
    // A user holding ROLE_ADMIN among two roles passes the admin check, whereas the same user with
    // null roles must be refused.
    GwtBaseUser user = new GwtBaseUser("alice", "ROLE_USER", GwtBaseUser.ROLE_ADMIN);
    GwtBaseUserManager.setPrincipal(user);
    aspect.doCheckPrivileges(admin);
    user.setRoles(null);
    assertRefused(aspect, admin);
  }

  /**
   * Passes only when doCheckPrivileges throws GwtRpAuthorizationFailure; any other exception
   * escapes and fails the test.
   */
  private static void assertRefused(GwtRpcSecuredAspect aspect, GwtRpcSecured secured) {
    try {
      aspect.doCheckPrivileges(secured);
      fail("call allowed");
    } catch (GwtRpAuthorizationFailure expected) {
      // refused
    }
  }

  @Test
  public void noPrincipalWithoutRequest() {
    // No request is bound on this thread, so the principal is not stored and getPrincipal returns
    // null.
    GwtBaseUserManager.setPrincipal(new GwtBaseUser("alice", "ROLE_USER"));
    assertNull(GwtBaseUserManager.getPrincipal());
  }

  @Test
  public void tracesAreWritten() throws Exception {
    // The server runs in this JVM, so its traces on standard error are captured by swapping
    // System.err for one call and restoring it in finally.
    PrintStream err = System.err;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    System.setErr(new PrintStream(captured, true, "UTF-8"));
    try {
      call("login", "alice", "ROLE_USER");
    } finally {
      System.setErr(err);
    }
    String log = captured.toString("UTF-8");
    assertTrue(log, log.contains("Request on URL : " + url));
    assertTrue(log, log.contains("BEGIN GWTRPC : "
        + "org.valnorex.socle.fmk.ria.serveur.example.GreetingServiceImpl.login(...)"));
    // (?s) lets .* cross line breaks; the END trace carries the call duration in milliseconds.
    assertTrue(log, log.matches("(?s).*END GWTRPC \\(\\d+ ms\\) : .*GreetingServiceImpl.login.*"));
  }

}
