/*
 * Each get call asks the provider for a TokenSource and wraps it in a new TokenClient.
 */
package unnamed;

public final class TokenFactory implements InstanceFactory {
    public final InstanceProvider<TokenSource> provider;

    public TokenFactory(InstanceProvider<TokenSource> provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        return new TokenClient(this.provider.get());
    }
}
