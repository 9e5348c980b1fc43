// Stand-in for the game's server and its gateway (not the real ones): one plain HTTP server on 127.0.0.1 that keeps
// players, planets, events, fleets, mail, chat and alliances in memory and answers the client's calls from that state.
//
// Run it alone (it needs org.json from the compile class path; the port is a system property, since exec.args would
// also reach the build's aapt step):
//   mvn -q compile exec:java -Dexec.mainClass=gameserver.GameServer -Dexec.classpathScope=compile -Dgameserver.port=8080
// then the gateway's server list is http://127.0.0.1:8080/servers.json and the game root http://127.0.0.1:8080/.
// In tests: GameServer server = GameServer.start(0); ... server.stop();
//
// Replies are plain JSON with no Content-Encoding. A game-rule refusal is HTTP 998 with a text body; a dissolved
// alliance is 996 with the JSON body AllianceInfoTask reads. Callers are known by the session cookie set at login or
// trial, else by the Udid header. A new trial account gets a password, which the trial reply carries. The username
// and password fields arrive AES-encrypted with the client's keys: they are decrypted, and a value that none of the
// keys opens is taken as given. The FAQ and forum pages are served too (faqs/for_game, bbs/galaxy-empire/forum.php).
// Real-money store calls answer unpaid unless a test has called pay() for that player.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class GameServer implements HttpHandler {

    private final HttpServer http;
    private final World world = new World();
    private final Map<String, Long> sessions = new HashMap<String, Long>(), devices = new HashMap<String, Long>();
    private final Map<Long, List<Object[]>> payments = new HashMap<Long, List<Object[]>>();
    private final Map<String, Map<String, String>> registrations = new HashMap<String, Map<String, String>>();
    private final List<Object> otherServers = new ArrayList<Object>();

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        http.start();
    }

    public static GameServer start(int port) {
        try {
            return new GameServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        GameServer server = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("gameserver.port", "8080")));
        System.out.println("Game server stand-in: " + server.rootUrl() + " (server list " + server.gatewayUrl() + "servers.json)");
        Thread.currentThread().join();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The game server root that servers.json names; it ends with '/'. */
    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The gateway (servers.json, devices/) is served by the same server. */
    public String gatewayUrl() {
        return rootUrl();
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- test API

    /** A player with a home planet; login and password as the player types them (may be null). Returns the user id. */
    public synchronized long addPlayer(String name, String login, String password) {
        World.Player pl = world.addPlayer(name, null);
        if (login != null) {
            pl.logins.add(login.trim());
            pl.level = 1;
        }
        pl.password = password == null ? null : password.trim();
        return pl.id;
    }

    public synchronized long homePlanet(String player) {
        return player(player).main.id;
    }

    public synchronized long addPlanet(String player, int galaxy, int system, int position) {
        return world.addPlanet(player(player), new int[] {galaxy, system, position}).id;
    }

    public synchronized void setResources(long planetId, double metal, double crystal, double deuterium) {
        World.Planet pl = planet(planetId);
        world.accrue(pl, world.now());
        pl.metal = metal;
        pl.crystal = crystal;
        pl.deuterium = deuterium;
    }

    public synchronized void setLevel(long planetId, int buildingType, int level) {
        World.Planet pl = planet(planetId);
        world.accrue(pl, world.now());
        pl.level[buildingType] = level;
        if (buildingType > 3 && level > 0 && pl.slot[buildingType] == 0) {
            int anchor = 4;
            for (int t = 4; t <= Rules.BUILDINGS; t++) anchor = Math.max(anchor, pl.slot[t] + 1);
            pl.slot[buildingType] = anchor;
        }
    }

    public synchronized void setResearch(String player, int researchType, int level) {
        player(player).research[researchType] = level;
    }

    public synchronized void setShips(long planetId, int shipType, long count) {
        planet(planetId).ships[shipType] = count;
    }

    public synchronized void setDarkMatter(String player, long darkMatter) {
        player(player).darkMatter = darkMatter;
    }

    /** Moves the server clock on; events due by then end at the next call. */
    public synchronized void advance(double seconds) {
        world.clockOffset += seconds;
    }

    public synchronized long addNews(String title, String body) {
        world.news.add(new String[] {title, body});
        return world.news.size();
    }

    /** Records a paid store order for the player: the next store verification of that item (or any, for "") pays it. */
    public synchronized void pay(String player, String itemId, long darkMatter) {
        long id = player(player).id;
        if (!payments.containsKey(id)) payments.put(id, new ArrayList<Object[]>());
        payments.get(id).add(new Object[] {itemId, darkMatter});
    }

    /** Makes a call as the named player, as the client would ("POST", "messages.json", "to=bob&subject=Hi&body=Yo"). */
    public synchronized String act(String player, String method, String path, String params) {
        Call c = new Call();
        c.player = player(player);
        int q = path.indexOf('?');
        c.path = q < 0 ? path : path.substring(0, q);
        c.params = form(q < 0 ? params : path.substring(q + 1) + (params == null ? "" : "&" + params));
        c.method = c.params.containsKey("_method") ? c.p("_method").toUpperCase() : method;
        try {
            Object out = route(c);
            return out instanceof Map ? new JSONObject((Map) out).toString() : String.valueOf(out);
        } catch (World.Fail f) {
            throw new IllegalStateException(f.code + " " + f.getMessage());
        }
    }

    /** Lists another game server in the gateway's servers.json, after this one. */
    public synchronized void listServer(String name, String rootUrl) {
        otherServers.add(Views.o("server_id", otherServers.size() + 2, "server_name", name, "server_root_url", rootUrl,
                "busy", 1, "language", "en", "padding_name", "new"));
    }

    /** The device's last statistics ping (devices/) as it came, or null. */
    public synchronized Map<String, String> registration(String udid) {
        return registrations.get(udid);
    }

    /** The chat reports made so far, one line each ("who reports message id: reason"). */
    public synchronized List<String> reports() {
        return new ArrayList<String>(world.reports);
    }

    private World.Player player(String name) {
        World.Player pl = world.playerNamed(name);
        if (pl == null) throw new IllegalArgumentException("no player " + name);
        return pl;
    }

    private World.Planet planet(long id) {
        World.Planet pl = world.planets.get(id);
        if (pl == null) throw new IllegalArgumentException("no planet " + id);
        return pl;
    }

    // ---------------------------------------------------------------- HTTP

    static final class Call {
        String method, path, udid, cookie;
        Map<String, String> params;
        World.Player player;
        long id;

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        long n(String key) {
            Matcher m = Pattern.compile("-?\\d+").matcher(p(key));
            return m.lookingAt() ? Long.parseLong(m.group()) : 0;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Call c = new Call();
        int code = 200;
        String body, type = "application/json; charset=utf-8";
        try {
            c.path = ex.getRequestURI().getRawPath().replaceAll("/+", "/").replaceFirst("^/", "");
            String query = ex.getRequestURI().getRawQuery();
            c.params = form(query);
            if ("POST".equals(ex.getRequestMethod())) c.params.putAll(form(read(ex.getRequestBody())));
            c.method = c.params.containsKey("_method") ? c.p("_method").toUpperCase() : ex.getRequestMethod();
            for (String field : SECRET)
                if (c.params.containsKey(field)) c.params.put(field, plain(c.params.get(field)));
            c.udid = ex.getRequestHeaders().getFirst("Udid");
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            Matcher m = Pattern.compile("ge_session=([\\w-]+)").matcher(cookies == null ? "" : cookies);
            synchronized (this) {
                Long id = m.find() ? sessions.get(m.group(1)) : null;
                if (id == null && c.udid != null) id = devices.get(c.udid);
                c.player = id == null ? null : world.players.get(id);
                Object out = route(c);
                if (out instanceof String) type = "text/html; charset=utf-8";
                body = out instanceof Map ? new JSONObject((Map) out).toString() : String.valueOf(out);
            }
        } catch (World.Fail f) {
            code = f.code;
            body = f.getMessage();
            if (code != 996) type = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if (c.cookie != null) ex.getResponseHeaders().add("Set-Cookie", "ge_session=" + c.cookie + "; Path=/");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toString("UTF-8");
    }

    static final String[] SECRET = {"username", "password", "password_confirmation", "old_password", "new_password",
            "new_password_confirmation"};
    /** The client's keys for those fields (AES-CBC, zero IV), one or another by request. */
    static final String[] KEYS = {"AES_KEY_PLACEHOLDER_32_BYTES_XXX", "AES_KEY_PLACEHOLDER_____________",
            "ENCRYPTION_KEY_PLACEHOLDER______", "REPLACE_WITH_32_BYTE_AES_KEY_000", "REPLACE_WITH_32_BYTE_AES_KEY____",
            "REPLACE_WITH_AES_KEY____________", "YOUR_AES_KEY_32_BYTES_PLACEHOLDR", "YOUR_AES_KEY_HERE_______________",
            "PLACEHOLDER_AES_KEY_0123456789AB"};

    /** The text of a Base64 field that one of the keys opens, else the field as it came. */
    static String plain(String value) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(value.trim());
            for (String key : KEYS) {
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                            new IvParameterSpec(new byte[16]));
                    String text = new String(cipher.doFinal(data), StandardCharsets.UTF_8);
                    if (text.chars().noneMatch(ch -> ch == 0xFFFD || Character.isISOControl(ch))) return text;
                } catch (GeneralSecurityException e) {
                    // another key
                }
            }
        } catch (IllegalArgumentException e) {
            // not Base64
        }
        return value;
    }

    /** Form or query pairs, URL-decoded once (the client URL-encodes its free text and encrypted fields itself). */
    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<String, String>();
        if (s == null) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception e) {
                // kept as sent
            }
            m.put(k, v);
        }
        return m;
    }

    private static boolean at(Call c, String method, String pattern) {
        if (!c.method.equals(method)) return false;
        Matcher m = Pattern.compile(pattern.replace(".", "\\.").replace("#", "(\\d+)")).matcher(c.path);
        if (!m.matches()) return false;
        if (m.groupCount() > 0) c.id = Long.parseLong(m.group(1));
        return true;
    }

    private World.Player who(Call c) {
        if (c.player == null) throw new World.Fail(998, "Please log in again");
        c.player.lastSeen = world.now();
        return c.player;
    }

    private Map<String, Object> login(Call c, World.Player pl) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, pl.id);
        c.cookie = token;
        if (c.udid != null) devices.put(c.udid, pl.id);
        pl.lastSeen = world.now();
        pl.active = pl.main;
        return Views.account(world, pl);
    }

    private World.Player byLogin(String login) {
        if (login.isEmpty()) return null;
        for (World.Player pl : world.players.values()) if (pl.logins.contains(login) || pl.name.equals(login)) return pl;
        return null;
    }

    private Object route(Call c) {
        world.tick();
        World w = world;
        World.Player pl;
        World.Planet planet;
        World.Event e;
        // gateway and accounts
        if (at(c, "GET", "servers.json")) {
            List<Object> list = new ArrayList<Object>();
            list.add(Views.o("server_id", 1, "server_name", "Local", "server_root_url", rootUrl(), "busy", 2,
                    "language", "en", "padding_name", "new"));
            list.addAll(otherServers);
            return Views.o("server_list", list);
        }
        if (at(c, "POST", "devices/?")) {
            registrations.put(c.p("udid"), c.params);
            return Views.o();
        }
        if (at(c, "POST", "sessions.json")) {
            pl = byLogin(c.p("username"));
            if (pl == null) throw World.fail("This account does not exist");
            if (pl.password == null ? !c.p("password").isEmpty() : !pl.password.equals(c.p("password")))
                throw World.fail("Wrong password");
            return login(c, pl);
        }
        if (at(c, "POST", "trials.json")) {
            pl = byLogin(c.p("username"));
            String device = c.p("device_name").isEmpty() ? c.udid : c.p("device_name");
            if (pl == null && device != null)
                for (World.Player p : w.players.values()) if (p.level == 0 && device.equals(p.udid)) pl = p;
            if (pl == null) {
                pl = w.addPlayer(null, device);
                pl.password = UUID.randomUUID().toString().substring(0, 8);
            }
            Map<String, Object> reply = login(c, pl);
            reply.put("password", pl.password);
            return reply;
        }
        if (at(c, "POST", "users.json")) {
            pl = who(c);
            if (pl.level > 0) throw World.fail("This account is already registered");
            if (c.p("username").isEmpty() || c.p("password").isEmpty()) throw World.fail("Enter an account name and a password");
            if (byLogin(c.p("username")) != null) throw World.fail("That account name is taken");
            if (!c.p("password").equals(c.p("password_confirmation"))) throw World.fail("The passwords do not match");
            pl.logins.add(c.p("username"));
            pl.password = c.p("password");
            pl.level = 1;
            return Views.account(w, pl);
        }
        if (at(c, "DELETE", "sessions/#.json")) {
            sessions.values().removeIf(id -> c.player != null && id == c.player.id);
            devices.values().removeIf(id -> c.player != null && id == c.player.id);
            return Views.o();
        }
        if (at(c, "PUT", "users/#.json")) {
            pl = who(c);
            if (pl.password != null && !pl.password.equals(c.p("old_password"))) throw World.fail("The old password is wrong");
            if (c.p("new_password").isEmpty() || !c.p("new_password").equals(c.p("new_password_confirmation")))
                throw World.fail("The new passwords do not match");
            pl.password = c.p("new_password");
            return Views.o();
        }
        if (at(c, "GET", "users/#/email_bind_status.json")) {
            pl = who(c);
            return Views.o("email", pl.email, "mail_status", pl.emailStatus);
        }
        if (at(c, "POST", "users/send_mail_for_authenticate.json")) {
            pl = who(c);
            if (!c.p("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw World.fail("Invalid e-mail address");
            pl.email = c.p("email");
            pl.emailStatus = 2;
            pl.emailToken = UUID.randomUUID().toString();
            w.mail(pl, 2, null, "Confirm your e-mail", "Open " + rootUrl() + "users/confirm_email?token=" + pl.emailToken
                    + " to bind " + pl.email + " to your account.", null);
            return Views.o("email", pl.email);
        }
        if (at(c, "GET", "users/confirm_email")) {
            for (World.Player p : w.players.values())
                if (c.p("token").equals(p.emailToken)) {
                    p.emailStatus = 3;
                    p.emailToken = null;
                    return "<html><body>" + p.email + " is now bound to your account.</body></html>";
                }
            throw new World.Fail(404, "Unknown link");
        }
        if (at(c, "GET", "users/#.json")) {
            pl = who(c);
            World.Player other = w.players.get(c.id);
            return Views.empire(w, other != null ? other : pl, other == null || other == pl);
        }
        if (at(c, "GET", "users/#/my_planets.json")) {
            pl = who(c);
            List<Object> list = new ArrayList<Object>();
            for (World.Planet p : pl.planets) list.add(Views.planetInfo(w, p));
            return Views.o("planets_info", list);
        }
        if (at(c, "GET", "quest_events")) {
            pl = who(c);
            Map<String, Object> cur, next;
            if (pl.quest < World.QUESTS.length && w.questDone(pl, pl.quest)) {
                cur = Views.quest(w, pl, pl.quest);
                w.reward(pl, pl.active, World.QUESTS[pl.quest].rewards);
                pl.quest++;
                next = Views.quest(w, pl, pl.quest);
            } else {
                cur = Views.quest(w, pl, pl.quest);
                next = Views.quest(w, pl, pl.quest + 1);
            }
            return Views.o("empire_info", Views.empire(w, pl, true), "planet_info", Views.planet(w, pl.active, pl),
                    "cur_quest", cur, "next_quest", next);
        }
        if (at(c, "GET", "system_gifts/#")) {
            pl = who(c);
            if (pl.gifts.isEmpty()) throw World.fail("There is no gift for you now");
            World.Gift gift = pl.gifts.get(0);
            for (World.Gift g : pl.gifts) if (g.id == c.id) gift = g;
            List<Object> rewards = new ArrayList<Object>();
            for (int[] r : gift.rewards) rewards.add(Views.reward(r));
            return Views.o("gift_id", gift.id, "title", gift.title, "desc", gift.description, "rewards", rewards);
        }
        if (at(c, "POST", "system_gifts/get_gift/?")) {
            pl = who(c);
            planet = w.ownPlanet(pl, c.n("planet_id"));
            for (Iterator<World.Gift> it = pl.gifts.iterator(); it.hasNext(); ) {
                World.Gift g = it.next();
                if (g.id == c.n("gift_id")) {
                    it.remove();
                    w.reward(pl, planet, g.rewards);
                    return Views.o("planet", Views.planet(w, planet, pl), "empire", Views.empire(w, pl, true));
                }
            }
            throw World.fail("This gift has already been claimed");
        }
        if (at(c, "GET", "news/#.html")) {
            if (c.id < 1 || c.id > w.news.size()) throw new World.Fail(404, "No such news");
            String[] item = w.news.get((int) c.id - 1);
            return "<html><body><h2>" + item[0] + "</h2><p>" + item[1] + "</p></body></html>";
        }
        if (at(c, "GET", "faqs/for_game")) return "<html><body><h2>FAQ</h2><p>Server " + c.p("server_name") + "</p></body></html>";
        if (at(c, "GET", "bbs/galaxy-empire/forum.php")) return "<html><body><h2>Forum</h2></body></html>";
        // planets, buildings, research, shop
        if (at(c, "GET", "planets/#.json")) {
            pl = who(c);
            planet = w.planets.get(c.id);
            if (planet == null) throw World.fail("Planet not found");
            if (planet.owner == pl) pl.active = planet;
            return Views.planet(w, planet, pl);
        }
        if (at(c, "POST", "planets/#/change_name.json")) {
            planet = w.ownPlanet(who(c), c.id);
            String name = c.p("name");
            if (name.isEmpty() || name.length() > 20) throw World.fail("A planet name has 1 to 20 characters");
            planet.name = name;
            return Views.o("planet_name", name);
        }
        if (at(c, "DELETE", "planets/#.json")) {
            pl = who(c);
            w.abandon(pl, w.ownPlanet(pl, c.id));
            return Views.o("empire_info", Views.empire(w, pl, true), "planet_info", Views.planet(w, pl.main, pl));
        }
        if (at(c, "POST", "planets/#/change_percent.json")) {
            planet = w.ownPlanet(who(c), c.id);
            int i = java.util.Arrays.asList(World.PERCENTS).indexOf(c.p("name"));
            if (i < 0 || c.n("percent") < 0 || c.n("percent") > 100) throw World.fail("Invalid production setting");
            w.accrue(planet, w.now());
            planet.percent[i] = (int) c.n("percent");
            return Views.resources(w, planet);
        }
        if (at(c, "POST", "planets/#/toggle_radar.json")) {
            planet = w.ownPlanet(who(c), c.id);
            if (planet.level[Rules.RADAR] == 0) throw World.fail("Build a radar center first");
            w.accrue(planet, w.now());
            planet.radarOn = c.n("toggle_on") == 1;
            return Views.resources(w, planet);
        }
        if (at(c, "POST", "building_events.json")) {
            pl = who(c);
            planet = w.ownPlanet(pl, c.n("planet_id"));
            if (c.n("building_id") / 100 != planet.id) throw World.fail("Unknown building");
            w.build(pl, planet, (int) (c.n("building_id") % 100), c.n("event_type") == 2, (int) c.n("building_index"));
            return Views.planet(w, planet, pl);
        }
        if (at(c, "DELETE", "building_events/#.json")) {
            pl = who(c);
            e = w.eventOf(pl, c.id, 'b');
            w.cancel(e);
            return Views.planet(w, e.planet, pl);
        }
        if (at(c, "GET", "building_events/#/speedup_info.json") || at(c, "GET", "fleet_building_events/#/speedup_info.json")
                || at(c, "GET", "research_upgrading_events/#/speedup_info.json")) {
            e = w.eventOf(who(c), c.id, c.path.charAt(0) == 'b' ? 'b' : c.path.charAt(0) == 'f' ? 's' : 'r');
            return Views.o("event_id", e.id, "dark_matter_count", World.speedupCost(e, w.now()), "left_time",
                    Math.max(0, e.finish - w.now()));
        }
        if (at(c, "POST", "building_events/#/speedup.json") || at(c, "POST", "fleet_building_events/#/speedup.json")) {
            pl = who(c);
            e = w.eventOf(pl, c.id, c.path.charAt(0) == 'b' ? 'b' : 's');
            w.speedup(pl, e);
            Map<String, Object> m = Views.planet(w, e.planet, pl);
            m.put("dark_matter_count", pl.darkMatter);
            return m;
        }
        if (at(c, "POST", "research_upgrading_events.json")) {
            pl = who(c);
            planet = w.ownPlanet(pl, c.n("planet_id"));
            if (c.n("research_id") / 100 != pl.id) throw World.fail("Unknown research");
            w.research(pl, planet, (int) (c.n("research_id") % 100));
            return Views.o("planet_resources", Views.planet(w, planet, pl), "empire", Views.empire(w, pl, true));
        }
        if (at(c, "DELETE", "research_upgrading_events/#.json") || at(c, "POST", "research_upgrading_events/#/speedup.json")) {
            pl = who(c);
            e = w.eventOf(pl, c.id, 'r');
            if (c.method.equals("DELETE")) w.cancel(e);
            else w.speedup(pl, e);
            return Views.o("planet_resources", Views.planet(w, e.planet, pl), "empire", Views.empire(w, pl, true));
        }
        if (at(c, "POST", "shoppings.json")) {
            pl = who(c);
            planet = w.ownPlanet(pl, c.n("planet_id"));
            w.shop(pl, planet, (int) c.n("buy"), c.n("gems"));
            return Views.o("planet_info", Views.planet(w, planet, pl), "empire_info", Views.empire(w, pl, true));
        }
        // shipyard, fleets, maps
        if (at(c, "POST", "fleet_building_events.json")) {
            pl = who(c);
            planet = w.ownPlanet(pl, c.n("planet_id"));
            if (c.n("fleet_id") / 100 != planet.id) throw World.fail("Unknown unit");
            w.buildShips(pl, planet, (int) (c.n("fleet_id") % 100), (int) c.n("fleet_count"));
            return Views.planet(w, planet, pl);
        }
        if (at(c, "GET", "fleets/#.json")) {
            planet = w.ownPlanet(who(c), c.id / 100);
            if (Rules.SHIP[(int) (c.id % 100)] == null) throw World.fail("Unknown unit");
            return Views.fleet(planet, (int) (c.id % 100));
        }
        if (at(c, "GET", "fleet_hanging_events/prepare_hanging.json") || at(c, "POST", "fleet_hanging_events.json")) {
            pl = who(c);
            planet = w.ownPlanet(pl, c.n("start_p_id"));
            World.Move move = w.plan(pl, planet, c.p("fleet_ids"), c.p("fleet_cnt_ids"), c.p("end_p_pos"));
            if (c.method.equals("GET"))
                return Views.o("empty_cargobays", move.cargo, "fuel_consumption", move.fuel, "missions", move.missions,
                        "speed", move.speed, "total_time", move.time);
            w.send(pl, planet, move, (int) c.n("mission"), (int) c.n("speed_ratio"),
                    new long[] {c.n("metal"), c.n("crystal"), c.n("deuterium")});
            return Views.o("planet", Views.planet(w, planet, pl), "empire", Views.empire(w, pl, true));
        }
        if (at(c, "POST", "fleet_hanging_events/#/cancel.json")) {
            pl = who(c);
            w.recall(w.eventOf(pl, c.id, 'f'));
            return Views.empire(w, pl, true);
        }
        if (at(c, "GET", "galaxy_map.json")) {
            pl = who(c);
            int g = (int) Math.max(1, c.n("galaxy_position"));
            double x = Double.parseDouble(c.p("x").isEmpty() ? "0" : c.p("x")), y = Double.parseDouble(c.p("y").isEmpty() ? "0" : c.p("y"));
            List<Object> systems = new ArrayList<Object>();
            for (int s = 1; s <= 499; s++)
                if (Math.abs((s - 1) % 34 - x) <= 4 && Math.abs((s - 1) / 34 - y) <= 4) systems.add(Views.system(w, g, s, pl, false));
            return Views.o("galaxy_id", g, "galaxy_position", g, "systems", systems);
        }
        if (at(c, "GET", "systems/who.json")) {
            pl = who(c);
            long g = c.params.containsKey("id") ? c.n("id") / 1000 : c.n("galaxy_position");
            long s = c.params.containsKey("id") ? c.n("id") % 1000 : c.n("system_position");
            if (g < 1 || g > 9 || s < 1 || s > 499) throw World.fail("There is no such system");
            return Views.system(w, (int) g, (int) s, pl, true);
        }
        // mail, chat, ranks
        if (at(c, "GET", "messages.json")) {
            pl = who(c);
            boolean personal = c.p("message_type").equals("personal");
            long count = Math.max(1, c.n("count")), skip = (Math.max(1, c.n("page")) - 1) * count;
            List<Object> list = new ArrayList<Object>();
            for (int i = pl.mail.size() - 1; i >= 0 && list.size() < count; i--) {
                World.Mail m = pl.mail.get(i);
                if ((m.type == 3 || m.type == 4) == personal && skip-- <= 0) list.add(Views.mail(m));
            }
            return Views.o("mails", list);
        }
        if (at(c, "POST", "messages.json")) {
            pl = who(c);
            if (c.p("subject").isEmpty()) throw World.fail("The subject is empty");
            if (c.p("body").isEmpty()) throw World.fail("The message is empty");
            if (c.p("do").equals("alliance_mail") || c.n("message_type") == 4) {
                if (pl.member == null || pl.member.alliance.id != c.n("alliance_id")) throw World.fail("You are not in that alliance");
                for (World.Member m : pl.member.alliance.members) w.mail(m.player, 4, pl, c.p("subject"), c.p("body"), null);
            } else {
                World.Player to = w.playerNamed(c.p("to"));
                if (to == null) throw World.fail("There is no player with that name");
                w.mail(to, 3, pl, c.p("subject"), c.p("body"), null);
            }
            return Views.o();
        }
        if (at(c, "PUT", "messages/#.json")) {
            w.mailOf(who(c), c.id).read = true;
            return Views.o();
        }
        if (at(c, "DELETE", "messages/#.json")) {
            pl = who(c);
            pl.mail.remove(w.mailOf(pl, c.id));
            return Views.o();
        }
        if (at(c, "POST", "messages/mark_all_as_read.json")) {
            for (World.Mail m : who(c).mail) m.read = true;
            return Views.o();
        }
        if (at(c, "GET", "messages/#/subcontent.json")) {
            World.Mail m = w.mailOf(who(c), c.id);
            if (m.report == null) throw World.fail("This message has no report");
            return m.report;
        }
        if (at(c, "GET", "chat_messages.json")) {
            who(c);
            return Views.chats(w.chats(c.n("alliance_id"), c.n("last_id"), (int) c.n("count")));
        }
        if (at(c, "POST", "chat_messages.json")) {
            pl = who(c);
            World.Chat chat = w.chat(pl, (int) c.n("channel"), c.n("alliance_id"), c.p("words"));
            return Views.chats(w.chats(chat.allianceId, c.n("last_id"), (int) c.n("count")));
        }
        if (at(c, "POST", "reports")) {
            w.reports.add(who(c).name + " reports message " + c.n("message_id") + ": " + c.p("additiona_notes"));
            return Views.o();
        }
        if (at(c, "GET", "ranks")) return ranks(c, who(c));
        // alliances
        if (at(c, "GET", "alliances.json")) {
            who(c);
            String key = c.p("keyword").toLowerCase();
            List<Object> list = new ArrayList<Object>();
            long count = c.n("count"), skip = count > 0 ? Math.max(0, c.n("page") - 1) * count : 0;
            for (World.Alliance a : w.alliances.values())
                if (a.name.toLowerCase().contains(key) && skip-- <= 0 && (count <= 0 || list.size() < count))
                    list.add(Views.alliance(w, a));
            return Views.o("alliances", list);
        }
        if (at(c, "POST", "alliances.json")) {
            pl = who(c);
            return Views.alliance(w, w.createAlliance(pl, c.p("alliance_name"), c.p("description")));
        }
        if (at(c, "GET", "alliances/#.json")) {
            pl = who(c);
            World.Alliance a = w.alliances.get(c.id);
            if (a == null) {
                Map<String, Object> info = Views.o("alliance_application_id", pl.application != null ? pl.application.id : 0,
                        "alliance_id", pl.member != null ? pl.member.alliance.id : pl.application != null ? pl.application.alliance.id : 0,
                        "alliance_membership_id", pl.member != null ? pl.member.id : 0,
                        "alliance_name", pl.member != null ? pl.member.alliance.name : pl.application != null ? pl.application.alliance.name : "",
                        "error_message", "This alliance has been dissolved");
                throw new World.Fail(996, new JSONObject(Views.o("disband", true, "alliance_info", info)).toString());
            }
            return Views.alliance(w, a);
        }
        if (at(c, "PUT", "alliances/#.json")) {
            World.Member me = leader(who(c), c.id, 1);
            if (c.params.containsKey("description")) me.alliance.description = c.p("description");
            if (c.params.containsKey("activity")) me.alliance.activity = c.p("activity");
            return Views.alliance(w, me.alliance);
        }
        if (at(c, "DELETE", "alliances/#.json")) {
            pl = who(c);
            World.Alliance a = leader(pl, c.id, 2).alliance;
            for (World.Member m : a.members)
                if (m.player != pl) w.mail(m.player, 2, null, "Alliance dissolved", a.name + " was dissolved by " + pl.name + ".", null);
            w.dissolve(a);
            return Views.o();
        }
        if (at(c, "GET", "alliance_memberships.json")) {
            who(c);
            return Views.members(w, w.alliance(c.n("alliance_id")));
        }
        if (at(c, "PUT", "alliance_memberships/#.json")) {
            pl = who(c);
            World.Member m = w.membership(c.id);
            World.Member me = leader(pl, m.alliance.id, 2);
            int level = (int) c.n("level");
            if (level < 0 || level > 2 || m == me) throw World.fail("That change is not possible");
            if (level == 2) me.post = 1;
            m.post = level;
            return Views.members(w, m.alliance);
        }
        if (at(c, "DELETE", "alliance_memberships/#.json")) {
            pl = who(c);
            World.Member m = w.membership(c.id);
            if (m.player == pl) {
                if (m.post == 2 && m.alliance.members.size() > 1) throw World.fail("Hand over the presidency or dissolve the alliance first");
                w.leave(m);
                return Views.o("alliance_membership_id", 0, "alliance_id", 0, "alliance_name", "");
            }
            World.Member me = leader(pl, m.alliance.id, 1);
            if (m.post >= me.post) throw World.fail("You cannot remove that member");
            w.leave(m);
            w.mail(m.player, 2, null, "Alliance", "You were removed from " + m.alliance.name + ".", null);
            return Views.members(w, m.alliance);
        }
        if (at(c, "POST", "alliance_applications.json")) {
            pl = who(c);
            World.Application ap = w.apply(pl, w.alliance(c.n("alliance_id")));
            World.Member president = ap.alliance.president();
            if (president != null) w.mail(president.player, 2, null, "New application", pl.name + " applied to join " + ap.alliance.name + ".", null);
            return Views.o("application_id", ap.id, "alliance", Views.alliance(w, ap.alliance));
        }
        if (at(c, "GET", "alliance_applications.json")) {
            who(c);
            return Views.applications(w, w.alliance(c.n("alliance_id")));
        }
        if (at(c, "DELETE", "alliance_applications/#.json")) {
            pl = who(c);
            World.Application ap = w.application(c.id);
            if (c.p("do").equals("cancel")) {
                if (ap.player != pl) throw World.fail("That is not your application");
                ap.alliance.applications.remove(ap);
                pl.application = null;
                return Views.o("alliance_application_id", 0, "alliance_id", 0, "alliance_name", "");
            }
            leader(pl, ap.alliance.id, 1);
            ap.alliance.applications.remove(ap);
            ap.player.application = null;
            boolean approve = c.p("do").equals("approve");
            if (approve) w.join(ap.alliance, ap.player, 0);
            w.mail(ap.player, 2, null, "Alliance", "Your application to " + ap.alliance.name + (approve ? " was accepted." : " was declined."), null);
            return Views.applications(w, ap.alliance);
        }
        Object order = orders(c);
        if (order != null) return order;
        throw new World.Fail(404, "Not found: " + c.method + " " + c.path);
    }

    /** The caller's membership in the alliance, if its post is at least minPost (1 vice-president, 2 president). */
    private World.Member leader(World.Player pl, long allianceId, int minPost) {
        if (pl.member == null || pl.member.alliance.id != allianceId || pl.member.post < minPost)
            throw World.fail(minPost == 2 ? "Only the president can do that" : "Only the alliance leaders can do that");
        return pl.member;
    }

    private Map<String, Object> ranks(Call c, World.Player me) {
        String what = c.p("do");
        List<Object> list = new ArrayList<Object>();
        if (what.equals("top_alliances")) {
            List<World.Alliance> all = new ArrayList<World.Alliance>(world.alliances.values());
            all.sort((a, b) -> Long.compare(Views.allianceScore(world, b), Views.allianceScore(world, a)));
            for (int i = 0; i < all.size() && i < 100; i++) {
                World.Alliance a = all.get(i);
                list.add(Views.o("id", a.id, "alliance_name", a.name, "president_name", a.president() != null
                        ? a.president().player.name : "", "score", Views.allianceScore(world, a), "rank", i + 1));
            }
            return Views.o("rank", list);
        }
        boolean fights = what.contains("fight");
        List<World.Player> order = world.ranking(fights), scores = fights ? world.ranking(false) : order;
        int mine = order.indexOf(me), from = what.startsWith("my") ? Math.max(0, mine - 5) : 0;
        int to = what.startsWith("my") ? Math.min(order.size(), mine + 6) : Math.min(order.size(), 100);
        for (int i = from; i < to; i++) {
            World.Player p = order.get(i);
            list.add(Views.o("id", p.id, "username", p.name, "score", world.score(p), "rank", scores.indexOf(p) + 1,
                    "alliance_name", p.member != null ? p.member.alliance.name : "", "fight_rank", i + 1,
                    "fight_win_count", p.wins, "fight_lose_count", p.losses, "fight_draw_count", p.draws));
        }
        Map<String, Object> m = Views.o("rank", list);
        if (what.startsWith("my")) m.put("my_rank", mine + 1);
        return m;
    }

    /** Takes a payment recorded by pay() for the item (any item for ""), credits it; false when none was made. */
    private boolean paid(World.Player pl, String item) {
        List<Object[]> list = payments.get(pl.id);
        if (list != null)
            for (Iterator<Object[]> it = list.iterator(); it.hasNext(); ) {
                Object[] p = it.next();
                if (item.isEmpty() || item.equals(p[0]) || "".equals(p[0])) {
                    it.remove();
                    pl.darkMatter += (Long) p[1];
                    return true;
                }
            }
        return false;
    }

    private Object orders(Call c) {
        if (!c.method.equals("POST") || !c.path.matches("(orders|dcn|share|dena_oauth)/.*")) return null;
        World.Player pl = who(c);
        String item = c.p("item_id");
        switch (c.path) {
            case "orders/get_secure_nonce.json":
                return Views.o("nonce", Math.abs(UUID.randomUUID().getMostSignificantBits() >> 1));
            case "orders/get_google_verified_info.json":
            case "orders/get_verified_info.json": {
                List<Object> orders = new ArrayList<Object>();
                long before = pl.darkMatter;
                Matcher sku = Pattern.compile("\"productId\":\"([^\"]*)\"").matcher(c.p("sign_data"));
                String bought = sku.find() ? sku.group(1) : "";
                if (paid(pl, bought)) orders.add(Views.o("order_id", UUID.randomUUID().toString(), "item_id", bought,
                        "darkmatters", pl.darkMatter - before));
                return Views.o("darkmatters", pl.darkMatter, "orders", orders);
            }
            case "orders/lg_kt_create_order.json":
                return Views.o("order_id", c.p("order_id").isEmpty() ? UUID.randomUUID().toString() : c.p("order_id"));
            case "orders/lg_kt_confirm_order.json":
            case "orders/skt_order.json":
                return Views.o("is_succeeded", paid(pl, item), "darkmatters", pl.darkMatter);
            case "orders/get_result.json":
                return Views.o("wait", false, "is_succeeded", paid(pl, item), "username", pl.name, "item_id", item,
                        "darkmatters", pl.darkMatter);
            case "orders/alipay_create_order.json":
                return Views.o("notify_url", rootUrl() + "orders/alipay_notify.json");
            case "orders/amazon_order.json": {
                boolean ok = paid(pl, item);
                return Views.o("status", ok, "msg", ok ? "ok" : "The purchase was not verified", "order_id",
                        UUID.randomUUID().toString(), "username", pl.name, "is_succeeded", ok, "darkmatters", pl.darkMatter);
            }
            case "dcn/create_order.json": {  // the card is charged when a payment is recorded; get_result credits it
                boolean ok = payments.containsKey(pl.id) && payments.get(pl.id).stream().anyMatch(p -> item.equals(p[0]) || "".equals(p[0]));
                return Views.o("status", ok, "msg", ok ? "ok" : "The card was not accepted", "order_id", UUID.randomUUID().toString());
            }
            case "share/rentevo_income.json":
                paid(pl, "");
                return Views.o("dark_matter_count", pl.darkMatter);
            case "dena_oauth/request_token.json":
                return Views.o("token", UUID.randomUUID().toString());
            case "dena_oauth/access_token.json":
                throw World.fail("DeNA sign-in is not available");
            default:
                return null;
        }
    }
}
