package ixtazo.runtimepublic.rest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Pattern;

import ixtazo.hubedition.runtimeplatform.BuiltInFunction;

public class UrlEncoder {
	
	// Matches a '%' that does not start a valid two-digit hex escape
	private static final Pattern pattern = Pattern.compile("%(?![0-9a-fA-F]{2})");
	
	public static String encodeUrl(String url) {
        
		try {
			// Escape a stray '%' so decoding keeps it instead of throwing: "50%" becomes "50%25",
			// which decodes back to "50%".
			url = pattern.matcher(url).replaceAll("%25");
			// Keeps '+' literal; otherwise decoding turns it into a space.
			url = url.replace("+", "%2b");
			url = URLDecoder.decode(url,"utf-8");	
		} catch (UnsupportedEncodingException e) {
			// utf-8 is always supported; keep the value as it is
		}
		
		return BuiltInFunction.encodeUrl(url).replace("+", "%20");
    }
	
	public static String encodeQueryUrl(String url) {
        
		try {
			url = pattern.matcher(url).replaceAll("%25");
			// Here '+' is not protected, so decoding makes it a space.
			url = URLDecoder.decode(url,"utf-8");
			
		} catch (UnsupportedEncodingException e) {
			// utf-8 is always supported; keep the value as it is
		}
		
		return BuiltInFunction.encodeUrl(url);
    }
	
}
