package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.Charset;

/**
 * A string request to the backend; callers add the app's headers (ChannelHelper.getHead). The
 * answer is read in the charset its headers name, UTF-8 when they name none (Volley's own
 * StringRequest would fall back to ISO-8859-1).
 */
public class HeaderStringRequest extends StringRequest {

    public HeaderStringRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // UTF-8 applies only when Content-Type names no charset; a named one wins.
        String charset = HttpHeaderParser.parseCharset(response.headers, CharsetHolder.UTF_8.name());
        // Charset.forName throws for a charset name it does not know.
        String parsed = new String(response.data, Charset.forName(charset));
        // Cache headers are kept so Volley's cache can serve this answer again.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
