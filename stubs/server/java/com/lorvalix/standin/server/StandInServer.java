package com.lorvalix.standin.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.client.dto.friend.InviteRequest;
import com.lorvalix.client.dto.friend.UploadContact;
import com.lorvalix.client.dto.game.GameList;
import com.lorvalix.client.dto.request.FanaticIdList;
import com.lorvalix.client.dto.request.FeedEntryRequest;
import com.lorvalix.client.dto.request.GeoGameRequest;
import com.lorvalix.client.dto.request.GeoLocationSearchRequest;
import com.lorvalix.client.dto.request.GeoPlanRequest;
import com.lorvalix.client.dto.request.NewPlan;
import com.lorvalix.client.dto.teams.TeamRankingList;
import com.lorvalix.client.dto.venue.VenueRankingList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for the app's REST server, which can't be had: an in-memory server on 127.0.0.1 that
 * answers every route of com.lorvalix.client.api.* under /api, with the statuses those classes
 * expect. Its state starts from stubs/server/seed.json; every answer is computed from that and
 * from what the app posted. Start it with the main method (port: system property
 * lorvalix.server.port, default 8080) and point the app at it with lorvalix.api.url.
 */
public final class StandInServer {

    interface Handler {
        Object answer(Call c) throws Exception;
    }

    record Route(String method, Pattern path, boolean open, Handler handler) {}

    /** One request: the caller's fan id and token (0, null on open routes), path groups, query, body. */
    record Call(int fan, String token, Matcher path, Map<String, String> query, String body, ObjectMapper json) {
        int i(int group) {
            return Integer.parseInt(path.group(group));
        }

        long l(int group) {
            return Long.parseLong(path.group(group));
        }

        double d(int group) {
            return Double.parseDouble(path.group(group));
        }

        String s(int group) {
            return URLDecoder.decode(path.group(group), StandardCharsets.UTF_8);
        }

        Long since() {
            return StringUtils.isEmpty(query.get("since")) ? null : Long.valueOf(query.get("since"));
        }

        int q(String name, int otherwise) {
            return query.containsKey(name) ? Integer.parseInt(query.get(name)) : otherwise;
        }

        <T> T body(Class<T> type) throws IOException {
            return json.readValue(body, type);
        }
    }

    /** Text answered as text/plain rather than JSON. */
    record Text(String text) {}

    /** An image answered as its bytes, with the content type that its name's extension gives. */
    record Image(String name, byte[] bytes) {}

    private static final String ID = "(-?\\d+)", NUM = "([-+.\\dE]+)", SEG = "([^/]*)";

