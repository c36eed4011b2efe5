/*
 * Base ranking record bound from JSON, with an order for sorting: entries with more points come
 * first, and ties on points fall back to ascending rank. equals and hashCode use all four fields,
 * while compareTo looks only at points and rank, so two entries can compare as 0 and still be
 * unequal.
 */
package com.lorvalix.client.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RankingBase implements Serializable, Comparable<RankingBase> {

  private Integer rank;
  private Integer points;
  private Integer change;
  private String description;

  public Integer getRank() {
    return rank;
  }

  public void setRank(Integer rank) {
    this.rank = rank;
  }

  public Integer getPoints() {
    return points;
  }

  public void setPoints(Integer points) {
    this.points = points;
  }

  public Integer getChange() {
    return change;
  }

  public void setChange(Integer change) {
    this.change = change;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * A null argument returns -1, so this object sorts ahead of it. Example: points 10 against 7
   * gives 1, negated to -1, so the 10-point entry comes first; equal points with ranks 2 and 5
   * give -1 from the rank step, so rank 2 comes first.
   */
  @Override
  public int compareTo(RankingBase that) {
    int diff;

    if (that == null) {
      diff = -1;
    } else {
      // reversed for sort - if this is greater result is negative number, so order
      // can be maintained
      diff = nullSafeIntegerComparator(this.getPoints(), that.getPoints());
      if (diff != 0) {
        diff *= -1;
      } else {
        diff = nullSafeIntegerComparator(this.getRank(), that.getRank());
      }
    }
    return diff;
  }

  public int nullSafeIntegerComparator(Integer one, Integer two) {
    int val;

    // When exactly one side is null, the null side counts as greater, so in the ascending rank
    // step a null rank sorts last, while the negated points step puts a null points value first.
    if (one == null ^ two == null) {
      val = (one == null) ? 1: -1;
    } else if (one == null) {
      val = 0;
    } else {
      val = one.compareTo(two);
    }
    return val;
  }

  public boolean equals(Object o) {
    boolean equals;

    if (this == o) {
      equals = true;
    } else if (o instanceof RankingBase) {
      RankingBase that = (RankingBase) o;
      equals = (this.change != null ? this.change.equals(that.change): that.change == null)
               && (this.description != null ? this.description.equals(that.description): that.description == null)
               && (this.points != null ? this.points.equals(that.points): that.points == null)
               && (this.rank != null ? this.rank.equals(that.rank): that.rank == null);
    } else {
      equals = false;
    }
    return equals;
  }

  public int hashCode() {
    int result = (this.rank != null) ? this.rank.hashCode(): 0;

    result = 31 * result + (this.points != null ? this.points.hashCode(): 0);
    result = 31 * result + (this.change != null ? this.change.hashCode(): 0);
    result = 31 * result + (this.description != null ? this.description.hashCode(): 0);
    return result;
  }
}
