package com.lorvalix.client.dto.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A mention of a fan in a feed entry. Nothing reads its parts, so it keeps none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FanaticMention implements Serializable {
}