    private final Store store;
    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        StandInServer server = start(Integer.getInteger("lorvalix.server.port", 8080));
        System.out.println("Stand-in server listening at " + server.url());
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one), seeded from stubs/server/seed.json. */
    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port, new File(System.getProperty("lorvalix.server.seed", "stubs/server/seed.json")));
    }

    private StandInServer(int port, File seed) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(new ObjectMapper().readTree(seed), seed.getAbsoluteFile().getParentFile(), url());
        Store s = store;
        String venueLoc = "/lat/" + NUM + "/long/" + NUM + "/radius/" + ID + "/pageSize/" + ID + "/pageNum/" + ID;

        open("GET", "/terms", c -> new Text(s.seed.get("terms").asText()));
        open("GET", "/privacy", c -> new Text(s.seed.get("privacy").asText()));
        open("POST", "/createAccount", c -> s.createAccount(c.body(FanaticAccount.class)));
        open("POST", "/login/username/" + SEG + "/password/" + SEG + "/", c -> s.login(c.s(1), c.s(2)));
        open("POST", "/facebookLogin/authToken/" + SEG, c -> s.facebookLogin(c.s(1)));
        open("POST", "/forgotPassword/emailAddress/" + SEG + "/", c -> s.forgotPassword(c.s(1)));
        open("GET", "/test", c -> s.feed(e -> true, 50, 0, null));
        open("GET", "/images/" + SEG, c -> new Image(c.s(1), Store.found(s.images.get(c.s(1)), "image " + c.s(1))));

        route("POST", "/devices/" + SEG + "/(android|iphone)/sns", c -> {
            s.devices.put(c.s(2) + ":" + c.s(1), c.fan());
            return null;
        });

        route("GET", "/friends", c -> s.myFriends(c.fan()));
        route("GET", "/friends/notFollowing", c -> s.notFollowing(c.fan()));
        route("GET", "/friends/others", c -> s.otherContacts(c.fan()));
        route("GET", "/friends/invite", c -> s.contactsToInvite(c.fan()));
        route("POST", "/friends/invite", c -> s.invite(c.fan(), c.body(InviteRequest.class)));
        route("POST", "/friends/uploadContacts", c -> {
            s.contacts.put(c.fan(), Arrays.asList(c.body(UploadContact[].class)));
            return Map.of();
        });
        route("GET", "/friends/" + ID, c -> s.friendCard(c.fan(), c.i(1)));
        route("POST", "/friends/" + ID, c -> s.addFriend(c.fan(), c.i(1)));

        route("GET", "/games/chat", c -> s.chatTopics(c.fan()));
        route("POST", "/games/chat", c -> s.chat(c.fan(), c.body(FeedEntryRequest.class)));
        route("POST", "/games/checkinCard", c -> s.gameCheckinCard(c.fan(), c.body(GeoGameRequest.class)));
        route("GET", "/games/fanGames/timeWindow/" + ID + "/pageSize/" + ID + "/pageNum/" + ID, c -> new GameList(
                Store.page(s.upcoming(c.fan(), g -> s.myTeamIds(c.fan()).stream().anyMatch(g::has), c.l(1)), c.i(2), c.i(3))));
        route("GET", "/games/timeWindow/" + ID + "/league/" + ID + "/pageSize/" + ID + "/pageNum/" + ID, c -> {
            List<Integer> league = s.leagueTeams(c.i(2)).stream().map(t -> t.getId()).toList();
            return new GameList(Store.page(s.upcoming(c.fan(), g -> league.stream().anyMatch(g::has), c.l(1)), c.i(3), c.i(4)));
        });
        route("GET", "/games/" + ID, c -> s.game(c.fan(), s.game(c.i(1))));
        route("GET", "/games/" + ID + "/feed", c -> s.gameWithFeed(c.fan(), c.i(1), c.q("pageSize", 50), c.q("pageNum", 0), c.since()));

        route("POST", "/plans", c -> s.createPlan(c.fan(), c.body(NewPlan.class)));
        route("POST", "/plans/checkin/adhoc", c -> s.adhocCheckin(c.fan(), c.body(GeoGameRequest.class)));
        route("POST", "/plans/checkin/planned", c -> s.plannedCheckin(c.fan(), c.body(GeoPlanRequest.class)));
        route("GET", "/plans/matchup/" + ID, c -> s.planCreateCard(c.fan(), c.i(1)));
        route("GET", "/plans/timeWindow/" + ID, c -> s.planList(c.fan(), c.l(1)));
        route("DELETE", "/plans/" + ID, c -> s.cancelPlan(c.fan(), c.l(1)));
        route("POST", "/plans/" + ID + "/inviteFriends", c -> s.inviteToPlan(c.l(1), c.body(FanaticIdList.class)));
        route("POST", "/plans/" + ID + "/attending/" + SEG, c -> s.rsvp(c.fan(), c.l(1), c.s(2)));
        route("GET", "/plans/" + ID + "/planCard", c -> s.planCard(c.fan(), c.l(1)));
        route("GET", "/plans/" + ID + "/planCheckinCard", c -> s.planCheckinCard(c.l(1)));

        route("GET", "/teams", c -> s.myTeams(c.fan()));
        route("GET", "/teams/leagues", c -> new ArrayList<>(s.leagues.values()));
        route("GET", "/teams/league/" + ID, c -> s.leagueTeams(c.i(1)));
        route("GET", "/teams/suggested/authToken/" + SEG, c -> s.suggestedTeams(c.fan()));
        route("GET", "/teams" + venueLoc, c -> s.myTeamIds(c.fan()).stream()
                .map(t -> s.teamVenues(c.fan(), t, c.d(1), c.d(2), c.i(3), c.i(4), c.i(5))).toList());
        route("GET", "/teams/" + ID, c -> s.team(c.i(1)));
        route("GET", "/teams/" + ID + "/following", c -> s.myTeamIds(c.fan()).contains(s.team(c.i(1)).getId()));
        route("POST", "/teams/" + ID, c -> s.follow(c.fan(), c.i(1), true));
        route("DELETE", "/teams/" + ID, c -> s.follow(c.fan(), c.i(1), false));
        route("GET", "/teams/" + ID + venueLoc, c -> s.teamVenues(c.fan(), c.i(1), c.d(2), c.d(3), c.i(4), c.i(5), c.i(6)));
        route("GET", "/teams/" + ID + "/card", c -> s.teamCard(c.fan(), c.i(1), null, null, 0, 0, 0));
        route("GET", "/teams/" + ID + "/card" + venueLoc, c -> s.teamCard(c.fan(), c.i(1), c.d(2), c.d(3), c.i(4), c.i(5), c.i(6)));

        route("GET", "/users/feed/pageSize/" + ID + "/pageNum/" + ID, c -> s.userFeed(c.fan(), c.i(1), c.i(2), c.since()));
        route("GET", "/users/getAccountProfile", c -> s.profile(c.fan()));
        route("POST", "/users/updateAccount", c -> s.updateAccount(c.fan(), c.body()));
        route("GET", "/users/getFanPoints", c -> s.fanPoints(c.fan()));
        route("GET", "/users/getFanPointsActivity/timeWindow/" + ID + "/limit/" + ID, c -> s.pointsActivity(c.fan(), c.l(1), c.i(2)));
        route("GET", "/users/fanCard/feed/pageSize/" + ID + "/pageNum/" + ID, c -> s.fanCard(c.fan(), c.i(1), c.i(2), c.since()));
        route("GET", "/users/getFriendFanCard/fan/" + ID, c -> s.friendFanCard(c.fan(), c.i(1)));
        route("GET", "/users/leaderBoard/timeWindow/" + ID, c -> s.leaderBoard(c.fan(), c.l(1)));
        route("DELETE", "/users/facebookAccount", c -> s.setFacebook(c.fan(), null));
        route("POST", "/users/facebookAccount/authToken/" + SEG, c -> s.setFacebook(c.fan(), c.s(1)));
        route("POST", "/users/logout", c -> {
            s.tokens.remove(c.token());
            return null;
        });
        route("GET", "/users/preferences/notifications", c -> s.prefs(c.fan()));
        route("POST", "/users/preferences/notifications", c -> {
            s.merge(s.prefs(c.fan()), c.body());
            return null;
        });

        route("POST", "/venues", c -> s.search(c.fan(), c.body(GeoLocationSearchRequest.class)));
        route("GET", "/venues/" + ID, c -> s.venue(c.i(1)));
        route("GET", "/venues/" + ID + "/card", c -> s.venueCard(c.fan(), c.i(1)));
        route("GET", "/venues/" + ID + "/venueCheckedInFriends", c -> s.checkedInFriends(c.fan(), c.i(1)));
        route("GET", "/venues/" + ID + "/venueWatchList", c -> s.watchList(c.fan(), c.i(1)));
        route("GET", "/venues/" + ID + "/venueRankings", c -> new VenueRankingList(s.metroRanks(s.venue(c.i(1)).getMetroArea())));
        route("GET", "/venues/" + ID + "/venueTopTeams", c -> new TeamRankingList(s.teamRanks(s.venue(c.i(1)).getId())));

        http.createContext("/api/", this::handle);
        http.start();
    }

    private void open(String method, String path, Handler h) {
        routes.add(new Route(method, Pattern.compile(path), true, h));
    }

    private void route(String method, String path, Handler h) {
        routes.add(new Route(method, Pattern.compile(path), false, h));
    }

    /** The base URL the app is to use, e.g. http://127.0.0.1:8080/api. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange x) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] out;
        try {
            Object answer = dispatch(x);
            if (answer == null) {
                status = 204;
                out = null;
            } else if (answer instanceof Image i) {
                type = URLConnection.guessContentTypeFromName(i.name());
                out = i.bytes();
            } else if (answer instanceof Text t) {
                type = "text/plain; charset=UTF-8";
                out = t.text().getBytes(StandardCharsets.UTF_8);
            } else {
                out = store.json.writeValueAsBytes(answer);
            }
        } catch (Store.Fail f) {
            status = f.status;
            type = "text/plain; charset=UTF-8";
            out = f.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            status = 400;
            type = "text/plain; charset=UTF-8";
            out = ("Bad request: " + e.getMessage()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=UTF-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out == null ? -1 : out.length);
        if (out != null) {
            x.getResponseBody().write(out);
        }
        x.close();
    }

    private Object dispatch(HttpExchange x) throws Exception {
        String path = x.getRequestURI().getRawPath().substring("/api".length());
        Map<String, String> query = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String body = IOUtils.toString(x.getRequestBody(), StandardCharsets.UTF_8);
        for (Route r : routes) {
            Matcher m = r.path().matcher(path);
            if (r.method().equals(x.getRequestMethod()) && m.matches()) {
                synchronized (store) {
                    String token = r.open() ? null : x.getRequestHeaders().getFirst("X-auth-token");
                    int fan = r.open() ? 0 : store.auth(x.getRequestHeaders().getFirst("X-user-id"), token);
                    return r.handler().answer(new Call(fan, token, m, query, body, store.json));
                }
            }
        }
        throw new Store.Fail(404, "No route " + x.getRequestMethod() + " " + path);
    }
}
