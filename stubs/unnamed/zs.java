// Stand-in for the Google sign-in client (shrunk name zs; a sign-in service, not on the class path) that SignInHelper holds.
package unnamed;

/**
 * The sign-in client type of {@link SignInHelper#client}. Nothing calls its members, so it has none.
 */
public final class zs {
}
