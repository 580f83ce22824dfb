/*
 * Wraps every join point whose executing object implements RemoteService. It logs BEGIN at debug
 * level, then END with the elapsed wall-clock milliseconds from currentTimeMillis.
 */
package org.valnorex.socle.fmk.ria.serveur.spring;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Aspect de profiling des temps de réponses des appels GWT rpc
 * 
 */
@Aspect
public class GwtRpcTraceAspect {

  final Logger logger = LoggerFactory.getLogger(GwtRpcTraceAspect.class);

  @Around(value = "this(com.google.gwt.user.client.rpc.RemoteService)")
  public Object doBasicProfiling(ProceedingJoinPoint pjp) throws Throwable {
    long begin = System.currentTimeMillis();
    Object retVal;
    try {
      logger.debug("BEGIN GWTRPC : " + pjp.getTarget().getClass().getName() + "." + pjp.getSignature().getName() + "(...)");
      retVal = pjp.proceed();
    } finally {
      long end = System.currentTimeMillis();
      logger.debug("END GWTRPC ("+(end-begin)+" ms) : " + pjp.getTarget().getClass().getName() + "." + pjp.getSignature().getName() + "(...)");
    }
    return retVal;
  }

}
