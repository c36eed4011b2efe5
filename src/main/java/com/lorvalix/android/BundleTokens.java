/*
 * String keys that app components share when they pass values through Intent extras and Bundles,
 * plus the names of the shared-preference files and the entries stored in them. Sender and reader
 * must use the same constant, because only the string value is stored or sent. Changing a value
 * breaks the match with data already saved under the old text, and with any code that writes that
 * text directly. Several values differ from their constant names, such as TEAM_ID's longer text or
 * NAVIGATED_WITH_ADD_PLANS_BUTTON_BUNDLE_TOKEN stored as "ShouldCreatePlanBundleToken"; the value
 * is what counts.
 */
package com.lorvalix.android;

public class BundleTokens {

    public static final String GAME_ID = "GameID";
    public static final String GAME_BUNDLE_TOKEN = "Game";
    public static final String TEAM_ID = "TeamIdOfTeamPlayerIsFollowingOrHomeTeam";
    public static final String NAME_OF_TEAM_PLAYER_IS_FOLLOWING_OR_HOME_TEAM_BUNDLE_TOKEN = "NameOfTeamPlayerIsFollowingOrHomeTeam";
    public static final String IS_PRIVATE_RESIDENCE_BUNDLE_TOKEN = "IsPrivateResidence";
    public static final String VENUE_ID_BUNDLE_TOKEN = "VenueId";
    public static final String VENUE_NAME_BUNDLE_TOKEN = "VenueName";
    public static final String VENUE_STREET_BUNDLE_TOKEN = "VenueStreet";
    public static final String GAME_TIME_IN_MILLISECONDS_BUNDLE_TOKEN = "GameTimeInMilliseconds";
    public static final String NAVIGATED_WITH_ADD_PLANS_BUTTON_BUNDLE_TOKEN = "ShouldCreatePlanBundleToken";
    public static final String IS_ADDING_PHOTO_BUNDLE_TOKEN = "IsAddingPhoto";
    public static final String NAV_HEADER_TEXT_BUNDLE_TOKEN = "NavHeaderText";
    /**
     * Utils.addAlarmPushNotification stores a Long plan id under this key for
     * FanaticAlarmReceiver.
     */
    public static final String PLAN_ID = "PlanId";
    public static final String ERROR_TOKEN = "ErrorToken";
    public static final String FANATIC_ID = "fanaticId";
    public static final String GAME_COMMENT = "gameComment";
    public static final String GAME_CHAT_NAME = "gameChatName";
    public static final String GAME_CHAT_ID = "gameChatId";
    public static final String GAME_CHAT_TYPE = "gameChatType";
    public static final String HOME_TEAM_LOGO = "homeTeamLogo";
    public static final String AWAY_TEAM_LOGO = "awayTeamLogo";
    public static final String LANDING_FRAGMENT = "startingFragment";
    public static final String FORCE_SIMPLE_FINISH = "fallbackOnFinish";
    /**
     * This key and ALARM_NOTIFICATION_TITLE carry the text and title extras that
     * addAlarmPushNotification sends with each alarm.
     */
    public static final String ALARM_NOTIFICATION_TEXT = "notificationText";
    public static final String ALARM_NOTIFICATION_TITLE = "notificationTitle";
    public static final String MAP_LIST_TYPE = "mapListType";
    public static final String GAME_IMAGE = "gameImage";
    public static final String FEED_ENTRY_LINK_URL = "FeedEntryLinkUrl";
    public static final String EXPLORE_LAT = "ExploreLat";
    public static final String EXPLORE_LON = "ExploreLon";
    public static final String SEARCH_RADIUS = "SearchRadius";
    public static final String FRIEND_IDS = "FriendIds";


    //#### The keys in shared preferences
    public static final String PREFERENCES_USER_DATA = "userDataPreferences";
    //#### userPreferences
    public static final String PREFERENCES_USER_DATA_FAN_NAME = "userDataFanName";
    /**
     * Unlike its neighbours this value has no "userData" prefix, so code that reads it must use
     * exactly "loginEmail".
     */
    public static final String PREFERENCES_USER_DATA_LOGIN_EMAIL = "loginEmail";
    //### authPreferences
    public static final String PREFERENCES_AUTH = "authPreferences";
    /**
     * These four keys name entries inside the file named by PREFERENCES_AUTH, not inside the
     * user-data file.
     */
    public static final String PREFERENCES_AUTH_FAN_ID = "authFanId";
    public static final String PREFERENCES_AUTH_TWITTER_TOKEN = "authTwitterToken";
    public static final String PREFERENCES_AUTH_LOGIN_TOKEN = "authLoginToken";
    public static final String PREFERENCES_AUTH_TWITTER_SECRET = "authTwitterSecret";
    //### misc
    public static final String PREFERENCES_USER_DATA_FAN_LOGO = "userDataFanLogo";
    public static final String PREFERENCES_TUTORIAL_TOKEN = "tutorialToken";
    public static final String PREFERENCES_TUTORIAL_TOKEN_GAME_CHAT = "tutorialTokenGameChat";
}
