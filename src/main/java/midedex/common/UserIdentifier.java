package midedex.common;

/**
 * The user on whose behalf a call is made.
 */
public class UserIdentifier {
}
