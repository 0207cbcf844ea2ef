/*
 * Stand-in for the sign-in service's result (a sign-in service, not rebuilt here): it carries
 * nothing the app reads.
 */
package auth;

public final class SignInResult {}
