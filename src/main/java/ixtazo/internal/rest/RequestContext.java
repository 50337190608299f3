/*
 * Holds the client, request, client context and body of one outgoing REST call, and lets code on
 * the same thread reach it through a thread-local current context. Constructing an instance makes
 * it current and remembers the one it replaced. Calling dispose puts that one back, so contexts
 * nest and must be disposed in reverse order of creation, on the thread that created them. The
 * body is kept as text or bytes, whichever was set last, and the other form is derived on demand
 * using UTF-8.
 */
package ixtazo.internal.rest;

import java.nio.charset.Charset;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;

public final class RequestContext {
	
	/**
	 * Per-thread pointer to the innermost live context; it is null on a thread that has no
	 * context.
	 */
	private static final ThreadLocal<RequestContext> currentContext = new ThreadLocal<RequestContext>();
	
	private String actionName;
	
	private HttpClient httpClient;
	private HttpUriRequest httpRequest;
	private HttpClientContext httpContext;
	
	/**
	 * Context that was current when this one was created, which dispose restores; it is null for
	 * the outermost context.
	 */
	private RequestContext previousContext = null;
	
	/**
	 * The setters fill at most one of the two body fields; the getters fill the other by
	 * conversion and cache it. With neither set, both read as empty.
	 */
	private String requestBodyAsText = null;
	private byte[] requestBodyAsBinary = null;
	
	public RequestContext(String actionName, HttpClient httpClient, HttpUriRequest httpRequest, HttpClientContext httpContext) {
		previousContext = currentContext.get();
		currentContext.set(this);
		
		this.actionName = actionName;
		this.httpClient = httpClient;
		this.httpRequest = httpRequest;
		this.httpContext = httpContext;
	}
	
	public void dispose() {
		currentContext.set(previousContext);
	}
	
	public static RequestContext getCurrent() {
		return currentContext.get();
	}
	
	public String getActionName() {
		return actionName;
	}
	
	public HttpClient getHttpClient() {
		return httpClient;
	}
	
	public void setHttpClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}
	
	public HttpUriRequest getHttpRequest() {
		return httpRequest;
	}
	
	public HttpClientContext getHttpClientContext() {
		return httpContext;
	}
	
	public void setHttpClientContext(HttpClientContext httpContext) {
		this.httpContext = httpContext;
	}
	
	private static final Charset DefaultRequestEncoding = Charset.forName("UTF-8");
	private Charset getRequestEncoding()
    {
        return DefaultRequestEncoding;
    }
	
	public String getText() {
		ensureTextIsInitialized();
		
		return requestBodyAsText;
	}

	public void setText(String requestBodyAsText) {
		this.requestBodyAsText = requestBodyAsText;
		this.requestBodyAsBinary = null;
	}
	
	public byte[] getBinary() {
		ensureBinaryIsInitialized();
		
		return requestBodyAsBinary;
	}

	public void setBinary(byte[] requestBodyAsBinary) {
		this.requestBodyAsBinary = requestBodyAsBinary;
		this.requestBodyAsText = null;
	}
	
	private void ensureTextIsInitialized() {
		if (this.requestBodyAsText == null) {
			if (this.requestBodyAsBinary != null) {
				this.requestBodyAsText = new String(this.requestBodyAsBinary, getRequestEncoding());
			}
			else { // no request body
				this.requestBodyAsText = "";
			}
		}
	}
	
	private void ensureBinaryIsInitialized() {
		if (this.requestBodyAsBinary == null) {
			if (this.requestBodyAsText != null) {
				this.requestBodyAsBinary = this.requestBodyAsText.getBytes(getRequestEncoding());
			}
			else { // no request body
				this.requestBodyAsBinary = new byte[0];
			}
		}
	}
	
}
