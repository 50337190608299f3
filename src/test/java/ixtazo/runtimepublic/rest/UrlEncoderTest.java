package ixtazo.runtimepublic.rest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlEncoderTest {

    @Test
    public void pathPartsKeepPlusLiteralAndEncodeSpacesAsPercent20() {
        assertEquals("a%20b%2Bc%2Fd", UrlEncoder.encodeUrl("a b+c/d"));
        assertEquals("caf%C3%A9%20P", UrlEncoder.encodeUrl("caf%C3%A9 %50"));
        assertEquals("50%25", UrlEncoder.encodeUrl("50%"));
    }

    @Test
    public void queryPartsDecodePlusAsSpaceAndFormEncode() {
        assertEquals("a+b+c%3D", UrlEncoder.encodeQueryUrl("a b+c="));
        assertEquals("50%25", UrlEncoder.encodeQueryUrl("50%"));
    }
}
