/*
 * Declares hooks around a request: one before it is sent, one that returns transformed intercepted
 * data, one after it completes and one on failure.
 */
package unnamed;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public interface DataInterceptor {
    void onBeforeRequest(RequestChain chain, Request request);

    InterceptedData intercept(InterceptedData data);

    void onAfterRequest(RequestChain chain, InterceptedData data);

    void onFailure(RequestChain chain, RequestFailure throwable);
}
