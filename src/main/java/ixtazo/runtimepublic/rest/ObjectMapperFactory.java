/*
 * Builds Jackson mappers that tolerate bad values. For strings, integers, longs, decimals,
 * booleans, dates and byte arrays, each standard deserializer is wrapped so that a failure leaves
 * the field null and appends its message to a list the caller owns. Every mapper this factory
 * creates shares that list, and unknown JSON properties are ignored. A payload is therefore read
 * as far as possible, and its problems can be inspected afterwards.
 */
package ixtazo.runtimepublic.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonStreamContext;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.DateDeserializers;
import com.fasterxml.jackson.databind.deser.std.JdkDeserializers;
import com.fasterxml.jackson.databind.deser.std.NumberDeserializers;
import com.fasterxml.jackson.databind.deser.std.PrimitiveArrayDeserializers;
import com.fasterxml.jackson.databind.deser.std.StringDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ObjectMapperFactory {

	/**
	 * Supplied by the caller and changed in place; a message already in the list is not added
	 * again.
	 */
	private List<String> deserializationMessages;
	
	public ObjectMapperFactory(List<String> deserializationMessages) {
		this.deserializationMessages = deserializationMessages;
	}
	
	public void addDeserializationMessage(String msg) {
		if (!this.deserializationMessages.contains(msg)) {
			this.deserializationMessages.add(msg);
		}
	}
	
	/**
	 * Picks Jackson's stock deserializer: StringDeserializer for String, the primitive-array one
	 * for byte[], otherwise the number lookup (which also covers Boolean), then dates, then other
	 * JDK types.
	 */
	private JsonDeserializer<?> findDeserializer(@SuppressWarnings("rawtypes") Class cls) {
		
		JsonDeserializer<?> deser = null;
		String clsStr = cls.getName();
		
		if (cls.equals(String.class)) {
			deser = new StringDeserializer();
		} else if (cls.isArray()) {
			deser = PrimitiveArrayDeserializers.forType(cls.getComponentType());
		} else if ((deser = NumberDeserializers.find(cls, clsStr)) == null) {
			if ((deser = DateDeserializers.find(cls, clsStr)) == null) {
				deser = JdkDeserializers.find(cls, clsStr);
			}
		}
		
		return deser;
	}
	
	public ObjectMapper getObjectMapper() {
		ObjectMapper objectMapper = new ObjectMapper();
		final SimpleModule module = new SimpleModule("customJacksonModule");
		@SuppressWarnings("rawtypes")
		Class[] clss = { String.class, Integer.class, BigDecimal.class, Long.class, Boolean.class, Date.class, byte[].class };
		for(@SuppressWarnings("rawtypes") Class cls : clss) {
			module.addDeserializer(cls, new DeserializerWrapper<>(findDeserializer(cls), this));
		}   
		objectMapper.registerModule(module);
		// Turned off so that extra fields in the JSON do not abort the whole read.
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		
		return objectMapper;
	}
	
	// Collects deserialization error messages in the factory and yields null instead of failing
	private class DeserializerWrapper<T> extends JsonDeserializer<T> {
		
		private JsonDeserializer<T> delegate;
		private ObjectMapperFactory factory;
		
		public DeserializerWrapper(JsonDeserializer<T> delegate, ObjectMapperFactory factory) {
			this.delegate = delegate;
			this.factory = factory;
		}
		
		@Override
		public T deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {

			T deserializedValue = null;
			// The context that holds this value: the parser is back in it once the value is read.
			JsonStreamContext enclosing = jp.currentToken().isStructStart() ? jp.getParsingContext().getParent() : jp.getParsingContext();
			
			try {
				// On failure the value is null, the message goes to the factory's list and the rest
				// of the value is skipped.
				deserializedValue = delegate.deserialize(jp, ctxt);
			} catch (Exception e) {
				factory.addDeserializationMessage(e.getMessage());
				// For a scalar, the parser is already in the enclosing context and nothing is
				// skipped. For an object or array, tokens are consumed up to its closing token, or
				// to the end of input.
				while (jp.getParsingContext() != enclosing && jp.nextToken() != null) {
				}
			}

			return deserializedValue;
		}
		
	}

}
