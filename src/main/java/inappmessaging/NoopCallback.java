/*
 * Package-private implementation of cp.b_2.a_2 over Object that declares no members.
 */
package inappmessaging;

class NoopCallback implements cp.b_2.a_2<Object> {}
