/*
 * Orders plan details by their game's date, earliest first, when used for sorting.
 */
package com.lorvalix.android.util;

import com.lorvalix.client.dto.plans.PlanDetail;

import java.util.Comparator;

public class PlanComparator implements Comparator<PlanDetail> {
	
	@Override
	public int compare(PlanDetail lhs, PlanDetail rhs) {
		
		return lhs.getGameDetail().getDate().compareTo(rhs.getGameDetail().getDate());
	}

}
