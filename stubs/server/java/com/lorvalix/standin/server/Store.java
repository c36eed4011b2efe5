package com.lorvalix.standin.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.lorvalix.client.dto.RankingBase;
import com.lorvalix.client.dto.fanatic.FanCard;
import com.lorvalix.client.dto.fanatic.FanDetail;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.client.dto.fanatic.UserNotificationPreferences;
import com.lorvalix.client.dto.feed.FanaticMediaEntity;
import com.lorvalix.client.dto.feed.FanaticUrlEntity;
import com.lorvalix.client.dto.feed.FeedActivityList;
import com.lorvalix.client.dto.feed.FeedEntry;
import com.lorvalix.client.dto.friend.Friend;
import com.lorvalix.client.dto.friend.FriendCard;
import com.lorvalix.client.dto.friend.FriendFanCard;
import com.lorvalix.client.dto.friend.FriendList;
import com.lorvalix.client.dto.friend.InviteRequest;
import com.lorvalix.client.dto.friend.UploadContact;
import com.lorvalix.client.dto.game.GameBase;
import com.lorvalix.client.dto.game.GameDetail;
import com.lorvalix.client.dto.game.GameDetailList;
import com.lorvalix.client.dto.game.GameList;
import com.lorvalix.client.dto.location.GeoPosition;
import com.lorvalix.client.dto.location.Location;
import com.lorvalix.client.dto.location.LocationRanking;
import com.lorvalix.client.dto.location.LocationRankingList;
import com.lorvalix.client.dto.plans.Attendee;
import com.lorvalix.client.dto.plans.Attendee.Attending;
import com.lorvalix.client.dto.plans.AttendeeList;
import com.lorvalix.client.dto.plans.PlanBase.PlanType;
import com.lorvalix.client.dto.plans.PlanDetail;
import com.lorvalix.client.dto.points.PointFamily;
import com.lorvalix.client.dto.points.PointType;
import com.lorvalix.client.dto.points.PointsActivity;
import com.lorvalix.client.dto.points.PointsActivityList;
import com.lorvalix.client.dto.request.FanaticIdList;
import com.lorvalix.client.dto.request.FeedEntryRequest;
import com.lorvalix.client.dto.request.GeoGameRequest;
import com.lorvalix.client.dto.request.GeoLocationSearchRequest;
import com.lorvalix.client.dto.request.GeoPlanRequest;
import com.lorvalix.client.dto.request.NewPlan;
import com.lorvalix.client.dto.response.ChatResponse;
import com.lorvalix.client.dto.response.CheckinResults;
import com.lorvalix.client.dto.response.FacebookLoginResp;
import com.lorvalix.client.dto.response.FanRanking;
import com.lorvalix.client.dto.response.FanRankingList;
import com.lorvalix.client.dto.response.GameCheckinCard;
import com.lorvalix.client.dto.response.GenericResp;
import com.lorvalix.client.dto.response.LeaderBoard;
import com.lorvalix.client.dto.response.LoginResp;
import com.lorvalix.client.dto.response.PlanCard;
import com.lorvalix.client.dto.response.PlanCheckinCard;
import com.lorvalix.client.dto.response.PlanCreateCard;
import com.lorvalix.client.dto.response.PlanResp;
import com.lorvalix.client.dto.response.RankingList;
import com.lorvalix.client.dto.response.ResponseStatus;
import com.lorvalix.client.dto.response.TeamFanMap;
import com.lorvalix.client.dto.response.VenueSearchDetail;
import com.lorvalix.client.dto.teams.League;
import com.lorvalix.client.dto.teams.Standing;
import com.lorvalix.client.dto.teams.StandingList;
import com.lorvalix.client.dto.teams.Team;
import com.lorvalix.client.dto.teams.TeamCard;
import com.lorvalix.client.dto.teams.TeamList;
import com.lorvalix.client.dto.teams.TeamRanking;
import com.lorvalix.client.dto.teams.TeamRankingList;
import com.lorvalix.client.dto.teams.TeamStandings;
import com.lorvalix.client.dto.teams.TeamVenues;
import com.lorvalix.client.dto.venue.Venue;
import com.lorvalix.client.dto.venue.VenueCard;
import com.lorvalix.client.dto.venue.VenueDetail;
import com.lorvalix.client.dto.venue.VenueLocation;
import com.lorvalix.client.dto.venue.VenueRanking;
import com.lorvalix.client.dto.venue.VenueRankingList;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

/**
 * State of the stand-in server (see StandInServer): the seed data, what the app posts, and the
 * answers computed from both. Not thread-safe; the server calls it under one lock.
 */
final class Store {

    static final long HOUR = 3_600_000L;

    /** An answer other than 200/204: the status and a plain-text reason. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    record Game(int id, int home, int away, long date, Integer homeScore, Integer awayScore) {
        boolean has(int team) {
            return home == team || away == team;
        }
    }

    record Checkin(int fan, int game, int venue, int team, int points, long time) {}

    static final class Plan {
        long id;
        PlanType type;
        int organizer, game, venue;
        boolean share, reminder;
        final Map<Integer, Attending> att = new LinkedHashMap<>();
        final Set<Integer> in = new LinkedHashSet<>();
    }

    final ObjectMapper json = new ObjectMapper();
    final JsonNode seed;
    /** The server's own URL, e.g. http://127.0.0.1:8080/api, that image URLs are built from. */
    final String base;
    /** Images served by GET /images/{name}: the team logos and the photos the app sent. */
    final Map<String, byte[]> images = new HashMap<>();
    final Map<Integer, League> leagues = new LinkedHashMap<>();
    final Map<Integer, Team> teams = new LinkedHashMap<>();
    final Map<Integer, Game> games = new LinkedHashMap<>();
    final Map<Integer, Venue> venues = new LinkedHashMap<>();
    final Map<Integer, FanaticAccount> accounts = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Set<Integer>> follows = new HashMap<>(), teamFollows = new HashMap<>();
    final Map<Integer, List<UploadContact>> contacts = new HashMap<>();
    final Map<Integer, Set<String>> invited = new HashMap<>();
    final Map<String, Integer> devices = new HashMap<>();
    final Map<Integer, UserNotificationPreferences> prefs = new HashMap<>();
    final Map<Integer, Integer> homes = new HashMap<>();
    final List<FeedEntry> feed = new ArrayList<>();
    final Map<Long, Plan> plans = new LinkedHashMap<>();
    final List<Checkin> checkins = new ArrayList<>();
    final List<PointsActivity> points = new ArrayList<>();
    int nextAccount = 1, nextVenue = 1;
    long nextFeed = 1, nextPlan = 1, lastFeedTime;

