// Stand-in for the game's server (not the real one): the in-memory state of the stand-in server and what each call
// does to it. Timed events end lazily: every call first runs tick(), which ends what is due on the server clock.
package gameserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class World {

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail fail(String message) {
        return new Fail(998, message);
    }

    static final class Player {
        long id, darkMatter = 50;
        String name, password, salt = UUID.randomUUID().toString().replace("-", ""), udid, email = "", emailToken;
        final Set<String> logins = new LinkedHashSet<String>();
        int level, wins, losses, draws, quest, emailStatus = 1;
        final double[] buffUntil = new double[9];
        final int[] research = new int[17];
        final List<Planet> planets = new ArrayList<Planet>();
        Planet main, active;
        Member member;
        Application application;
        final List<Mail> mail = new ArrayList<Mail>();
        final List<Gift> gifts = new ArrayList<Gift>();
        double lastSeen;
    }

    static final String[] PERCENTS = {"metal_mine_percent", "crystal_mine_percent", "deuterium_mine_percent",
            "solar_plant_percent", "fusion_reactor_percent", "solar_satelite_percent"};

    static final class Planet {
        long id;
        Player owner;
        String name;
        int g, s, p, type = 1, tempMax, fields = 163;
        final int[] level = new int[14], slot = new int[14], percent = {100, 100, 100, 100, 100, 100};
        double metal = 1000, crystal = 800, deuterium = 300, updated;
        final long[] ships = new long[22];
        boolean radarOn;

        int[] pos() {
            return new int[] {g, s, p};
        }

        String coords() {
            return "[" + g + ":" + s + ":" + p + "]";
        }
    }

    /** A timed event: 'b' building, 'r' research, 's' ships being built, 'f' fleet mission. */
    static final class Event {
        long id;
        char kind;
        Player owner;
        Planet planet, target;
        int type, level, count, done, mission;
        boolean down, returning;
        double start, finish, oneWay;
        long[] paid, fleet, cargo = new long[3];
        int[] to;
    }

    static final class Mail {
        long id, fromId;
        int type;
        String from, fromAlliance = "", to, subject, body;
        double created;
        boolean read;
        Map<String, Object> report;
    }

    static final class Alliance {
        long id;
        String name, description, activity = "";
        double created;
        final List<Member> members = new ArrayList<Member>();
        final List<Application> applications = new ArrayList<Application>();

        Member president() {
            for (Member m : members) if (m.post == 2) return m;
            return members.isEmpty() ? null : members.get(0);
        }
    }

    static final class Member {
        long id;
        Alliance alliance;
        Player player;
        int post;
        double joined;
    }

    static final class Application {
        long id;
        Alliance alliance;
        Player player;
    }

    static final class Chat {
        long id, allianceId;
        int channel;
        Player from;
        String words;
        double created;
    }

    static final class Gift {
        long id;
        String title, description;
        int[][] rewards;
    }

    static final class Quest {
        final int kind;
        final String title, text, congrats, hint;
        final int[][] targets, rewards;

        Quest(int kind, String title, String text, String hint, int[][] targets, int[][] rewards) {
            this.kind = kind;
            this.title = title;
            this.text = text;
            this.congrats = "Well done: " + title + " is complete.";
            this.hint = hint;
            this.targets = targets;
            this.rewards = rewards;
        }
    }

    // targets {kind 'b'|'r'|'s', type, level or count}; rewards {reward type, subtype, count}
    static final Quest[] QUESTS = {
            new Quest(1, "Mines", "Raise the metal and the crystal mine to level 2.", "Tap a mine, then Upgrade.",
                    new int[][] {{'b', 1, 2}, {'b', 2, 2}}, new int[][] {{1, 2, 600}, {1, 3, 300}}),
            new Quest(2, "More metal", "Raise the metal mine to level 3.", "Metal is needed for everything.",
                    new int[][] {{'b', 1, 3}}, new int[][] {{1, 3, 400}}),
            new Quest(3, "Energy", "Raise the solar plant to level 2 and then to 3.", "Mines need energy.",
                    new int[][] {{'b', 4, 2}, {'b', 4, 3}}, new int[][] {{1, 2, 800}, {1, 3, 400}}),
            new Quest(4, "Deuterium", "Build a deuterium synthesizer.", "Deuterium fuels the fleet.",
                    new int[][] {{'b', 3, 1}}, new int[][] {{1, 4, 300}}),
            new Quest(5, "Research", "Build a research lab.", "Build it on an empty slot.",
                    new int[][] {{'b', 11, 1}}, new int[][] {{1, 1, 10}}),
            new Quest(6, "Radar", "Build a radar center and research energy technology.", "The radar sees fleets.",
                    new int[][] {{'b', 13, 1}, {'r', 1, 1}}, new int[][] {{1, 3, 1000}}),
            new Quest(7, "Shipyard", "Raise the robotics factory to 2, build a shipyard and a rocket launcher.",
                    "The shipyard builds ships and defence.", new int[][] {{'b', 9, 2}, {'b', 10, 1}, {'s', 15, 1}},
                    new int[][] {{1, 2, 2000}, {2, 1, 1}}),
            new Quest(8, "Fleet", "Research the combustion drive and build a light fighter.", "Fleets win wars.",
                    new int[][] {{'r', 6, 1}, {'s', 1, 1}}, new int[][] {{1, 1, 20}})};

    double clockOffset;
    private long nextId = 1;
    final Map<Long, Player> players = new LinkedHashMap<Long, Player>();
    final Map<Long, Planet> planets = new LinkedHashMap<Long, Planet>();
    final List<Event> events = new ArrayList<Event>();
    final Map<Long, Alliance> alliances = new LinkedHashMap<Long, Alliance>();
    final List<Chat> chats = new ArrayList<Chat>();
    final List<String[]> news = new ArrayList<String[]>();
    final Map<String, long[]> debris = new HashMap<String, long[]>();
    final List<String> reports = new ArrayList<String>();

    World() {
        news.add(new String[] {"Welcome", "The universe is open. Build your mines and grow your empire."});
    }

    double now() {
        return System.currentTimeMillis() / 1000.0 + clockOffset;
    }

    long newId() {
        return nextId++;
    }

    // ---------------------------------------------------------------- players and planets

    Player addPlayer(String name, String udid) {
        Player pl = new Player();
        pl.id = newId();
        pl.name = name != null ? name : "Commander" + pl.id;
        pl.udid = udid;
        pl.lastSeen = now();
        players.put(pl.id, pl);
        Planet home = addPlanet(pl, freePosition());
        home.type = 2;
        home.name = "Homeworld";
        home.level[Rules.METAL_MINE] = 1;
        home.level[Rules.CRYSTAL_MINE] = 1;
        home.level[Rules.SOLAR] = 1;
        home.slot[Rules.SOLAR] = 4;
        pl.main = pl.active = home;
        Gift gift = new Gift();
        gift.id = newId();
        gift.title = "Welcome gift";
        gift.description = "Resources and dark matter to start with.";
        gift.rewards = new int[][] {{1, 2, 1000}, {1, 3, 500}, {1, 1, 20}};
        pl.gifts.add(gift);
        return pl;
    }

    Planet addPlanet(Player owner, int[] pos) {
        if (planetAt(pos) != null || pos[2] < 1 || pos[2] > 15) throw fail("That position is taken");
        Planet pl = new Planet();
        pl.id = newId();
        pl.owner = owner;
        pl.name = "Colony";
        pl.g = pos[0];
        pl.s = pos[1];
        pl.p = pos[2];
        pl.tempMax = 130 - 10 * pl.p;
        pl.updated = now();
        for (int t = 1; t <= 3; t++) pl.slot[t] = t;
        planets.put(pl.id, pl);
        owner.planets.add(pl);
        return pl;
    }

    private int[] freePosition() {
        for (int s = 1; ; s++)
            for (int p = 4; p <= 12; p += 2)
                if (planetAt(new int[] {1, s, p}) == null) return new int[] {1, s, p};
    }

    Planet planetAt(int[] pos) {
        for (Planet pl : planets.values()) if (pl.g == pos[0] && pl.s == pos[1] && pl.p == pos[2]) return pl;
        return null;
    }

    Player playerNamed(String name) {
        for (Player pl : players.values()) if (pl.name.equals(name)) return pl;
        return null;
    }

    Planet ownPlanet(Player pl, long planetId) {
        Planet planet = planets.get(planetId);
        if (planet == null || planet.owner != pl) throw fail("Planet not found");
        pl.active = planet;
        return planet;
    }

    void abandon(Player pl, Planet planet) {
        if (planet == pl.main) throw fail("The home planet cannot be abandoned");
        for (Event e : events)
            if (e.planet == planet && e.kind == 'f' || e.planet == planet && e.kind == 'r')
                throw fail("Fleets or research of this planet are still under way");
        events.removeIf(e -> e.planet == planet);
        planets.remove(planet.id);
        pl.planets.remove(planet);
        pl.active = pl.main;
    }

    // ---------------------------------------------------------------- clock and production

    void tick() {
        double t = now();
        while (true) {
            Event next = null;
            for (Event e : events)
                if (e.kind != 's' && e.finish <= t && (next == null || e.finish < next.finish)) next = e;
            if (next == null) break;
            complete(next);
        }
        deliverShips(t);
    }

    private void deliverShips(double t) {
        for (Event e : new ArrayList<Event>(events)) {
            if (e.kind != 's') continue;
            double unit = (e.finish - e.start) / e.count;
            int done = t >= e.finish ? e.count : (int) Math.max(0, Math.floor((t - e.start) / unit));
            if (done > e.done) {
                accrue(e.planet, Math.min(t, e.finish));
                e.planet.ships[e.type] += done - e.done;
                e.done = done;
            }
            if (e.done >= e.count) events.remove(e);
        }
    }

    private void complete(Event e) {
        if (e.kind == 'f') {
            arrive(e);
            return;
        }
        accrue(e.planet, e.finish);
        events.remove(e);
        if (e.kind == 'b') {
            e.planet.level[e.type] += e.down ? -1 : 1;
            if (e.planet.level[e.type] == 0 && e.type > 3) e.planet.slot[e.type] = 0;
            if (e.type == Rules.RADAR && e.planet.level[e.type] == 0) e.planet.radarOn = false;
        } else if (e.kind == 'r') {
            e.owner.research[e.type]++;
        }
    }

    boolean buff(Player pl, int kind) {
        return pl.buffUntil[kind] > now();
    }

    /** rates[]: metal/h, crystal/h, deuterium/h, energy used, energy max, then the single energies. */
    double[] production(Planet pl) {
        int[] l = pl.level, pc = pl.percent;
        double me = Rules.mineEnergy(1, l[1], pc[0]), ce = Rules.mineEnergy(2, l[2], pc[1]),
                de = Rules.mineEnergy(3, l[3], pc[2]), radar = pl.radarOn ? 10 * l[Rules.RADAR] : 0;
        double solar = 20 * Rules.growth(l[4]) * pc[3] / 100, fusion = 30 * Rules.growth(l[5]) * pc[4] / 100,
                sat = 20.0 * pl.ships[Rules.SATELLITE] * pc[5] / 100;
        double boost = pl.owner != null && buff(pl.owner, 6) ? 1.1 : 1;
        double used = me + ce + de + radar, max = (solar + fusion + sat) * boost;
        double f = used <= 0 ? 1 : Math.min(1, max / used);
        double res = pl.owner != null && buff(pl.owner, 5) ? 1.1 : 1;
        return new double[] {30 + 30 * Rules.growth(l[1]) * pc[0] / 100 * f * res,
                15 + 20 * Rules.growth(l[2]) * pc[1] / 100 * f * res,
                10 * Rules.growth(l[3]) * pc[2] / 100 * f * res - 10 * Rules.growth(l[5]) * pc[4] / 100,
                used, max, me, ce, de, solar * boost, fusion * boost, sat * boost, radar, Math.round(f * 100)};
    }

    void accrue(Planet pl, double t) {
        double dt = t - pl.updated;
        if (dt <= 0) return;
        double[] r = production(pl);
        pl.metal = grow(pl.metal, r[0] * dt / 3600, Rules.storage(pl.level[6]));
        pl.crystal = grow(pl.crystal, r[1] * dt / 3600, Rules.storage(pl.level[7]));
        pl.deuterium = Math.max(0, grow(pl.deuterium, r[2] * dt / 3600, Rules.storage(pl.level[8])));
        pl.updated = t;
    }

    private static double grow(double value, double add, double max) {
        if (add < 0) return value + add;
        return value >= max ? value : Math.min(max, value + add);
    }

    void pay(Planet pl, long[] cost) {
        accrue(pl, now());
        if (pl.metal < cost[0] || pl.crystal < cost[1] || pl.deuterium < cost[2]) throw fail("Not enough resources");
        pl.metal -= cost[0];
        pl.crystal -= cost[1];
        pl.deuterium -= cost[2];
    }

    void refund(Planet pl, long[] cost) {
        accrue(pl, now());
        pl.metal += cost[0];
        pl.crystal += cost[1];
        pl.deuterium += cost[2];
    }

    boolean met(Player pl, Planet planet, char kind, int type) {
        for (int[] n : Rules.needs(kind, type))
            if ((n[0] == 0 ? planet.level[n[1]] : pl.research[n[1]]) < n[2]) return false;
        return true;
    }

    // ---------------------------------------------------------------- buildings, research, shipyard

    Event eventOf(Player pl, long id, char kind) {
        for (Event e : events) if (e.id == id && e.kind == kind && e.owner == pl) return e;
        throw fail("That order has already ended");
    }

    void build(Player pl, Planet planet, int type, boolean down, int anchor) {
        if (type < 1 || type > Rules.BUILDINGS) throw fail("Unknown building");
        for (Event e : events)
            if (e.kind == 'b' && e.planet == planet) throw fail("Another building is under construction");
        int level = planet.level[type];
        long[] cost;
        double time;
        if (down) {
            if (level == 0) throw fail("There is nothing to demolish");
            long[] up = Rules.buildCost(type, level);
            cost = new long[] {up[0] / 4, up[1] / 4, up[2] / 4};
            time = Rules.buildTime(up, planet.level[Rules.ROBOTICS]) / 2;
        } else {
            if (!met(pl, planet, 'b', type)) throw fail("The requirements are not met");
            if (fieldsUsed(planet) >= planet.fields) throw fail("The planet has no free fields");
            if (level == 0 && type > 3) {
                if (anchor <= 3) throw fail("Choose an empty slot");
                for (int t = 4; t <= Rules.BUILDINGS; t++)
                    if (t != type && planet.slot[t] == anchor) throw fail("That slot is taken");
            }
            cost = Rules.buildCost(type, level + 1);
            time = Rules.buildTime(cost, planet.level[Rules.ROBOTICS]) * (buff(pl, 4) ? 0.9 : 1);
        }
        pay(planet, cost);
        if (!down && level == 0 && type > 3) planet.slot[type] = anchor;
        Event e = newEvent('b', pl, planet, type, time);
        e.down = down;
        e.level = down ? level - 1 : level + 1;
        e.paid = cost;
    }

    int fieldsUsed(Planet pl) {
        int n = 0;
        for (int l : pl.level) n += l;
        return n;
    }

    private Event newEvent(char kind, Player pl, Planet planet, int type, double time) {
        Event e = new Event();
        e.id = newId();
        e.kind = kind;
        e.owner = pl;
        e.planet = planet;
        e.type = type;
        e.start = now();
        e.finish = e.start + time;
        events.add(e);
        return e;
    }

    void cancel(Event e) {
        events.remove(e);
        refund(e.planet, e.paid);
        if (e.kind == 'b' && !e.down && e.planet.level[e.type] == 0 && e.type > 3) e.planet.slot[e.type] = 0;
    }

    void research(Player pl, Planet planet, int type) {
        if (type < 1 || type > 16 || Rules.RESEARCH[type] == null) throw fail("Unknown research");
        for (Event e : events) if (e.kind == 'r' && e.owner == pl) throw fail("A research is already under way");
        if (planet.level[Rules.LAB] == 0) throw fail("This planet has no research lab");
        if (!met(pl, planet, 'r', type)) throw fail("The requirements are not met");
        long[] cost = Rules.researchCost(type, pl.research[type] + 1);
        pay(planet, cost);
        Event e = newEvent('r', pl, planet, type,
                Rules.researchTime(cost, planet.level[Rules.LAB]) * (buff(pl, 7) ? 0.75 : 1));
        e.level = pl.research[type] + 1;
        e.paid = cost;
    }

    void buildShips(Player pl, Planet planet, int type, int count) {
        if (type < 1 || type > 21 || Rules.SHIP[type] == null) throw fail("Unknown unit");
        if (count < 1) throw fail("Choose how many to build");
        if (!met(pl, planet, 's', type)) throw fail("The requirements are not met");
        double start = now();
        long queued = 0;
        for (Event e : events)
            if (e.kind == 's' && e.planet == planet) {
                start = Math.max(start, e.finish);
                if (e.type == type) queued += e.count - e.done;
            }
        if (type == Rules.SHIELD_DOME && (count > 1 || planet.ships[type] + queued > 0))
            throw fail("A planet can have only one shield dome");
        long[] unit = Rules.shipCost(type);
        pay(planet, new long[] {unit[0] * count, unit[1] * count, unit[2] * count});
        Event e = newEvent('s', pl, planet, type, 0);
        e.start = start;
        e.finish = start + Rules.shipTime(type, planet.level[Rules.SHIPYARD]) * count;
        e.count = count;
        e.paid = new long[] {unit[0] * count, unit[1] * count, unit[2] * count};
    }

    static long speedupCost(Event e, double now) {
        return Math.max(1, (long) Math.ceil((e.finish - now) / 300));
    }

    void speedup(Player pl, Event e) {
        long cost = speedupCost(e, now());
        if (pl.darkMatter < cost) throw fail("Not enough dark matter");
        pl.darkMatter -= cost;
        e.finish = now();
        if (e.kind == 's' && e.start > e.finish) e.start = e.finish;
        tick();
    }

    /** Officers (4..8) for days, or resource packs (1..3) of 10000 metal / 6500 crystal / 3500 deuterium. */
    void shop(Player pl, Planet planet, int item, long count) {
        if (item >= 1 && item <= 3) {
            if (count < 1) throw fail("Choose a pack");
            if (pl.darkMatter < count) throw fail("Not enough dark matter");
            accrue(planet, now());
            pl.darkMatter -= count;
            if (item == 1) planet.metal += 10000 * count;
            if (item == 2) planet.crystal += 6500 * count;
            if (item == 3) planet.deuterium += 3500 * count;
            return;
        }
        if (item < 4 || item > 8) throw fail("Unknown item");
        long[] prices = item == 6 ? new long[] {20, 80, 200, 750}
                : item == 7 || item == 8 ? new long[] {40, 160, 400, 1500} : new long[] {50, 200, 500, 1800};
        int[] days = {1, 7, 30, 90};
        for (int i = 0; i < prices.length; i++)
            if (prices[i] == count) {
                if (pl.darkMatter < count) throw fail("Not enough dark matter");
                pl.darkMatter -= count;
                pl.buffUntil[item] = Math.max(now(), pl.buffUntil[item]) + days[i] * 86400.0;
                return;
            }
        throw fail("Unknown price");
    }

    // ---------------------------------------------------------------- fleets

    /** The checked order: ships per type, target position, and the figures of the move at full speed. */
    static final class Move {
        long[] fleet = new long[22];
        int[] to;
        Planet target;
        long speed = Long.MAX_VALUE, fuel, cargo;
        double time;
        List<Integer> missions = new ArrayList<Integer>();
    }

    Move plan(Player pl, Planet from, String ids, String counts, String pos) {
        Move m = new Move();
        try {
            String[] i = ids.split(","), c = counts.split(","), p = pos.split(",");
            for (int k = 0; k < i.length; k++) {
                long id = Long.parseLong(i[k].trim());
                int type = (int) (id % 100);
                long n = Long.parseLong(c[k].trim());
                if (id / 100 != from.id || type < 1 || type > 21 || Rules.SHIP[type] == null) throw fail("Unknown ship");
                if (Rules.isDefence(type) || type == Rules.SATELLITE) throw fail("This unit cannot fly");
                if (n < 0 || n > from.ships[type]) throw fail("Not enough ships");
                m.fleet[type] += n;
            }
            m.to = new int[] {Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim())};
        } catch (RuntimeException e) {
            if (e instanceof Fail) throw e;
            throw fail("Invalid fleet order");
        }
        long capacity = 0, burn = 0;
        for (int t = 1; t < 22; t++)
            if (m.fleet[t] > 0) {
                m.speed = Math.min(m.speed, Rules.speed(t, pl.research));
                capacity += Rules.cargo(t) * m.fleet[t];
                burn += Rules.fuel(t) * m.fleet[t];
            }
        if (m.speed == Long.MAX_VALUE) throw fail("Choose at least one ship");
        if (m.to[0] < 1 || m.to[0] > 9 || m.to[1] < 1 || m.to[1] > 499 || m.to[2] < 1 || m.to[2] > 16)
            throw fail("Invalid target");
        if (from.g == m.to[0] && from.s == m.to[1] && from.p == m.to[2]) throw fail("Choose another target");
        long dist = Rules.distance(from.pos(), m.to);
        m.fuel = 1 + (long) Math.ceil(burn * dist / 35000.0);
        m.cargo = capacity - m.fuel;
        m.time = Rules.flightTime(from.pos(), m.to, m.speed) * (buff(pl, 8) ? 0.9 : 1);
        m.target = planetAt(m.to);
        long[] wreck = debris.get(key(m.to));
        if (m.to[2] == 16) m.missions.add(1);
        else if (m.target == null && m.fleet[Rules.COLONY_SHIP] > 0) m.missions.add(2);
        if (wreck != null && m.fleet[Rules.RECYCLER] > 0) m.missions.add(3);
        if (m.target != null) {
            m.missions.add(4);
            if (m.target.owner == pl) m.missions.add(5);
            else {
                if (m.fleet[Rules.PROBE] > 0) m.missions.add(6);
                m.missions.add(7);
            }
        }
        return m;
    }

    static String key(int[] pos) {
        return pos[0] + ":" + pos[1] + ":" + pos[2];
    }

    void send(Player pl, Planet from, Move m, int mission, int ratio, long[] cargo) {
        if (!m.missions.contains(mission)) throw fail("This mission is not possible for that target");
        ratio = Math.max(10, Math.min(100, ratio <= 0 ? 100 : ratio));
        long fuel = Math.max(1, m.fuel * ratio / 100);
        if (cargo[0] < 0 || cargo[1] < 0 || cargo[2] < 0) throw fail("Invalid cargo");
        if (cargo[0] + cargo[1] + cargo[2] > m.cargo + m.fuel - fuel) throw fail("Not enough cargo space");
        pay(from, new long[] {cargo[0], cargo[1], cargo[2] + fuel});
        for (int t = 1; t < 22; t++) from.ships[t] -= m.fleet[t];
        Event e = newEvent('f', pl, from, 0, m.time * 100 / ratio);
        e.fleet = m.fleet;
        e.to = m.to;
        e.target = m.target;
        e.mission = mission;
        e.oneWay = e.finish - e.start;
        e.cargo = cargo.clone();
    }

    void recall(Event e) {
        if (e.returning) throw fail("The fleet is already returning");
        double flown = now() - e.start;
        turn(e, now(), flown);
    }

    private void turn(Event e, double at, double back) {
        e.returning = true;
        e.start = at;
        e.oneWay = back;
        e.finish = at + back;
    }

    private void arrive(Event e) {
        double t = e.finish;
        Player pl = e.owner;
        if (e.returning) {
            Planet home = planets.containsKey(e.planet.id) ? e.planet : pl.main;
            accrue(home, t);
            for (int s = 1; s < 22; s++) home.ships[s] += e.fleet[s];
            home.metal += e.cargo[0];
            home.crystal += e.cargo[1];
            home.deuterium += e.cargo[2];
            events.remove(e);
            return;
        }
        Planet target = planetAt(e.to);
        String where = "[" + key(e.to) + "]";
        switch (e.mission) {
            case 4:
                if (target != null) {
                    accrue(target, t);
                    target.metal += e.cargo[0];
                    target.crystal += e.cargo[1];
                    target.deuterium += e.cargo[2];
                    String text = String.format("A fleet of %s delivered %d metal, %d crystal and %d deuterium to %s %s.",
                            pl.name, e.cargo[0], e.cargo[1], e.cargo[2], target.name, where);
                    e.cargo = new long[3];
                    mail(pl, 2, null, "Transport arrived", text, null);
                    if (target.owner != pl) mail(target.owner, 2, null, "Transport arrived", text, null);
                }
                break;
            case 5:
                if (target != null && target.owner == pl) {
                    accrue(target, t);
                    for (int s = 1; s < 22; s++) target.ships[s] += e.fleet[s];
                    target.metal += e.cargo[0];
                    target.crystal += e.cargo[1];
                    target.deuterium += e.cargo[2];
                    events.remove(e);
                    mail(pl, 2, null, "Fleet deployed", "The fleet is now stationed at " + target.name + " " + where + ".", null);
                    return;
                }
                break;
            case 6:
                if (target != null) {
                    accrue(target, t);
                    StringBuilder b = new StringBuilder(String.format("%s %s of %s: %d metal, %d crystal, %d deuterium.",
                            target.name, where, target.owner.name, (long) target.metal, (long) target.crystal, (long) target.deuterium));
                    for (int s = 1; s <= Rules.BUILDINGS; s++)
                        if (target.level[s] > 0) b.append(' ').append(Rules.BUILDING[s]).append(' ').append(target.level[s]).append('.');
                    for (int s = 1; s < 22; s++)
                        if (target.ships[s] > 0) b.append(' ').append(Rules.SHIP[s]).append(' ').append(target.ships[s]).append('.');
                    mail(pl, 2, null, "Espionage report " + where, b.toString(), null);
                    mail(target.owner, 2, null, "Espionage detected", "A foreign probe was seen near " + target.name + " " + where + ".", null);
                }
                break;
            case 7:
                if (target != null && target.owner != pl) {
                    accrue(target, t);
                    if (!Battle.fight(this, e, target)) {
                        events.remove(e);
                        return;
                    }
                }
                break;
            case 2:
                if (target == null && e.to[2] <= 15) {
                    Planet colony = addPlanet(pl, e.to);
                    colony.updated = t;
                    e.fleet[Rules.COLONY_SHIP]--;
                    for (int s = 1; s < 22; s++) colony.ships[s] += e.fleet[s];
                    colony.metal = e.cargo[0];
                    colony.crystal = e.cargo[1];
                    colony.deuterium = e.cargo[2];
                    events.remove(e);
                    mail(pl, 2, null, "New colony", "A colony was founded at " + where + ".", null);
                    return;
                }
                mail(pl, 2, null, "Colonisation failed", "The position " + where + " is already taken.", null);
                break;
            case 3: {
                long[] wreck = debris.get(key(e.to));
                long room = -e.cargo[0] - e.cargo[1] - e.cargo[2];
                for (int s = 1; s < 22; s++) if (s == Rules.RECYCLER) room += Rules.cargo(s) * e.fleet[s];
                if (wreck != null) {
                    long m = Math.min(wreck[0], Math.max(0, room)), c = Math.min(wreck[1], Math.max(0, room - m));
                    wreck[0] -= m;
                    wreck[1] -= c;
                    e.cargo[0] += m;
                    e.cargo[1] += c;
                    if (wreck[0] + wreck[1] == 0) debris.remove(key(e.to));
                    mail(pl, 2, null, "Recycling report", String.format("Collected %d metal and %d crystal at %s.", m, c, where), null);
                }
                break;
            }
            default:
                mail(pl, 2, null, "Expedition report", "The expedition to " + where + " found nothing and turns back.", null);
        }
        turn(e, t, e.oneWay);
    }

    // ---------------------------------------------------------------- mail, chat, alliances

    Mail mail(Player to, int type, Player from, String subject, String body, Map<String, Object> report) {
        Mail m = new Mail();
        m.id = newId();
        m.type = type;
        m.fromId = from != null ? from.id : 0;
        m.from = from != null ? from.name : "System";
        if (from != null && from.member != null) m.fromAlliance = from.member.alliance.name;
        m.to = to.name;
        m.subject = subject;
        m.body = body;
        m.created = now();
        m.report = report;
        to.mail.add(m);
        return m;
    }

    Mail mailOf(Player pl, long id) {
        for (Mail m : pl.mail) if (m.id == id) return m;
        throw fail("That message no longer exists");
    }

    Chat chat(Player from, int channel, long allianceId, String words) {
        if (words == null || words.trim().isEmpty()) throw fail("Write something first");
        if (channel == 2 && (from.member == null || from.member.alliance.id != allianceId))
            throw fail("You are not in that alliance");
        Chat c = new Chat();
        c.id = newId();
        c.channel = channel == 2 ? 2 : 1;
        c.allianceId = c.channel == 2 ? allianceId : 0;
        c.from = from;
        c.words = words;
        c.created = now();
        chats.add(c);
        return c;
    }

    List<Chat> chats(long allianceId, long lastId, int count) {
        List<Chat> out = new ArrayList<Chat>();
        for (Chat c : chats)
            if (c.id >= lastId && (allianceId > 0 ? c.channel == 2 && c.allianceId == allianceId : c.channel == 1)) out.add(c);
        return count > 0 && out.size() > count ? out.subList(out.size() - count, out.size()) : out;
    }

    Alliance alliance(long id) {
        Alliance a = alliances.get(id);
        if (a == null) throw fail("The alliance does not exist");
        return a;
    }

    Alliance createAlliance(Player pl, String name, String description) {
        if (pl.member != null) throw fail("You are already in an alliance");
        if (name == null || name.trim().length() < 2) throw fail("The name is too short");
        for (Alliance a : alliances.values())
            if (a.name.equalsIgnoreCase(name.trim())) throw fail("That name is taken");
        pay(pl.active, new long[] {999, 999, 999});
        if (pl.application != null) pl.application.alliance.applications.remove(pl.application);
        pl.application = null;
        Alliance a = new Alliance();
        a.id = newId();
        a.name = name.trim();
        a.description = description == null ? "" : description;
        a.created = now();
        alliances.put(a.id, a);
        join(a, pl, 2);
        return a;
    }

    Member join(Alliance a, Player pl, int post) {
        Member m = new Member();
        m.id = newId();
        m.alliance = a;
        m.player = pl;
        m.post = post;
        m.joined = now();
        a.members.add(m);
        pl.member = m;
        return m;
    }

    Member membership(long id) {
        for (Alliance a : alliances.values()) for (Member m : a.members) if (m.id == id) return m;
        throw fail("That member is no longer in the alliance");
    }

    void leave(Member m) {
        m.alliance.members.remove(m);
        m.player.member = null;
        if (m.alliance.members.isEmpty()) dissolve(m.alliance);
    }

    void dissolve(Alliance a) {
        for (Member m : new ArrayList<Member>(a.members)) m.player.member = null;
        for (Application ap : a.applications) ap.player.application = null;
        alliances.remove(a.id);
    }

    Application apply(Player pl, Alliance a) {
        if (pl.member != null) throw fail("You are already in an alliance");
        if (pl.application != null) throw fail("You have already applied to an alliance");
        Application ap = new Application();
        ap.id = newId();
        ap.alliance = a;
        ap.player = pl;
        a.applications.add(ap);
        pl.application = ap;
        return ap;
    }

    Application application(long id) {
        for (Alliance a : alliances.values()) for (Application ap : a.applications) if (ap.id == id) return ap;
        throw fail("That application no longer exists");
    }

    // ---------------------------------------------------------------- score, quests, gifts

    long score(Player pl) {
        long sum = 0;
        for (Planet planet : pl.planets) {
            for (int t = 1; t <= Rules.BUILDINGS; t++)
                for (int l = 1; l <= planet.level[t]; l++) sum += Rules.score(Rules.buildCost(t, l));
            for (int t = 1; t < 22; t++) sum += planet.ships[t] * Rules.score(Rules.shipCost(t));
        }
        for (int t : Rules.RESEARCH_TYPES) for (int l = 1; l <= pl.research[t]; l++) sum += Rules.score(Rules.researchCost(t, l));
        for (Event e : events)
            if (e.kind == 'f' && e.owner == pl)
                for (int t = 1; t < 22; t++) sum += e.fleet[t] * Rules.score(Rules.shipCost(t));
        return sum / 1000;
    }

    List<Player> ranking(boolean fights) {
        List<Player> list = new ArrayList<Player>(players.values());
        final Map<Player, Long> key = new HashMap<Player, Long>();
        for (Player pl : list) key.put(pl, fights ? pl.wins * 100000L - pl.losses : score(pl));
        list.sort((a, b) -> Long.compare(key.get(b), key.get(a)));
        return list;
    }

    boolean done(Player pl, int[] target) {
        if (target[0] == 'r') return pl.research[target[1]] >= target[2];
        long best = 0;
        for (Planet planet : pl.planets) best = Math.max(best, target[0] == 'b' ? planet.level[target[1]] : planet.ships[target[1]]);
        return best >= target[2];
    }

    boolean questDone(Player pl, int index) {
        for (int[] t : QUESTS[Math.min(index, QUESTS.length - 1)].targets) if (!done(pl, t)) return false;
        return true;
    }

    void reward(Player pl, Planet planet, int[][] rewards) {
        accrue(planet, now());
        for (int[] r : rewards) {
            if (r[0] == 2) planet.ships[r[1]] += r[2];
            else if (r[1] == 1) pl.darkMatter += r[2];
            else if (r[1] == 2) planet.metal += r[2];
            else if (r[1] == 3) planet.crystal += r[2];
            else if (r[1] == 4) planet.deuterium += r[2];
        }
    }

    static String rewardName(int[] r) {
        return r[0] == 2 ? Rules.SHIP[r[1]] : new String[] {"", "Dark Matter", "Metal", "Crystal", "Deuterium"}[r[1]];
    }
}
