package com.lorvalix.standin;

import com.lorvalix.client.api.login.Login;
import com.lorvalix.client.api.util.BaseApi;
import com.lorvalix.client.dto.fanatic.FanaticAccount;
import com.lorvalix.standin.server.StandInServer;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Test harness: runs the stand-in server (stubs/server) once per JVM and points the app at it.
 * Robolectric loads classes once per sandbox, so the JVM-wide system property lorvalix.api.url,
 * not a static field, tells whether the server already runs.
 */
public final class StandIn {

    /**
     * Fan id to token, filled by newFan and read by as. It is static, so it holds one map per
     * class load; its size also helps make e-mails unique.
     */
    private static final Map<Integer, String> tokens = new HashMap<>();

    private StandIn() {
    }

    /**
     * Starts the server on a free port of 127.0.0.1 unless one runs already, sets lorvalix.api.url
     * (read by com.lorvalix.constants.Constants) and BaseApi's URL to it, and returns that URL. Call
     * it before the app's Constants class is first loaded, e.g. in a @BeforeClass method.
     */
    public static String start() throws Exception {
        // Locking the shared properties object keeps two threads from both starting a server.
        synchronized (System.getProperties()) {
            String url = System.getProperty("lorvalix.api.url");
            if (url == null || !url.startsWith("http://127.0.0.1:")) {
                url = StandInServer.start(0).url();
                System.setProperty("lorvalix.api.url", url);
            }
            // Set every time, even when the server already runs, so that a BaseApi from a fresh
            // class load points at it too.
            BaseApi.getInstance().setV2ServiceUrl(url);
            return url;
        }
    }

    /**
     * Signs up a new fan with the given first name (e-mail name.N.time@test.example, password
     * "secret") through Login.createAccount, which leaves BaseApi logged in as that fan; returns
     * the fan id, which as(fan) takes to log BaseApi in as that fan again.
     */
    public static int newFan(String givenName) throws Exception {
        FanaticAccount account = new FanaticAccount();
        account.setGivenName(givenName);
        account.setSurname("Tester");
        account.setEmail(givenName.toLowerCase() + "." + tokens.size() + "." + System.nanoTime() + "@test.example");
        account.setPassword("secret");
        int fan = Login.createAccount(account, start()).getFanId();
        // Saved at once, because the next newFan replaces BaseApi's token.
        tokens.put(fan, BaseApi.getInstance().getToken());
        return fan;
    }

    /**
     * A fan id that newFan did not create here gets a null token from the map.
     */
    public static void as(int fan) {
        BaseApi.getInstance().setFanId(fan);
        BaseApi.getInstance().setToken(tokens.get(fan));
    }

    /**
     * Like Runnable, but run may throw checked exceptions.
     */
    public interface Calls {
        void run() throws Exception;
    }

    /**
     * Makes the calls 20 times and returns how many connections to the stand-in they opened. The
     * kernel keeps listing a connection for a while after the client closes it, so those count too.
     */
    public static int connectionsOpenedBy(Calls calls) throws Exception {
        // Connections that were already listed before the calls are excluded by this snapshot.
        Set<String> before = clientEnds();
        for (int i = 0; i < 20; i++) {
            calls.run();
        }
        Set<String> opened = clientEnds();
        // The set difference holds only new client ends, each identified by its local address and
        // port; for example, 20 separate connections count 20 and one reused connection counts 1.
        opened.removeAll(before);
        return opened.size();
    }

    private static Set<String> clientEnds() throws Exception {
        // The tables print ports as four uppercase hex digits after a colon, so port 8080 becomes
        // ":1F90".
        String server = String.format(":%04X", new URL(start()).getPort());
        Set<String> ends = new HashSet<>();
        for (String table : new String[] {"/proc/net/tcp", "/proc/net/tcp6"}) {
            Path path = Paths.get(table);
            // Where a table does not exist, it adds nothing.
            for (String line : Files.exists(path) ? Files.readAllLines(path) : List.<String>of()) {
                // Column 1 is the local address and column 2 the remote one; the header line's
                // column 2 never ends in a port, so it is skipped.
                String[] columns = line.trim().split("\\s+");
                // Only sockets whose remote end is the server are client ends; the server's own
                // sockets have the port on the local side.
                if (columns[2].endsWith(server)) {
                    ends.add(columns[1]);
                }
            }
        }
        return ends;
    }
}
