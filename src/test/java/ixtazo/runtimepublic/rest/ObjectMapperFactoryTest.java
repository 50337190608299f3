/*
 * Checks that the mapper from ObjectMapperFactory is lenient. A value of the wrong kind becomes
 * null and its message is added to the list given to the factory. Unknown properties are skipped,
 * and ISO dates are read into Date.
 */
package ixtazo.runtimepublic.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

public class ObjectMapperFactoryTest {

    public static class Item {
        public String name;
        public Integer count;
        public Date when;
    }

    @Test
    public void badScalarsBecomeNullWithTheirMessageKeptOnceAndUnknownPropertiesAreSkipped() throws Exception {
        List<String> messages = new ArrayList<String>();
        ObjectMapper mapper = new ObjectMapperFactory(messages).getObjectMapper();
        String json = "{\"name\":\"box\",\"count\":\"abc\",\"color\":\"red\",\"when\":\"2020-01-02T03:04:05Z\"}";
        // The JSON is read twice with one mapper, yet only one message is expected, so a repeated
        // message is kept once.
        mapper.readValue(json, Item.class);
        Item item = mapper.readValue(json, Item.class);
        assertEquals("box", item.name);
        assertNull(item.count);
        assertEquals(1577934245000L, item.when.getTime());
        assertEquals(1, messages.size());
        // The message is expected to quote the bad value as String "abc".
        assertTrue(messages.get(0).contains("String \"abc\""));
    }

    @Test
    public void anObjectOrArrayWhereAScalarBelongsIsSkippedWhole() throws Exception {
        List<String> messages = new ArrayList<String>();
        ObjectMapper mapper = new ObjectMapperFactory(messages).getObjectMapper();
        // name gets an object and when gets a nested array, and each is skipped whole. The count
        // inside name's object therefore sets nothing, while the later "count":2 is still read,
        // and each skipped value adds one message.
        Item item = mapper.readValue("{\"name\":{\"count\":5},\"when\":[[1]],\"count\":2}", Item.class);
        assertNull(item.name);
        assertNull(item.when);
        assertEquals(Integer.valueOf(2), item.count);
        assertEquals(2, messages.size());
    }
}
