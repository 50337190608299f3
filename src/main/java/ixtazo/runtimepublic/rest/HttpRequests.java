/*
 * Provides HttpClient request classes that accept any method name given at construction and store
 * it upper-cased, so verbs like PATCH or custom ones need no dedicated class. HttpRequest carries
 * no body; HttpRequestWithContent accepts an entity.
 */
package ixtazo.runtimepublic.rest;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;

public class HttpRequests
{

  public static final String METHOD_GET = "GET";
  public static final String METHOD_POST = "POST";
  public static final String METHOD_PUT = "PUT";
  public static final String METHOD_DELETE = "DELETE";
  public static final String METHOD_PATCH = "PATCH";
  
  public static class HttpRequest extends HttpRequestBase
  {
    private String method;

    public HttpRequest(String requestedMethod, String requestedURL)
    {
      this.setMethod(requestedMethod);
      // URI.create throws an unchecked IllegalArgumentException on a malformed URL.
      this.setURI(URI.create(requestedURL));
    }

    @Override
    public String getMethod()
    {
      return this.method;
    }
    
    public void setMethod(String requestedMethod)
    {
      // For example, patch becomes PATCH; a null method throws NullPointerException here.
      this.method = requestedMethod.toUpperCase();
    }
  }
  
  public static class HttpRequestWithContent extends HttpEntityEnclosingRequestBase
  {
    private String method;

    public HttpRequestWithContent(String requestedMethod, String requestedURL)
    {
      this.setMethod(requestedMethod);
      this.setURI(URI.create(requestedURL));
    }

    @Override
    public String getMethod()
    {
      return this.method;
    }
    
    public void setMethod(String requestedMethod)
    {
      this.method = requestedMethod.toUpperCase();
    }
    
  }
}
