/*
 * Calls a named JavaScript function once the bridge future resolves. On the background executor it
 * registers a response callback under a fresh random id, then sends the id together with the
 * encoded input. It returns the future it gave to that callback.
 */
package unnamed;

import java.util.UUID;

import org.json.JSONObject;

public final class JsonRpcFunction<I, O> implements AsyncConverter<I, O> {

    public final AsyncResult<JsBridge> webViewFuture;
    public final String methodName;
    public final InputEncoder<I> encoder;

    public JsonRpcFunction(AsyncResult<JsBridge> webViewFuture, String functionName, InputEncoder<I> encoder, OutputDecoder<O> decoder) {
        this.webViewFuture = webViewFuture;
        this.methodName = functionName;
        this.encoder = encoder;
    }

    @Override
    public final AsyncResult<O> convert(I input) {
        return invoke(input);
    }

    public final AsyncResult<O> invoke(I input) {
        return FutureUtils.transformAsync(
                this.webViewFuture,
                (webView) -> {
                    var future = new ResultFuture<O>();
                    RuntimeRegistry.get();
                    // A random id keys each pending callback, so concurrent calls get separate
                    // reply slots; it is registered before the call goes out so that no reply can
                    // arrive without a callback.
                    String uuid = UUID.randomUUID().toString();
                    CallbackRegistry.pendingCallbacks.register(
                            uuid,
                            new ResponseCallback(this, future)
                    );
                    final var idAndInput = new JSONObject();
                    idAndInput.put("id", uuid);
                    idAndInput.put("args", encoder.encode(input));
                    webView.invokeJavascript(this.methodName, idAndInput);
                    return future;
                },
                AdExecutors.background
        );
    }
}
