package ixtazo.runtimepublic.rest;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.HttpClientContext;

import ixtazo.internal.rest.ResponseContext;

/**
 * Thin view over the ResponseContext bound to the current thread. Every member delegates to it, so
 * the setters change that shared context.
 */
public class RestResponse {

    private ResponseContext responseContext;
	
	private RestResponse(ResponseContext rc) {
		responseContext = rc;
	}

    /**
     * Returns the response context if the current thread is involved in externally invoked REST integration.
     * @return Response context or null if the current thread is not part of a REST integration.
     */
    public static RestResponse getCurrent() {
       // Each call wraps the current context in a new instance. Callers must handle null outside a
       // REST integration.
       ResponseContext rc = ResponseContext.getCurrent();
       if (rc != null)
    	   return new RestResponse(rc);
       else
    	   return null;
    }

    /**
     * Get name of the action that is executing the current request.
     * @return Name of the integration action.
     */
    public String getActionName() {
        return responseContext.getActionName();
    }

    /**
     * Get HTTP client used to perform the current invocation.
     * @return HTTP client
     */
    public HttpClient getHttpClient() {
        return responseContext.getHttpClient();
    }

    /**
     * Get raw HTTP response received as a result of the current invocation
     * @return HTTP response
     */
    public HttpResponse getHttpResponse() {
        return responseContext.getHttpResponse();
    }

    /**
     * Get HTTP client context of the current invocation (HTTP Session, Auth cache, ...)
     * @return HTTP client context
     */
    public HttpClientContext getHttpClientContext() {
        return responseContext.getHttpClientContext();
    }

    /**
     * Get response in binary format
     * @return Response body
     */
    public byte[] getResponseBodyAsBinary() {
        return responseContext.getBinary();
    }

    /**
     * Get response in String format
     * @return Response body
     */
    public String getResponseBodyAsText() {
        return responseContext.getText();
    }

    /**
     * Set response body.
     * @param binary New response body as bytes
     */
    public void setResponseBody(byte[] binary) {
        // Replaces the body held by the shared context, so later readers of that context see these
        // bytes.
        responseContext.setBinary(binary);
    }

    /**
     * Set response body.
     * @param text New response body as text
     */
    public void setResponseBody(String text) {
        // Text counterpart of the binary setter; it writes to the same shared context.
        responseContext.setText(text);
    }

}
