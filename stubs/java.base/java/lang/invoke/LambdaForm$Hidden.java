/*
 * Stand-in for the JDK's java.lang.invoke.LambdaForm$Hidden, an annotation that older JDKs had and
 * this one lacks; selbevik.hidden.Hidden0 names it. Compiled into java.base with --patch-module.
 */
package java.lang.invoke;

public @interface LambdaForm$Hidden {
}
