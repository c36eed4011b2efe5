package com.lorvalix.client.dto.feed;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A hash tag of a feed entry. Nothing reads its parts, so it keeps none.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FanaticTag implements Serializable {
}