    /** The seed, the folder it is in (its logos/ holds a PNG logo per team id) and the server's URL. */
    Store(JsonNode seed, File dir, String base) throws Exception {
        this.seed = seed;
        this.base = base;
        long start = System.currentTimeMillis();
        for (JsonNode n : seed.get("leagues")) {
            League l = json.convertValue(n, League.class);
            leagues.put(l.getId(), l);
        }
        for (JsonNode n : seed.get("teams")) {
            Team t = json.convertValue(n, Team.class);
            t.setLeague(leagues.get(n.get("leagueId").asInt()));
            t.setRecord(t.getWins() + "-" + t.getLosses() + (soccer(t) ? "-" + t.getDraws() : ""));
            File logo = new File(dir, "logos/" + t.getId() + ".png");
            if (logo.isFile()) {
                images.put("team" + logo.getName(), Files.readAllBytes(logo.toPath()));
                t.setImageUri(base + "/images/team" + logo.getName());
            }
            teams.put(t.getId(), t);
        }
        for (Team t : teams.values()) {
            t.setLeagueRank(1 + (int) teams.values().stream().filter(o -> o.getLeague() == t.getLeague() && pct(o) > pct(t)).count());
            t.setOverallRank(1 + (int) teams.values().stream().filter(o -> pct(o) > pct(t)).count());
        }
        for (JsonNode n : seed.get("games")) {
            games.put(n.get("id").asInt(), new Game(n.get("id").asInt(), n.get("home").asInt(), n.get("away").asInt(),
                    start + n.get("minutes").asLong() * 60_000L, json.convertValue(n.get("homeScore"), Integer.class),
                    json.convertValue(n.get("awayScore"), Integer.class)));
        }
        for (JsonNode n : seed.get("venues")) {
            add(json.convertValue(n, Venue.class));
        }
        for (JsonNode n : seed.get("accounts")) {
            FanaticAccount a = json.convertValue(n, FanaticAccount.class);
            accounts.put(a.getId(), a);
            n.get("teams").forEach(t -> set(teamFollows, a.getId()).add(t.asInt()));
            n.get("friends").forEach(f -> set(follows, a.getId()).add(f.asInt()));
        }
        for (JsonNode n : seed.get("checkins")) {
            GeoGameRequest q = new GeoGameRequest();
            q.setGameId(n.get("game").asInt());
            q.setVenueId(n.get("venue").asInt());
            adhocCheckin(n.get("fan").asInt(), q);
        }
        for (JsonNode n : seed.get("chat")) {
            FeedEntryRequest q = new FeedEntryRequest();
            q.setBody(n.get("body").asText());
            q.setGameId(n.has("game") ? n.get("game").asInt() : null);
            q.setTeamId(n.has("team") ? n.get("team").asInt() : null);
            chat(n.get("fan").asInt(), q);
        }
    }

    // ---- lookups and small helpers

    static <K, V> Set<V> set(Map<K, Set<V>> m, K k) {
        return m.computeIfAbsent(k, x -> new LinkedHashSet<>());
    }

    static boolean soccer(Team t) {
        return "soccer".equals(t.getSport());
    }

    static double pct(Team t) {
        int played = t.getWins() + t.getLosses() + t.getDraws();
        return played == 0 ? 0 : (t.getWins() + t.getDraws() / 2.0) / played;
    }

