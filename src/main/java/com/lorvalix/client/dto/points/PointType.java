package com.lorvalix.client.dto.points;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Trailing comments give the family each type pairs with in PointsActivity.getText. teampoints and
 * venuepoints have no pairing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public enum PointType {
	adhoc,//checkin
	plan,//checkin
	fbsharephoto,//checkinbonus
	fbsharecheckin,//checkinbonus
	fbshareplan,//checkinbonus or recurring
	attendeebonus,//checkinbonus
	createplan,//recurring
	planinvitation,//recurring
	acceptplaninvite,//recurring
	recruituser,//recurring
	friendrequestaccepted,//recurring
	addteam,//firsttime
	importfriends,//firsttime
	joinfanatic,//firsttime
	teampoints,
	venuepoints
}
