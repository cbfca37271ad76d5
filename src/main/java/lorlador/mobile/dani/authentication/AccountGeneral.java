package lorlador.mobile.dani.authentication;

/**
 * Shared server authenticator. Each call passes (or sets) its own context, so none is given here.
 * The account type itself is the string resource accName.
 */
public class AccountGeneral {
    public static final IServerAuthenticate sServerAuthenticate = new OAuth2ServerAuthenticate(null);
}