    static <T> List<T> page(List<T> l, int size, int page) {
        int from = Math.min(l.size(), Math.max(0, size * page));
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + Math.max(0, size))));
    }

    static <T> T found(T t, String what) {
        if (t == null) {
            throw new Fail(404, "No such " + what);
        }
        return t;
    }

    static double miles(double lat1, double lon1, Location to) {
        double dLat = Math.toRadians(to.getLat() - lat1), dLon = Math.toRadians(to.getLon() - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(to.getLat())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.sqrt(h));
    }

    /** Keeps a photo that the app sent in base64 under the name; its URL, or null when none was sent. */
    String photo(String name, String base64) {
        if (StringUtils.isEmpty(base64)) {
            return null;
        }
        images.computeIfAbsent(name, k -> Base64.getMimeDecoder().decode(base64));
        return base + "/images/" + name;
    }

    /** The URL of the photo that the fan gave at sign-up or in Edit profile, or null. */
    String avatar(int fan) {
        String p = account(fan).getBase64EncodedPhoto();
        return p == null ? null : photo("fan" + fan + "-" + Integer.toHexString(p.hashCode()) + ".jpg", p);
    }

    /** Gives a feed entry the photo posted with it, as its first media entity, of type "photo". */
    void attach(FeedEntry e, String base64) {
        String url = photo("post" + e.getId() + ".jpg", base64);
        if (url != null) {
            FanaticMediaEntity m = new FanaticMediaEntity();
            m.setType("photo");
            m.setUrl(url);
            m.setMediaHttp(url);
            e.setMedia(List.of(m));
        }
    }

    FanaticAccount account(int id) {
        return found(accounts.get(id), "fan " + id);
    }

    FanaticAccount byEmail(String email) {
        return accounts.values().stream().filter(a -> email != null && email.equalsIgnoreCase(a.getEmail())).findFirst().orElse(null);
    }

    Set<Integer> following(int fan) {
        return set(follows, fan);
    }

    boolean follows(int fan, int other) {
        return following(fan).contains(other);
    }

    Set<Integer> myTeamIds(int fan) {
        return set(teamFollows, fan);
    }

    List<Team> myTeams(int fan) {
        return myTeamIds(fan).stream().map(teams::get).collect(Collectors.toList());
    }

    Team team(int id) {
        return found(teams.get(id), "team " + id);
    }

    Game game(Integer id) {
        return found(id == null ? null : games.get(id), "game " + id);
    }

    Plan plan(Long id) {
        return found(id == null ? null : plans.get(id), "plan " + id);
    }

    /** The venue with its points, the sum of the check-in points earned there. */
    Venue venue(Integer id) {
        Venue v = found(id == null ? null : venues.get(id), "venue " + id);
        v.setPoints(sum(c -> c.venue == v.getId()));
        return v;
    }

    Venue add(Venue v) {
        if (v.getId() == null) {
            v.setId(nextVenue);
        }
        nextVenue = Math.max(nextVenue, v.getId() + 1);
        venues.put(v.getId(), v);
        return v;
    }

    int residence(String name) {
        Venue v = new Venue();
        v.setName(StringUtils.defaultIfBlank(name, com.lorvalix.client.dto.Constants.PRIVATE_RESIDENCE));
        v.setType("RESIDENCE");
        return add(v).getId();
    }

    int sum(Predicate<Checkin> p) {
        return checkins.stream().filter(p).mapToInt(Checkin::points).sum();
    }

    /** The team a fan roots for in a game: the away team if only that one is followed, else home. */
    int side(int fan, Game g) {
        return myTeamIds(fan).contains(g.away) && !myTeamIds(fan).contains(g.home) ? g.away : g.home;
    }

    boolean checkedIn(int fan, int game) {
        return checkins.stream().anyMatch(c -> c.fan == fan && c.game == game);
    }

    String gameText(Game g) {
        return teams.get(g.away).getShortName() + " vs " + teams.get(g.home).getShortName();
    }

    // ---- derived objects

    GameBase game(int me, Game g) {
        GameBase b = new GameBase();
        long now = System.currentTimeMillis();
        b.setId(g.id);
        b.setDate(new Date(g.date));
        b.setHomeTeam(teams.get(g.home));
        b.setAwayTeam(teams.get(g.away));
        b.setStatus(g.date > now ? "Scheduled" : now - g.date < 3 * HOUR ? "In Progress" : "Game Over");
        if (g.date <= now) {
            b.setHomeTeamScore(Objects.requireNonNullElse(g.homeScore, 0));
            b.setAwayTeamScore(Objects.requireNonNullElse(g.awayScore, 0));
        }
        b.setCheckedIn(checkedIn(me, g.id));
        b.setPlanId(plans.values().stream().filter(p -> p.game == g.id && p.att.containsKey(me) && p.att.get(me) != Attending.no)
                .map(p -> p.id).reduce((a, c) -> c).orElse(null));
        return b;
    }

    GameDetail detail(int me, Game g) {
        GameDetail d = json.convertValue(game(me, g), GameDetail.class);
        d.setHomeFans((int) teamFollows.values().stream().filter(s -> s.contains(g.home)).count());
        d.setAwayFans((int) teamFollows.values().stream().filter(s -> s.contains(g.away)).count());
        return d;
    }

    List<GameBase> games(int me, Predicate<Game> p) {
        return games.values().stream().filter(p).sorted(Comparator.comparingLong(Game::date).thenComparingInt(Game::id))
                .map(g -> game(me, g)).collect(Collectors.toList());
    }

    <T extends Friend> T friend(T f, int id, boolean mutual) {
        FanaticAccount a = account(id);
        f.setFanaticId(id);
        f.setGivenName(a.getGivenName());
        f.setSurname(a.getSurname());
        f.setFacebookId(a.getFacebookId());
        f.setImageUri(avatar(id));
        if (a.getLocation() != null) {
            f.setCity(a.getLocation().getCity());
            f.setState(a.getLocation().getState());
        }
        f.setMutual(mutual);
        return f;
    }

    /** Friends as the caller sees them: mutual means the caller follows them. */
    List<Friend> friends(int me, Iterable<Integer> ids) {
        List<Friend> l = new ArrayList<>();
        ids.forEach(id -> l.add(friend(new Friend(), id, follows(me, id))));
        return l;
    }

    FanDetail fanDetail(int id) {
        FanDetail d = new FanDetail();
        d.setName(account(id).getName());
        d.setImageUri(avatar(id));
        d.setLocation(account(id).getLocation());
        return d;
    }

    AttendeeList attendees(int me, Plan p) {
        List<Attendee> l = new ArrayList<>();
        p.att.forEach((fan, att) -> {
            Attendee a = friend(new Attendee(), fan, follows(me, fan));
            a.setPlanId(p.id);
            a.setCheckedIn(p.in.contains(fan));
            a.setMyFriend(follows(me, fan));
            a.setAttending(att);
            l.add(a);
        });
        return new AttendeeList(l);
    }

    /** Ranking rows by points, highest first, numbered from 1. */
    static <K, R extends RankingBase> List<R> ranked(Map<K, Integer> pts, Function<K, R> make) {
        List<R> l = new ArrayList<>();
        pts.entrySet().stream().sorted(Map.Entry.<K, Integer>comparingByValue().reversed()).forEach(e -> {
            R r = make.apply(e.getKey());
            r.setRank(l.size() + 1);
            r.setPoints(e.getValue());
            r.setChange(0);
            l.add(r);
        });
        return l;
    }

    <K> Map<K, Integer> pointsBy(Predicate<Checkin> p, Function<Checkin, K> key) {
        Map<K, Integer> m = new TreeMap<>();
        checkins.stream().filter(p).forEach(c -> m.merge(key.apply(c), c.points, Integer::sum));
        return m;
    }

    List<TeamRanking> teamRanks(int venue) {
        return ranked(pointsBy(c -> c.venue == venue, Checkin::team), id -> {
            TeamRanking r = new TeamRanking();
            r.setTeamId(id);
            r.setTeamName(teams.get(id).getName());
            r.setAvatar(teams.get(id).getImageUri());
            return r;
        });
    }

    static VenueRanking venueRank(Venue v) {
        VenueRanking r = new VenueRanking();
        r.setVenue(v);
        return r;
    }

    List<VenueRanking> metroRanks(String metro) {
        Map<Integer, Integer> m = new TreeMap<>();
        venues.values().stream().filter(v -> metro != null && metro.equals(v.getMetroArea())).forEach(v -> m.put(v.getId(), venue(v.getId()).getPoints()));
        return ranked(m, id -> venueRank(venues.get(id)));
    }

    /** Fans, other than the caller, checked in at the venue in the last six hours. */
    Set<Integer> here(int me, int venue) {
        long since = System.currentTimeMillis() - 6 * HOUR;
        return checkins.stream().filter(c -> c.venue == venue && c.time >= since && c.fan != me).map(Checkin::fan)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    List<PointsActivity> activities(int fan, long since, int limit) {
        List<PointsActivity> l = new ArrayList<>();
        for (int i = points.size() - 1; i >= 0 && l.size() < limit; i--) {
            PointsActivity a = points.get(i);
            if (a.getFanaticId() == fan && a.getDate().getTime() >= since) {
                l.add(a);
            }
        }
        return l;
    }

    /** Feed entries that pass the filter, newest first, newer than since, one page. */
    List<FeedEntry> feed(Predicate<FeedEntry> p, int size, int page, Long since) {
        List<FeedEntry> l = new ArrayList<>();
        for (int i = feed.size() - 1; i >= 0; i--) {
            FeedEntry e = feed.get(i);
            if ((since == null || e.getId() > since) && p.test(e)) {
                e.setAvatarUri(avatar(e.getFanaticId()));
                l.add(e);
            }
        }
        return page(l, size, page);
    }

    FeedEntry entry(int fan, String type, String body, Game g) {
        FeedEntry e = new FeedEntry();
        e.setId(nextFeed++);
        lastFeedTime = Math.max(System.currentTimeMillis(), lastFeedTime + 1);
        e.setCreateTime(lastFeedTime);
        e.setType(type);
        e.setBody(body);
        // Links in the body become the entry's url entities, as a feed server reports them.
        List<FanaticUrlEntity> links = new ArrayList<>();
        Matcher m = Pattern.compile("https?://\\S+").matcher(body);
        while (m.find()) {
            FanaticUrlEntity u = new FanaticUrlEntity();
            u.setUrl(m.group());
            u.setExpandedUrl(m.group());
            u.setIndices(new int[] { m.start(), m.end() });
            links.add(u);
        }
        e.setUrlEntities(links.isEmpty() ? null : links);
        e.setFanaticId(fan);
        e.setFanaticName(account(fan).getName());
        if (g != null) {
            e.setGameId(g.id);
            e.setHomeTeam(teams.get(g.home));
            e.setAwayTeam(teams.get(g.away));
        }
        feed.add(e);
        return e;
    }

    PointsActivity award(int fan, PointFamily family, PointType type, int pts, Plan p) {
        PointsActivity a = new PointsActivity(family, type);
        Game g = games.get(p.game);
        Venue v = venues.get(p.venue);
        a.setId(points.size() + 1);
        a.setFanaticId(fan);
        a.setDate(new Date());
        a.setPoints(pts);
        a.setPlanId(p.id);
        a.setMyTeamId(side(fan, g));
        a.setHomeTeam(teams.get(g.home).getName());
        a.setAwayTeam(teams.get(g.away).getName());
        a.setVenueName(v.getName());
        a.setPrivateResidence(v.isPrivateResidence());
        a.setStadium("STADIUM".equals(v.getType()));
        points.add(a);
        return a;
    }

    static <T extends GenericResp> T status(T r, ResponseStatus s, String message) {
        r.setStatus(s);
        r.setMessage(message);
        return r;
    }

    // ---- login

    <T extends LoginResp> T session(T r, int fan) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, fan);
        r.setFanId(fan);
        r.setToken(token);
        return status(r, ResponseStatus.SUCCESS, null);
    }

    /** The caller's fan id: 401 when the headers are missing, 403 when the token is not that fan's. */
    int auth(String id, String token) {
        if (StringUtils.isEmpty(id) || id.equals("null") || id.equals("0") || StringUtils.isEmpty(token)) {
            throw new Fail(401, "Missing credentials");
        }
        Integer fan = tokens.get(token);
        if (fan == null || !id.equals(fan.toString())) {
            throw new Fail(403, "Unknown token");
        }
        return fan;
    }

    LoginResp createAccount(FanaticAccount a) {
        if (StringUtils.isBlank(a.getEmail()) || StringUtils.isEmpty(a.getPassword())) {
            return status(new LoginResp(), ResponseStatus.FAILURE, "An email address and a password are required");
        }
        if (byEmail(a.getEmail()) != null) {
            return status(new LoginResp(), ResponseStatus.FAILURE, a.getEmail() + " is already registered");
        }
        return session(new LoginResp(), newAccount(a));
    }

    int newAccount(FanaticAccount a) {
        while (accounts.containsKey(nextAccount)) {
            nextAccount++;
        }
        a.setId(nextAccount);
        accounts.put(a.getId(), a);
        return a.getId();
    }

    LoginResp login(String email, String password) {
        FanaticAccount a = byEmail(email);
        if (a == null || !password.equals(a.getPassword())) {
            return status(new LoginResp(), ResponseStatus.FAILURE, "Password and user don't match");
        }
        return session(new LoginResp(), a.getId());
    }

    /** The stand-in can't ask Facebook, so the token itself stands for the Facebook account. */
    static String facebookId(String token) {
        return "fb" + Integer.toUnsignedString(token.hashCode());
    }

    FacebookLoginResp facebookLogin(String token) {
        FanaticAccount a = accounts.values().stream().filter(x -> facebookId(token).equals(x.getFacebookId())).findFirst().orElse(null);
        FacebookLoginResp r = new FacebookLoginResp();
        r.setAccountCreated(a == null);
        if (a == null) {
            a = new FanaticAccount();
            a.setFacebookId(facebookId(token));
            a.setGivenName("Facebook");
            a.setSurname("Fan");
            a.setEnabled(true);
            newAccount(a);
        }
        return session(r, a.getId());
    }

    /**
     * Only checks that some account has the address; no mail is sent, though the success message
     * says a reset link was.
     */
    GenericResp forgotPassword(String email) {
        return byEmail(email) == null ? status(new GenericResp(), ResponseStatus.FAILURE, "No account for " + email)
                : status(new GenericResp(), ResponseStatus.SUCCESS, "A reset link was sent to " + email);
    }

    // ---- users

    List<FeedEntry> userFeed(int me, int size, int page, Long since) {
        Set<Integer> fans = following(me), mine = myTeamIds(me);
        return feed(e -> e.getFanaticId() == me || fans.contains(e.getFanaticId())
                || (e.getTeamId() != null && mine.contains(e.getTeamId()))
                || (e.getGameId() != null && mine.stream().anyMatch(games.get(e.getGameId())::has)), size, page, since);
    }

    FanaticAccount profile(int me) {
        FanaticAccount a = json.convertValue(account(me), FanaticAccount.class);
        a.setPassword(null);
        return a;
    }

    /** Copies the fields the app sent, the non-null ones, into the object. */
    <T> T merge(T target, String body) throws Exception {
        ObjectNode n = (ObjectNode) json.readTree(body);
        List<String> unset = new ArrayList<>(List.of("id", "name"));
        n.fields().forEachRemaining(e -> {
            if (e.getValue().isNull()) {
                unset.add(e.getKey());
            }
        });
        return json.readerForUpdating(target).readValue(n.remove(unset));
    }

    Object updateAccount(int me, String body) throws Exception {
        FanaticAccount sent = json.readValue(body, FanaticAccount.class), other = byEmail(sent.getEmail());
        if (other != null && other.getId() != me) {
            throw new Fail(409, sent.getEmail() + " is already registered");
        }
        merge(account(me), body);
        return null;
    }

    int fanPoints(int me) {
        return activities(me, 0, Integer.MAX_VALUE).stream().mapToInt(PointsActivity::getPoints).sum();
    }

    PointsActivityList pointsActivity(int me, long window, int limit) {
        return new PointsActivityList(activities(me, System.currentTimeMillis() - window, limit));
    }

    FanCard fanCard(int me, int size, int page, Long since) {
        FanCard c = new FanCard();
        long now = System.currentTimeMillis();
        Set<Integer> mine = myTeamIds(me);
        c.setFanDetail(fanDetail(me));
        c.setTeamList(new TeamList(myTeams(me)));
        c.setPointsActivityList(new PointsActivityList(activities(me, 0, 20)));
        c.setFanFeed(userFeed(me, size, page, since));
        c.setGameList(new GameList(games(me, g -> mine.stream().anyMatch(g::has) && g.date >= now - 6 * HOUR && g.date <= now + 7 * 24 * HOUR)));
        c.setFeedActivityList(new FeedActivityList(new ArrayList<>()));
        return c;
    }

    FriendFanCard friendFanCard(int me, int id) {
        FriendFanCard c = new FriendFanCard();
        c.setFanDetail(fanDetail(id));
        c.setTeamList(new TeamList(myTeams(id)));
        c.setPointsActivityList(new PointsActivityList(activities(id, 0, 20)));
        List<Integer> theirs = new ArrayList<>(following(id));
        theirs.remove((Integer) me);
        c.setSharedFriendList(new FriendList(friends(me, theirs.stream().filter(following(me)::contains).collect(Collectors.toList()))));
        c.setOtherFriendList(new FriendList(friends(me, theirs.stream().filter(f -> !follows(me, f)).collect(Collectors.toList()))));
        return c;
    }

    LeaderBoard leaderBoard(int me, long window) {
        long since = System.currentTimeMillis() - window;
        Map<Integer, Integer> pts = new TreeMap<>();
        pts.put(me, 0);
        following(me).forEach(f -> pts.put(f, 0));
        points.stream().filter(a -> pts.containsKey(a.getFanaticId()) && a.getDate().getTime() >= since)
                .forEach(a -> pts.merge(a.getFanaticId(), a.getPoints(), Integer::sum));
        LeaderBoard b = new LeaderBoard();
        b.setFanRankings(new FanRankingList(ranked(pts, id -> {
            FanRanking r = new FanRanking();
            r.setFanId(id);
            r.setFanName(account(id).getName());
            return r;
        })));
        b.setNumCheckins((int) checkins.stream().filter(c -> c.fan == me && c.time >= since).count());
        b.setPointsActivityList(new PointsActivityList(activities(me, since, Integer.MAX_VALUE)));
        return b;
    }

    Object setFacebook(int me, String token) {
        String id = token == null ? null : facebookId(token);
        if (id != null && accounts.values().stream().anyMatch(a -> a.getId() != me && id.equals(a.getFacebookId()))) {
            throw new Fail(409, "That Facebook account belongs to another fan");
        }
        account(me).setFacebookId(id);
        return null;
    }

    UserNotificationPreferences prefs(int me) {
        return prefs.computeIfAbsent(me, f -> {
            UserNotificationPreferences p = new UserNotificationPreferences();
            p.setEndOfGameScore(true);
            p.setFriendComments(true);
            p.setStartOfGame(true);
            p.setWeeklyEmail(true);
            return p;
        });
    }

    // ---- friends

    List<Friend> myFriends(int me) {
        List<Friend> l = new ArrayList<>();
        following(me).forEach(f -> l.add(friend(new Friend(), f, follows(f, me))));
        return l;
    }

    FriendCard friendCard(int me, int id) {
        FriendCard c = new FriendCard();
        c.setFanDetail(fanDetail(id));
        c.setTeamList(new TeamList(myTeams(id)));
        c.setFriends(friends(me, following(id).stream().filter(f -> f != me).collect(Collectors.toList())));
        return c;
    }

    List<Friend> notFollowing(int me) {
        // Looked up before the stream: computeIfAbsent inside it may resize the map mid-iteration.
        Set<Integer> mine = following(me);
        return friends(me, follows.entrySet().stream().filter(e -> e.getValue().contains(me) && !mine.contains(e.getKey()))
                .map(Map.Entry::getKey).sorted().collect(Collectors.toList()));
    }

    Object addFriend(int me, int id) {
        account(id);
        if (id == me) {
            throw new Fail(409, "A fan can't befriend himself");
        }
        following(me).add(id);
        return null;
    }

    /**
     * Only records the address, lowercased, which takes that contact off contactsToInvite; no
     * invitation goes out.
     */
    Object invite(int me, InviteRequest r) {
        if (StringUtils.isBlank(r.getEmail())) {
            throw new Fail(400, "No email address");
        }
        set(invited, me).add(r.getEmail().toLowerCase());
        return null;
    }

    List<UploadContact> contactsToInvite(int me) {
        return contacts.getOrDefault(me, List.of()).stream().filter(c -> c.getEmails() != null && !c.getEmails().isEmpty()
                && c.getEmails().stream().allMatch(e -> byEmail(e) == null && !set(invited, me).contains(e.toLowerCase())))
                .collect(Collectors.toList());
    }

    List<Friend> otherContacts(int me) {
        Set<Integer> ids = new LinkedHashSet<>();
        contacts.getOrDefault(me, List.of()).stream().filter(c -> c.getEmails() != null).flatMap(c -> c.getEmails().stream())
                .map(this::byEmail).filter(Objects::nonNull).forEach(a -> ids.add(a.getId()));
        ids.remove(me);
        ids.removeAll(following(me));
        return friends(me, ids);
    }

    // ---- teams

    TeamVenues teamVenues(int me, int id, double lat, double lon, int radius, int size, int page) {
        TeamVenues t = new TeamVenues(team(id));
        t.setFollowing(myTeamIds(me).contains(id));
        List<VenueLocation> l = new ArrayList<>();
        for (Venue v : venues.values()) {
            if (v.getLocation() != null && miles(lat, lon, v.getLocation()) <= radius) {
                VenueLocation vl = new VenueLocation();
                vl.setVenue(venue(v.getId()));
                vl.setDistance(miles(lat, lon, v.getLocation()));
                vl.setTeamRankingList(teamRanks(v.getId()));
                l.add(vl);
            }
        }
        l.sort(Comparator.comparingInt((VenueLocation x) -> -sum(c -> c.team == id && c.venue == x.getVenue().getId()))
                .thenComparingDouble(VenueLocation::getDistance));
        t.setVenues(page(l, size, page));
        return t;
    }

    TeamCard teamCard(int me, int id, Double lat, Double lon, int radius, int size, int page) {
        Team t = team(id);
        TeamCard c = new TeamCard();
        c.setTeam(t);
        c.setFollows(myTeamIds(me).contains(id));
        c.setGameList(new GameList(games(me, g -> g.has(id))));
        c.setTopVenues(new VenueRankingList(ranked(pointsBy(x -> x.team == id, Checkin::venue), v -> venueRank(venue(v)))));
        c.setTopLocations(new LocationRankingList(ranked(pointsBy(x -> x.team == id && venues.get(x.venue).getLocation() != null,
                x -> venues.get(x.venue).getLocation().getCity() + "|" + venues.get(x.venue).getLocation().getState()), k -> {
                    LocationRanking r = new LocationRanking();
                    r.setLocation(new Location(null, k.split("\\|")[0], k.split("\\|")[1], null, null, 0, 0));
                    return r;
                })));
        if (lat != null) {
            c.setTeamVenues(teamVenues(me, id, lat, lon, radius, size, page));
        }
        List<Team> division = teams.values().stream().filter(o -> Objects.equals(o.getDivisionId(), t.getDivisionId()))
                .sorted(Comparator.comparingDouble(o -> -pct(o))).collect(Collectors.toList());
        Team lead = division.get(0);
        TeamStandings s = new TeamStandings();
        s.setLeagueId(t.getLeague().getId());
        s.setConference(t.getConference());
        s.setDivision(t.getDivision());
        s.setRecordFormat(soccer(t) ? "W-L-T" : "W-L");
        s.setStandingList(new StandingList(division.stream().map(o -> {
            Standing st = new Standing();
            st.setTeamId(o.getId());
            st.setTeamName(o.getName());
            st.setRecord(o.getRecord());
            st.setGb((lead.getWins() - o.getWins() + o.getLosses() - lead.getLosses()) / 2.0);
            return st;
        }).collect(Collectors.toList())));
        c.setStandings(s);
        return c;
    }

    List<Team> suggestedTeams(int me) {
        return teams.values().stream().filter(t -> !myTeamIds(me).contains(t.getId()))
                .sorted(Comparator.comparingLong(t -> -teamFollows.values().stream().filter(s -> s.contains(t.getId())).count()))
                .collect(Collectors.toList());
    }

    List<Team> leagueTeams(int league) {
        found(leagues.get(league), "league " + league);
        return teams.values().stream().filter(t -> t.getLeague().getId() == league).collect(Collectors.toList());
    }

    Object follow(int me, int team, boolean on) {
        team(team);
        if (on) {
            myTeamIds(me).add(team);
        } else {
            myTeamIds(me).remove(team);
        }
        return null;
    }

    // ---- games and chat

    List<GameBase> upcoming(int me, Predicate<Game> p, long window) {
        long now = System.currentTimeMillis();
        return games(me, g -> p.test(g) && g.date >= now - 6 * HOUR && g.date <= now + window);
    }

    GameBase gameWithFeed(int me, int id, int size, int page, Long since) {
        GameBase b = game(me, game(id));
        b.setGameFeed(feed(e -> e.getGameId() != null && e.getGameId() == id, size, page, since));
        return b;
    }

    Object chat(int me, FeedEntryRequest q) {
        if (q.getBody() == null) {
            throw new Fail(400, "No body");
        }
        Game g = q.getGameId() != null && q.getGameId() > 0 ? game(q.getGameId()) : null;
        FeedEntry e = entry(me, "Game Chat", q.getBody(), g);
        attach(e, q.getBase64EncodedPhoto());
        if (g == null && q.getTeamId() != null && teams.containsKey(q.getTeamId())) {
            e.setTeamId(q.getTeamId());
            e.setTeamName(teams.get(q.getTeamId()).getName());
        }
        return null;
    }

    ChatResponse chatTopics(int me) {
        ChatResponse r = new ChatResponse();
        long now = System.currentTimeMillis();
        r.setTeams(myTeams(me));
        r.setGames(games(me, g -> myTeamIds(me).stream().anyMatch(g::has) && g.date > now - 3 * HOUR));
        return r;
    }

    GameCheckinCard gameCheckinCard(int me, GeoGameRequest q) {
        Game g = game(q.getGameId());
        GameCheckinCard c = new GameCheckinCard();
        c.setGameBase(game(me, g));
        GeoPosition p = q.getGeoPosition();
        c.setVenue(q.getVenueId() != null ? venue(q.getVenueId()) : p == null ? null : venues.values().stream()
                .filter(v -> v.getLocation() != null).min(Comparator.comparingDouble(v -> miles(p.getLat(), p.getLon(), v.getLocation())))
                .map(v -> venue(v.getId())).orElse(null));
        c.setCheckedInFriends(new FriendList(friends(me, following(me).stream().filter(f -> checkedIn(f, g.id)).collect(Collectors.toList()))));
        return c;
    }

    // ---- plans and check-ins

    Plan newPlan(PlanType type, int me, Game g, int venue) {
        Plan p = new Plan();
        p.id = nextPlan++;
        p.type = type;
        p.organizer = me;
        p.game = g.id;
        p.venue = venue;
        p.att.put(me, Attending.yes);
        plans.put(p.id, p);
        return p;
    }

    int invite(Plan p, FanaticIdList l) {
        int before = p.att.size();
        if (l != null && l.getFanaticIdList() != null) {
            l.getFanaticIdList().stream().filter(accounts::containsKey).forEach(f -> p.att.putIfAbsent(f, Attending.noresponse));
        }
        return p.att.size() - before;
    }

    PlanResp createPlan(int me, NewPlan n) {
        Game g = game(n.getMatchupId());
        Plan p = newPlan(PlanType.PLANNED, me, g, n.isPrivateVenue() ? residence(n.getPrivateVenueName()) : venue(n.getVenueId()).getId());
        p.share = n.isFacebookShare();
        p.reminder = n.isGameReminder();
        entry(me, "Plan", account(me).getName() + " plans to watch " + gameText(g) + " at " + venues.get(p.venue).getName(), g);
        award(me, PointFamily.recurring, PointType.createplan, 5, p);
        if (invite(p, n.getInviteList()) > 0) {
            award(me, PointFamily.recurring, PointType.planinvitation, 2, p);
        }
        PlanResp r = status(new PlanResp(), ResponseStatus.SUCCESS, null);
        r.setPlanId(p.id);
        return r;
    }

    PlanCard planCard(int me, long id) {
        Plan p = plan(id);
        PlanCard c = new PlanCard();
        c.setPlanId(p.id);
        c.setGameBase(game(me, games.get(p.game)));
        c.setVenue(venue(p.venue));
        c.setAttendeeList(attendees(me, p));
        return c;
    }

    PlanCheckinCard planCheckinCard(long id) {
        PlanCheckinCard c = new PlanCheckinCard();
        c.setPlanId(plan(id).id);
        return c;
    }

    PlanCreateCard planCreateCard(int me, int gameId) {
        PlanCreateCard c = new PlanCreateCard();
        c.setGameDetail(detail(me, game(gameId)));
        checkins.stream().filter(x -> x.fan == me).reduce((a, b) -> b).ifPresent(x -> c.setVenue(venue(x.venue)));
        c.setInviteeList(new FriendList(friends(me, following(me))));
        return c;
    }

    List<PlanDetail> planList(int me, long window) {
        long now = System.currentTimeMillis();
        List<PlanDetail> l = new ArrayList<>();
        for (Plan p : plans.values()) {
            Game g = games.get(p.game);
            if (p.att.containsKey(me) && Math.abs(g.date - now) <= window) {
                PlanDetail d = new PlanDetail();
                d.setId(p.id);
                d.setType(p.type);
                d.setOrganizerId(p.organizer);
                d.setMatchupId(p.game);
                d.setVenueId(p.venue);
                d.setFacebookShare(p.share);
                d.setGameReminder(p.reminder);
                d.setGameDetail(detail(me, g));
                d.setVenue(venue(p.venue));
                d.setHost(friend(new Friend(), p.organizer, follows(me, p.organizer)));
                d.setResponded(p.att.get(me) != Attending.noresponse);
                d.setCheckedIn(p.in.contains(me));
                d.setAttendeeList(attendees(me, p));
                d.setMyTeam(teams.get(side(me, g)));
                l.add(d);
            }
        }
        return l;
    }

    Object inviteToPlan(long id, FanaticIdList l) {
        invite(plan(id), l);
        return null;
    }

    Object rsvp(int me, long id, String answer) {
        Plan p = plan(id);
        Attending a = Attending.valueOf(answer);
        Attending before = found(p.att.get(me), "invitation for fan " + me);
        p.att.put(me, a);
        if (a == Attending.yes && before != Attending.yes) {
            award(me, PointFamily.recurring, PointType.acceptplaninvite, 3, p);
        }
        return null;
    }

    Object cancelPlan(int me, long id) {
        if (plan(id).organizer != me) {
            throw new Fail(409, "Only the organizer cancels a plan");
        }
        plans.remove(id);
        return null;
    }

    CheckinResults adhocCheckin(int me, GeoGameRequest q) {
        Game g = game(q.getGameId());
        fresh(me, g);
        int venue = q.isPrivateRes() || q.getVenueId() == null ? homes.computeIfAbsent(me, f -> residence(null)) : venue(q.getVenueId()).getId();
        return checkin(me, newPlan(PlanType.ADHOC, me, g, venue), PointType.adhoc, 10, StringUtils.isNotEmpty(q.getBase64EncodedPhoto()),
                q.getBase64EncodedPhoto());
    }

    CheckinResults plannedCheckin(int me, GeoPlanRequest q) {
        Plan p = plan(q.getPlanId());
        found(p.att.get(me), "invitation for fan " + me);
        fresh(me, games.get(p.game));
        p.att.put(me, Attending.yes);
        CheckinResults r = checkin(me, p, PointType.plan, 15, Boolean.TRUE.equals(q.getPhotoExists()) || StringUtils.isNotEmpty(q.getBase64EncodedPhoto()),
                q.getBase64EncodedPhoto());
        if (me != p.organizer) {
            award(p.organizer, PointFamily.checkinbonus, PointType.attendeebonus, 5, p);
        }
        return r;
    }

    void fresh(int me, Game g) {
        if (checkedIn(me, g.id)) {
            throw new Fail(409, "Already checked in for game " + g.id);
        }
    }

    CheckinResults checkin(int me, Plan p, PointType type, int pts, boolean photo, String base64Photo) {
        Game g = games.get(p.game);
        p.in.add(me);
        List<PointsActivity> earned = new ArrayList<>(List.of(award(me, PointFamily.checkin, type, pts, p)));
        if (photo) {
            earned.add(award(me, PointFamily.checkinbonus, PointType.fbsharephoto, 5, p));
        }
        int sum = earned.stream().mapToInt(PointsActivity::getPoints).sum();
        int team = side(me, g);
        checkins.add(new Checkin(me, g.id, p.venue, team, sum, System.currentTimeMillis()));
        attach(entry(me, "Checkin", account(me).getName() + " checked in at " + venues.get(p.venue).getName() + " for " + gameText(g), g), base64Photo);
        CheckinResults r = status(new CheckinResults(), ResponseStatus.SUCCESS, null);
        r.setPlanId(p.id);
        r.setEarnedPoints(sum);
        r.setTotalPoints(fanPoints(me));
        r.setPointsActivityList(new PointsActivityList(earned));
        r.setTeamLogoUri(teams.get(team).getImageUri());
        r.setRankingList(new RankingList(new ArrayList<>(teamRanks(p.venue))));
        return r;
    }

    // ---- venues

    VenueCard venueCard(int me, int id) {
        Venue v = venue(id);
        VenueDetail d = new VenueDetail(v);
        List<VenueRanking> metro = metroRanks(v.getMetroArea());
        metro.stream().filter(r -> r.getVenue().getId() == id).findFirst().ifPresent(r -> d.setVenueLocationRank(r.getRank()));
        d.setTeamRankingList(new TeamRankingList(teamRanks(id)));
        VenueCard c = new VenueCard();
        c.setVenueDetail(d);
        c.setTopVenues(new VenueRankingList(metro));
        c.setTopTeams(new TeamRankingList(teamRanks(id)));
        c.setCheckedInFriends(checkedInFriends(me, id));
        c.setWatchedGameList(watchList(me, id));
        return c;
    }

    FriendList checkedInFriends(int me, int venue) {
        venue(venue);
        return new FriendList(friends(me, here(me, venue).stream().filter(following(me)::contains).collect(Collectors.toList())));
    }

    GameDetailList watchList(int me, int venue) {
        venue(venue);
        Set<Integer> ids = checkins.stream().filter(c -> c.venue == venue).map(Checkin::game).collect(Collectors.toSet());
        plans.values().stream().filter(p -> p.venue == venue).forEach(p -> ids.add(p.game));
        return new GameDetailList(games.values().stream().filter(g -> ids.contains(g.id)).sorted(Comparator.comparingLong(Game::date))
                .map(g -> detail(me, g)).collect(Collectors.toList()));
    }

    List<VenueSearchDetail> search(int me, GeoLocationSearchRequest q) {
        GeoPosition p = found(q.getGeoPosition(), "position");
        List<VenueSearchDetail> l = new ArrayList<>();
        for (Venue v : venues.values()) {
            if (v.getLocation() == null || miles(p.getLat(), p.getLon(), v.getLocation()) > q.getRadiusInMiles()
                    || (q.getQuery() != null && !StringUtils.containsIgnoreCase(v.getName(), q.getQuery()))) {
                continue;
            }
            int id = v.getId();
            VenueSearchDetail s = json.convertValue(venue(id), VenueSearchDetail.class);
            s.setDistance(miles(p.getLat(), p.getLon(), v.getLocation()));
            s.setMyPrevCheckinCount((int) checkins.stream().filter(c -> c.venue == id && c.fan == me).count());
            s.setOtherPrevCheckinCount((int) checkins.stream().filter(c -> c.venue == id && c.fan != me).count());
            Set<Integer> here = here(me, id);
            s.setFriendCount((int) here.stream().filter(following(me)::contains).count());
            s.setOtherFanaticCount(here.size() - s.getFriendCount());
            Map<String, Integer> fans = new TreeMap<>();
            checkins.stream().filter(c -> c.venue == id).map(c -> c.team + ":" + c.fan).distinct()
                    .forEach(k -> fans.merge(teams.get(Integer.valueOf(k.split(":")[0])).getName(), 1, Integer::sum));
            TeamFanMap m = new TeamFanMap();
            m.setTeamFanMap(fans);
            s.setTeamFanMap(m);
            s.setTeamRankings(teamRanks(id));
            l.add(s);
        }
        l.sort(Comparator.comparingDouble(VenueSearchDetail::getDistance));
        return page(l, q.getPageSize(), q.getPageNum());
    }
}
