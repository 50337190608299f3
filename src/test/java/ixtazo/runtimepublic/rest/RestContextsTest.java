/*
 * Checks the REST request and response contexts and the request classes. Creating a RequestContext
 * or ResponseContext makes it current for RestRequest.getCurrent or RestResponse.getCurrent.
 * dispose brings back the one before it, down to null, so nested contexts are disposed innermost
 * first. Request bodies move between text and bytes in UTF-8, and response bodies use the
 * content-type charset or else ISO-8859-1. The last test sends real requests to a local JDK HTTP
 * server that echoes them.
 */
package ixtazo.runtimepublic.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import ixtazo.internal.rest.RequestContext;
import ixtazo.internal.rest.ResponseContext;

public class RestContextsTest {

    /**
     * The entity is a one-shot stream over the UTF-8 bytes of body, so it can be read only once.
     * contentType may carry a charset or not.
     */
    private static HttpResponse response(String body, String contentType) {
        HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        InputStreamEntity entity = new InputStreamEntity(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        entity.setContentType(contentType);
        response.setEntity(entity);
        return response;
    }

    @Test
    public void requestBodyIsReadAndChangedInUtf8AndNestedContextsPutTheOuterOneBack() {
        // No context is open yet, so there is no current request.
        assertNull(RestRequest.getCurrent());
        HttpRequests.HttpRequest request = new HttpRequests.HttpRequest("get", "http://localhost/");
        // Nothing is sent here, so the client and the HTTP context are passed as null.
        RequestContext outer = new RequestContext("Outer", null, request, null);
        RestRequest.getCurrent().setRequestBody("é");
        // The expected bytes are the UTF-8 encoding of the one-character body.
        assertArrayEquals(new byte[] { (byte) 0xC3, (byte) 0xA9 }, RestRequest.getCurrent().getRequestBodyAsBinary());

        // A second context over the same request shadows the first: its own action name shows, and
        // its body starts empty rather than holding the outer body.
        RequestContext inner = new RequestContext("Inner", null, request, null);
        assertEquals("Inner", RestRequest.getCurrent().getActionName());
        assertEquals("", RestRequest.getCurrent().getRequestBodyAsText());
        // Disposing inner brings back the outer context with its body unchanged, and disposing
        // outer leaves none.
        inner.dispose();
        assertEquals("Outer", RestRequest.getCurrent().getActionName());
        assertEquals("é", RestRequest.getCurrent().getRequestBodyAsText());
        outer.dispose();
        assertNull(RestRequest.getCurrent());
    }

    @Test
    public void responseBodyIsDecodedWithTheContentTypeCharsetOrIso88591() {
        assertNull(RestResponse.getCurrent());
        // With charset=UTF-8 the two bytes decode back to the one character.
        ResponseContext context = new ResponseContext("Get", null, response("é", "text/plain; charset=UTF-8"), null);
        assertEquals("é", RestResponse.getCurrent().getResponseBodyAsText());
        context.dispose();

        // With no charset the same two bytes are read as ISO-8859-1, one character per byte, which
        // gives the two-character string expected.
        context = new ResponseContext("Get", null, response("é", "text/plain"), null);
        assertEquals("\u00c3\u00a9", RestResponse.getCurrent().getResponseBodyAsText());
        context.dispose();
        assertNull(RestResponse.getCurrent());
    }

    @Test
    public void responseEntityIsReadOnceAndABodySetByTheCallerWins() throws Exception {
        // The entity is a one-shot stream, so reading it afterwards shows that the context
        // consumed nothing when it was created or when the caller set a body.
        HttpResponse response = response("from server", "text/plain");
        ResponseContext context = new ResponseContext("Get", null, response, null);
        RestResponse.getCurrent().setResponseBody("from caller");
        assertEquals("from caller", RestResponse.getCurrent().getResponseBodyAsText());
        assertEquals("from server", EntityUtils.toString(response.getEntity()));
        context.dispose();

        context = new ResponseContext("Get", null, response("from server", "text/plain"), null);
        assertEquals("from server", RestResponse.getCurrent().getResponseBodyAsText());
        // A null byte array clears the body, which then reads as empty text rather than failing.
        RestResponse.getCurrent().setResponseBody((byte[]) null);
        assertEquals("", RestResponse.getCurrent().getResponseBodyAsText());
        context.dispose();
    }

    @Test
    public void requestsGoOutWithAnyMethodWithOrWithoutABody() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler echoes the method and the request body, so the answer shows what the client
        // really sent.
        server.createContext("/", exchange -> {
            byte[] answer = (exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // answer is never empty, since it holds at least the method and a space. A length of 0
            // would make the server send a chunked body instead.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/items";
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            // Methods are given in lower case and expected to go out upper case. PURGE goes out
            // with no body, which leaves only the trailing space in the echo.
            HttpRequests.HttpRequestWithContent patch = new HttpRequests.HttpRequestWithContent("patch", url);
            patch.setEntity(new StringEntity("{\"a\":1}", StandardCharsets.UTF_8));
            assertEquals("PATCH {\"a\":1}", send(client, patch));
            assertEquals("PURGE ", send(client, new HttpRequests.HttpRequest("purge", url)));
        } finally {
            // stop(0) stops without waiting for exchanges to finish. It runs in finally so that a
            // failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    /**
     * With no charset in the answer, EntityUtils decodes it as ISO-8859-1, which is enough here
     * because the echoed text is ASCII.
     */
    private static String send(CloseableHttpClient client, HttpRequestBase request) throws Exception {
        return EntityUtils.toString(client.execute(request).getEntity());
    }
}
