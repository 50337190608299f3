/*
 * Holds the client, response and client context of one REST call and publishes them per thread,
 * nesting like the request context: the constructor makes it current and dispose restores the
 * previous one. The body bytes are read from the response entity lazily, at most once, on the
 * first getBinary or getText. Text is decoded with the charset from the entity's Content-Type and
 * falls back to ISO-8859-1. Setting text or bytes replaces the body and drops the other form,
 * which is then derived again on demand.
 */
package ixtazo.internal.rest;

import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.util.EntityUtils;

public class ResponseContext {
	
	private static final ThreadLocal<ResponseContext> currentContext = new ThreadLocal<ResponseContext>();
	
	private String actionName;
	
	private HttpClient httpClient;
	private HttpResponse httpResponse;
	private HttpClientContext httpContext;
	
	private ResponseContext previousContext = null;
	
	private String responseBodyAsText = null;
	private byte[] responseBodyAsBinary = null;
	
	/**
	 * Set after the first read attempt, whether it succeeded or not, because the entity stream
	 * cannot be consumed twice; later reads that need the body from the wire get an empty array.
	 */
	private boolean httpResponseAlreadyRead = false;
	
	public ResponseContext(String actionName, HttpClient httpClient, HttpResponse httpResponse, HttpClientContext httpContext) {
		previousContext = currentContext.get();
		currentContext.set(this);
		
		this.actionName = actionName;
		this.httpClient = httpClient;
		this.httpResponse = httpResponse;
		this.httpContext = httpContext;
	}
	
	public void dispose() {
		currentContext.set(previousContext);
	}
	
	public static ResponseContext getCurrent() {
		return currentContext.get();
	}
	
	public String getActionName() {
		return actionName;
	}
	
	public HttpClient getHttpClient() {
		return httpClient;
	}
	
	public HttpResponse getHttpResponse() {
		return httpResponse;
	}
	
	public HttpClientContext getHttpClientContext() {
		return httpContext;
	}
	
	private static final Charset DefaultResponseEncoding = Charset.forName("ISO-8859-1"); // RFC 2616 Section 3.7.1 
	private Charset getResponseEncoding()
    {
        // For a Content-Type of text/plain; charset=UTF-8 this yields UTF-8; with no entity, no
        // content type or no charset parameter it yields the default.
        Charset charset = null;
        
        HttpEntity entity = httpResponse.getEntity();
        if (entity != null)
        {
            ContentType contentType = ContentType.get(entity);
            if (contentType != null)
                charset = contentType.getCharset();
            
            if (charset != null)
                return charset;
        }
        
        return DefaultResponseEncoding;
    }
	
	public String getText() {
		ensureTextIsInitialized();
		
		return responseBodyAsText;
	}

	public void setText(String responseBodyAsText) {
		this.responseBodyAsText = responseBodyAsText;
		this.responseBodyAsBinary = null;
	}
	
	public byte[] getBinary() {
		ensureBinaryIsInitialized();
		
		return responseBodyAsBinary;
	}

	public void setBinary(byte[] responseBodyAsBinary) {
		this.responseBodyAsBinary = responseBodyAsBinary;
		this.responseBodyAsText = null;
	}
	
	private void ensureTextIsInitialized() {
		if (this.responseBodyAsText != null)
			return;
		
		// Text is decoded from the bytes here, so the body is read from the wire first if nothing
		// has been set yet.
		ensureBinaryIsInitialized();
		
		if (this.responseBodyAsBinary != null) {
			this.responseBodyAsText = new String(this.responseBodyAsBinary, getResponseEncoding());
		}
		else { // no response body
			this.responseBodyAsText = "";
		}
	}
	
	private void ensureBinaryIsInitialized() {
		if (this.responseBodyAsBinary != null)
			return;
		
		if (this.responseBodyAsText != null) {
			// Text set by a handler is encoded back with the same charset the response declares.
			this.responseBodyAsBinary = this.responseBodyAsText.getBytes(getResponseEncoding());
			
			return;
		}
		
		if (!httpResponseAlreadyRead) {
			try {
				HttpEntity entity = httpResponse.getEntity();
    			if (entity != null) {
    				this.responseBodyAsBinary = EntityUtils.toByteArray(entity);
    			}
    			else { // no response body
    				this.responseBodyAsBinary = new byte[0];
    			}
			} catch (IOException e) {
				this.responseBodyAsBinary = new byte[0]; // read failures yield an empty body instead of an exception
			}
			
			this.httpResponseAlreadyRead = true;
		}
		else { // response content was already consumed and cannot be read again
			this.responseBodyAsBinary = new byte[0];
		}
	}
	
}
