package com.lorvalix.client.api.util;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    /**
     * One mapper shared by all calls, with Jackson's default settings, so unknown JSON properties
     * make mapping fail.
     */
    private static final ObjectMapper OBJECT_MAPPER = getObjectMapper();

    private static ObjectMapper getObjectMapper() {
        return new ObjectMapper();
    }

    /**
     * <p>
     * Do the conversion of a JSON string to a collection of instances of T. It will handle cases where the JSON string is a list of object of T
     * or a single object instance of type T returning a list in both cases.
     * </p>
     * 
     * @param jsonString
     *            - The json data for the instance
     * @throws IOException
     *             If the string supplied cannot be converted for some reason.
     */
    public static <T> List<T> getFromJSONCollection(final String jsonString, final Class<T> type) throws IOException {

        final List<T> result;

        try {
            // Example: a two-object JSON array yields a list of two elements.
            result = OBJECT_MAPPER.readValue(jsonString,
                    TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, type));
        } catch (JsonMappingException e) {
            // A mapping error, such as an object where an array was expected, triggers a retry as
            // a single T. A syntax error is not a mapping error and propagates. If the array's
            // elements fail to map, the retry fails too and its error is thrown.
            return getFromJSON(jsonString, type);
        }
        return result;
    }

    /**
     * Create the list with a single mapped object of type extracted from jsonString
     */
    private static <T> List<T> getFromJSON(final String jsonString, final Class<T> type) throws IOException {
        // The initializer adds the one mapped value. serialVersionUID is declared because
        // ArrayList is Serializable.
        return new ArrayList<T>() {
            private static final long serialVersionUID = 1L;

            {
                add(OBJECT_MAPPER.readValue(jsonString, type));
            }
        };
    }

    public static <T> String convertResourceToJson(T resource) throws IOException {
        return OBJECT_MAPPER.writeValueAsString(resource);
    }

    public static <T> T convertJsonToResource(String json, Class<T> clazzOfResource) throws IOException {
        // The JSON must map to clazzOfResource; any Jackson failure surfaces as an IOException.
        return OBJECT_MAPPER.readValue(json, clazzOfResource);
    }

}
