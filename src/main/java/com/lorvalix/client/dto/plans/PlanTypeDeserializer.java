/*
 * Turns the current token's text into a PlanType by exact name; lower-case or any other text makes
 * valueOf throw IllegalArgumentException.
 */
package com.lorvalix.client.dto.plans;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class PlanTypeDeserializer extends JsonDeserializer<PlanBase.PlanType> {

	@Override
	public PlanBase.PlanType deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
		return PlanBase.PlanType.valueOf(jp.getText());
	}
}
