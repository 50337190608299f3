/*
 * Public view of the request context that is current on the calling thread. It lets code swap the
 * HTTP client or client context and read or replace the body. Each getCurrent call makes a new
 * wrapper, but all wrappers over one context share its state, so a change made through one is seen
 * through the others.
 */
package ixtazo.runtimepublic.rest;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;

import ixtazo.internal.rest.RequestContext;

public class RestRequest {

	/**
	 * Returns null when no request context is active on this thread.
	 */
	public static RestRequest getCurrent() {
		RequestContext ctx = RequestContext.getCurrent();
		RestRequest restRequest = null;
		if (ctx != null) {
			restRequest = new RestRequest(ctx);
		}
		
		return restRequest;
	}
	
	private RequestContext requestContext;
	
	private RestRequest(RequestContext requestContext) {
		this.requestContext = requestContext;
	}
	
	public String getActionName() {
		return this.requestContext.getActionName();
	}
	
	public HttpClient getHttpClient() {
		return this.requestContext.getHttpClient();
	}
	
	public void setHttpClient(HttpClient httpClient) {
		this.requestContext.setHttpClient(httpClient);
	}
	
	public HttpClientContext getHttpClientContext() {
		return this.requestContext.getHttpClientContext();
	}
	
	public void setHttpClientContext(HttpClientContext httpContext) {
		this.requestContext.setHttpClientContext(httpContext);
	}
	
	public HttpUriRequest getHttpUriRequest() {
		return this.requestContext.getHttpRequest();
	}

	public byte[] getRequestBodyAsBinary() {
		return this.requestContext.getBinary();
	}
	
	public String getRequestBodyAsText() {
		return this.requestContext.getText();
	}
	
	/**
	 * Replacing the body in either form discards the other, which is then derived from it on
	 * demand using UTF-8.
	 */
	public void setRequestBody(byte[] body) {
		this.requestContext.setBinary(body);
	}
	
	public void setRequestBody(String body) {
		this.requestContext.setText(body);
	}
}
