/*
 * A Gson deserializer for Double values whose JSON may hold an empty string in place of a number.
 * It takes effect only where it is registered with a GsonBuilder.
 */
package com.norleno.catalistdigital.mobile.core.util;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/**
 * Reads a JSON number, or a number sent as a string, as a Double. An empty string gives null
 * instead of a parse error; a null for a primitive field leaves the field at its default.
 */
public class EveryoneKnowsEmptyStringsAreNotDoublesDeserializer implements JsonDeserializer<Double> {

	@Override
	public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
			throws JsonParseException {
		// getAsString works on both numbers and strings, so no type test is needed. A non-numeric
		// string such as "abc" still throws NumberFormatException in getAsDouble.
		if (json.getAsString().equals("")) {
			return null;
		}
		return json.getAsDouble();
	}
}
