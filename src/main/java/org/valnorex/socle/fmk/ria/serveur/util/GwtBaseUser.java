/*
 * Holds the logged-in user that GwtBaseUserManager keeps in the session. Its roles array is what
 * GwtRpcSecuredAspect compares with the role names required by GwtRpcSecured. The ROLE_ constants
 * are role strings suited to those annotations.
 */
package org.valnorex.socle.fmk.ria.serveur.util;

import java.util.Date;
import java.util.List;

/**
 * Classe représentant l'utilisateur authentifié
 * 
 */
public class GwtBaseUser {

  /**
   * Stored exactly as passed in. Null is allowed and makes every role-restricted method refuse
   * this user.
   */
  private String[] roles;
  private String login;
  private String encryptedPassword;
  private String type;
  private String profil;
  private Long personneId;
  private Integer academieId;
  private Date dateDerniereConnexion;
  private List<String> codesPorteurs;

  /**
   * Role comparison uses exact string equality, so these values must match the annotation strings
   * character for character.
   */
  public static final String ROLE_ADMIN = "ROLE_ADMIN";
  public static final String ROLE_ADMIN_LOCAL = "ROLE_ADMIN_LOCAL";
  public static final String ROLE_ADMIN_ACADEMIE = "ROLE_ADMIN_ACADEMIE";
  public static final String ROLE_ADMIN_ACCOMPAGNEMENT = "ROLE_ADMIN_ACCOMPAGNEMENT";

  public GwtBaseUser() {
    super();
  }

  /**
   * With a literal null as the second argument, this constructor and the two below are ambiguous
   * and the call does not compile. A cast such as (Long) null selects one.
   */
  public GwtBaseUser(String login, Long personneId, String... roles) {
    super();
    this.login = login;
    // Varargs with no roles give an empty array, not null; the aspect treats both as having no
    // roles.
    this.roles = roles;
    this.personneId = personneId;
  }

  public GwtBaseUser(String login, Integer academieId, String... roles) {
    super();
    this.login = login;
    this.roles = roles;
    this.academieId = academieId;
  }

  /**
   * Leaves both personneId and academieId null.
   */
  public GwtBaseUser(String login, String... roles) {
    super();
    this.login = login;
    this.roles = roles;
  }

  public String[] getRoles() {
    return roles;
  }

  public void setRoles(String[] roles) {
    this.roles = roles;
  }

  public String getLogin() {
    return login;
  }

  public void setLogin(String login) {
    this.login = login;
  }

  public void setProfil(String profil) {
    this.profil = profil;
  }

  public String getProfil() {
    return profil;
  }

  public Long getPersonneId() {
    return personneId;
  }

  public void setPersonneId(Long personneId) {
    this.personneId = personneId;
  }

  public Integer getAcademieId() {
    return academieId;
  }

  public void setAcademieId(Integer academieId) {
    this.academieId = academieId;
  }

  public Date getDateDerniereConnexion() {
    return dateDerniereConnexion;
  }

  public void setDateDerniereConnexion(Date dateDerniereConnexion) {
    this.dateDerniereConnexion = dateDerniereConnexion;
  }

  public List<String> getCodesPorteurs() {
    return codesPorteurs;
  }

  public void setCodesPorteurs(List<String> codesPorteurs) {
    this.codesPorteurs = codesPorteurs;
  }

  /**
   * @param encryptedPassword
   *          the encryptedPassword to set
   */
  public void setEncryptedPassword(String encryptedPassword) {
    // The value is kept on the session object as given; nothing here transforms it.
    this.encryptedPassword = encryptedPassword;
  }

  /**
   * @return the encryptedPassword
   */
  public String getEncryptedPassword() {
    return encryptedPassword;
  }

  /**
   * @param type the type to set
   */
  public void setType(String type) {
    // Stored as is; nothing in these classes reads it.
    this.type = type;
  }

  /**
   * @return the type
   */
  public String getType() {
    return type;
  }

}
