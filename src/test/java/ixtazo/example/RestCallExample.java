/*
 * Runs one PATCH call from start to finish. It reads the web reference's settings from the system
 * database and builds the request inside a RequestContext, so the body set through
 * RestRequest.getCurrent becomes the entity. It then sends the request, reads the answer through a
 * ResponseContext and RestResponse.getCurrent, and maps the JSON onto Answer. The contexts are
 * disposed in reverse order of creation.
 */
package ixtazo.example;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import com.fasterxml.jackson.databind.ObjectMapper;

import ixtazo.internal.rest.RequestContext;
import ixtazo.internal.rest.ResponseContext;
import ixtazo.runtimepublic.rest.Configuration;
import ixtazo.runtimepublic.rest.DateConversions;
import ixtazo.runtimepublic.rest.HttpRequests;
import ixtazo.runtimepublic.rest.ObjectMapperFactory;
import ixtazo.runtimepublic.rest.RestRequest;
import ixtazo.runtimepublic.rest.RestResponse;
import ixtazo.runtimepublic.rest.UrlEncoder;

/**
 * One REST call as an application of the platform makes it. Arguments: a web reference key, an
 * eSpace id, a path segment, and the base URL used when the system database gives no URL.
 */
public class RestCallExample {

    /**
     * The fields are public so the mapper can fill them without setters. received is read with the
     * ISO date format set on the mapper below.
     */
    public static class Answer {
        public String method;
        public String path;
        public String body;
        public Date received;
    }

    public static void main(String[] args) throws Exception {
        // args[0] to args[2] are always read, and args[1] must be an integer or parseInt throws
        // NumberFormatException. args[3] is read only when no URL is configured.
        Configuration config = Configuration.getCustomClientConfiguration(args[0], Integer.parseInt(args[1]));
        System.out.println("settings: url=" + config.getUrl() + " username=" + config.getUsername() + " password=" + config.getPassword()
                + " traceErrors=" + config.getTraceErrors() + " traceAll=" + config.getTraceAll());
        // ConfigurationTest shows that a missing row gives an empty URL, which is the case where
        // the fallback argument is used.
        String baseUrl = config.getUrl().isEmpty() ? args[3] : config.getUrl();

        // The segment is joined with a '/', so a baseUrl that already ends in '/' gives a double
        // slash.
        HttpRequests.HttpRequestWithContent request = new HttpRequests.HttpRequestWithContent(HttpRequests.METHOD_PATCH, baseUrl + "/" + UrlEncoder.encodeUrl(args[2]));
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            HttpClientContext httpContext = HttpClientContext.create();
            // The context is opened before the body is set, because RestRequest.getCurrent stays
            // null until a context is current, as RestContextsTest checks.
            RequestContext requestContext = new RequestContext("PatchItem", client, request, httpContext);
            RestRequest.getCurrent().setRequestBody("{\"quantity\":3}");
            // The body is set first so the bytes taken from the context carry the JSON. The entity
            // must be attached before client.execute sends the request.
            request.setEntity(new ByteArrayEntity(requestContext.getBinary(), ContentType.APPLICATION_JSON));
            HttpResponse response = client.execute(request, httpContext);

            // It is opened only after the response arrives. RestResponse.getCurrent then decodes
            // the body with the content-type charset, or ISO-8859-1 when there is none.
            ResponseContext responseContext = new ResponseContext("PatchItem", client, response, httpContext);
            String text = RestResponse.getCurrent().getResponseBodyAsText();
            List<String> messages = new ArrayList<String>();
            // Values of the wrong kind become null, with their message added to messages instead
            // of failing the read, as ObjectMapperFactoryTest shows.
            ObjectMapper mapper = new ObjectMapperFactory(messages).getObjectMapper();
            // Replaces the mapper's date format so that received is parsed as ISO 8601.
            mapper.setDateFormat(DateConversions.ISODateFormater);
            Answer answer = mapper.readValue(text, Answer.class);

            System.out.println("status: " + response.getStatusLine().getStatusCode());
            System.out.println("method: " + answer.method + ", path: " + answer.path + ", body: " + answer.body);
            System.out.println("received: " + answer.received);
            System.out.println("deserialization messages: " + messages);
            // Disposed in reverse order of opening, the response context first, so the request
            // context becomes current again before it is closed.
            responseContext.dispose();
            requestContext.dispose();
        }
    }
}
