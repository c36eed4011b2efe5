/*
 * Turns the current token's text into an Attending constant by exact name; any other text, such as
 * Yes, makes valueOf throw IllegalArgumentException.
 */
package com.lorvalix.client.dto.plans;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class AttendingDeserializer extends JsonDeserializer<Attendee.Attending> {

	@Override
	public Attendee.Attending deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		return Attendee.Attending.valueOf(jp.getText());
	}
}
