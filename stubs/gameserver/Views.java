// Stand-in for the game's server (not the real one): the JSON shapes of the stand-in server's replies, with the keys
// the client's parsers read (Account, PlayerInfo, Planet, PlanetBuilding, ResearchInfo, Fleet, the timed events,
// PlanetInfo, GalaxySystem, Alliance, Mail, chat messages, ranks, quests).
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds reply maps from World state with o(), which turns alternating key and value arguments
 * into an insertion-ordered map. account nests empire, which adds planets, researches, events and
 * the full main planet for the owner. planet gives other players only the public part, and adds
 * resources, buildings, fleets and radar lines for the owner. Unit ids are the planet or player id
 * times 100 plus the type, so event ids match unit ids. resources() calls accrue before it reads
 * amounts, so every owner view moves the stock forward. system() passes null as the viewer for the
 * viewer's own planets, so canAttack returns 0 for them.
 */
final class Views {
    private Views() {
    }

    static final String[] MISSION = {"", "Expedition", "Colonise", "Recycle", "Transport", "Deploy", "Espionage",
            "Attack", "ACS Attack", "ACS Defend", "Destroy", "Under Attack"};

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> account(World w, World.Player p) {
        return o("salt", p.salt, "username", p.name, "language", "en", "gender", 0, "account_level", p.level,
                "user_id", p.id, "empire_id", p.id, "empire", empire(w, p, true));
    }

    static Map<String, Object> empire(World w, World.Player p, boolean own) {
        List<World.Player> ranks = w.ranking(false), fights = w.ranking(true);
        long unread = 0;
        for (World.Mail m : p.mail) if (!m.read) unread++;
        World.Alliance a = p.member != null ? p.member.alliance : p.application != null ? p.application.alliance : null;
        Map<String, Object> m = o("quests_complete", p.quest >= World.QUESTS.length, "alliance_id", a != null ? a.id : 0,
                "alliance_application_id", p.application != null ? p.application.id : 0,
                "alliance_name", a != null ? a.name : "", "alliance_membership_id", p.member != null ? p.member.id : 0,
                "empire_id", p.id, "user_id", p.id, "score", w.score(p),
                "rank", ranks.indexOf(p) + 1, "fight_rank", fights.indexOf(p) + 1, "main_planet_id", p.main.id,
                "fight_win_count", p.wins, "fight_lose_count", p.losses, "fight_draw_count", p.draws);
        if (!own) return m;
        String[] buffs = {null, null, null, null, "commander", "resources", "engineer", "tech", "fleet"};
        for (int b = 4; b <= 8; b++) {
            double left = p.buffUntil[b] - w.now();
            m.put("buff_" + buffs[b], left > 0 ? 1 : 0);
            m.put("buff_" + buffs[b] + "_left_days", left > 0 ? (int) Math.ceil(left / 86400) : 0);
            m.put(buffs[b] + "_officer", 1);   // every officer is offered for hire
        }
        List<Object> infos = new ArrayList<Object>(), researchEvents = new ArrayList<Object>();
        for (World.Planet pl : p.planets) infos.add(planetInfo(w, pl));
        for (World.Event e : w.events) if (e.kind == 'r' && e.owner == p) researchEvents.add(event(e));
        m.put("new_message_count", unread);
        m.put("dark_matter_count", p.darkMatter);
        m.put("latest_news_id", w.news.size());
        m.put("planets_info", infos);
        m.put("researches", researches(w, p));
        m.put("research_upgrading_events", researchEvents);
        m.put("fleet_hanging_events", missions(w, p));
        m.put("main_planet", planet(w, p.main, p));
        return m;
    }

    static List<Object> researches(World w, World.Player p) {
        List<Object> list = new ArrayList<Object>();
        int lab = p.active != null ? p.active.level[Rules.LAB] : 0;
        for (int t : Rules.RESEARCH_TYPES) {
            long[] c = Rules.researchCost(t, p.research[t] + 1);
            list.add(o("research_id", p.id * 100 + t, "research_type", t, "research_level", p.research[t],
                    "research_name", Rules.RESEARCH[t], "up_metal_require", c[0], "up_crystal_require", c[1],
                    "up_deuterium_require", c[2], "up_time", Math.round(Rules.researchTime(c, lab)), "tech_tree", tree('r', t)));
        }
        return list;
    }

    static List<Object> missions(World w, World.Player p) {
        List<Object> list = new ArrayList<Object>();
        for (World.Event e : w.events) if (e.kind == 'f' && e.owner == p) list.add(event(e));
        return list;
    }

    static Map<String, Object> planetInfo(World w, World.Planet pl) {
        return o("planet_id", pl.id, "planet_name", pl.name, "galaxy_position", pl.g, "system_position", pl.s,
                "planet_position", pl.p, "is_protected", false, "is_radar_able", pl.level[Rules.RADAR] > 0,
                "is_radar_on", pl.radarOn, "planet_activity", activity(w, pl.owner));
    }

    static int activity(World w, World.Player p) {
        double idle = w.now() - p.lastSeen;
        return idle < 900 ? 1 : idle < 86400 ? 2 : 3;
    }

    static Map<String, Object> resources(World w, World.Planet pl) {
        w.accrue(pl, w.now());
        double[] r = w.production(pl);
        Map<String, Object> m = o();
        for (int i = 0; i < World.PERCENTS.length; i++) m.put(World.PERCENTS[i], pl.percent[i]);
        m.putAll(o("produce_percent", (long) r[12], "metal", Math.floor(pl.metal), "metal_perhour", Math.round(r[0]),
                "metal_max", Rules.storage(pl.level[6]), "crystal", Math.floor(pl.crystal), "crystal_perhour", Math.round(r[1]),
                "crystal_max", Rules.storage(pl.level[7]), "deuterium", Math.floor(pl.deuterium),
                "deuterium_perhour", Math.round(r[2]), "deuterium_max", Rules.storage(pl.level[8]),
                "energy_used", Math.round(r[3]), "energy_max", Math.round(r[4]), "metal_energy", Math.round(r[5]),
                "crystal_energy", Math.round(r[6]), "deuterium_energy", Math.round(r[7]),
                "solar_plant_energy", Math.round(r[8]), "fusion_energy", Math.round(r[9]),
                "solar_satellite_energy", Math.round(r[10]), "radar_energy", Math.round(r[11]),
                "is_radar_able", pl.level[Rules.RADAR] > 0, "is_radar_on", pl.radarOn));
        return m;
    }

    /** The whole planet for its owner; the public part for anyone else (system view). */
    static Map<String, Object> planet(World w, World.Planet pl, World.Player viewer) {
        World.Player owner = pl.owner;
        World.Alliance a = owner.member != null ? owner.member.alliance : null;
        long[] wreck = w.debris.get(World.key(pl.pos()));
        Map<String, Object> m = o("planet_id", pl.id, "planet_name", pl.name, "planet_type", pl.type,
                "galaxy_position", pl.g, "system_position", pl.s, "planet_position", pl.p, "system_id", pl.g * 1000L + pl.s,
                "empire_id", owner.id, "user_id", owner.id, "user_name", owner.name, "user_score", w.score(owner),
                "alliance_id", a != null ? a.id : 0, "alliance_name", a != null ? a.name : "",
                "temp_min", pl.tempMax - 40, "temp_max", pl.tempMax, "diameter", 12800, "field_max", pl.fields,
                "field_current", w.fieldsUsed(pl), "pirate_level", 0, "next_refresh_time", 0,
                "has_debris", wreck != null, "debris_desc", wreck != null ? String.format("Debris: %d metal, %d crystal", wreck[0], wreck[1]) : "",
                "can_attack", canAttack(w, viewer, owner), "is_protected", false, "protected_time", 0,
                "planet_activity", activity(w, owner), "destoried", false);
        if (viewer != owner) return m;
        m.putAll(resources(w, pl));
        m.put("current_server_time", w.now());
        long gift = owner.gifts.isEmpty() ? 0 : owner.gifts.get(0).id;
        m.put("gift_id", gift);
        List<Object> buildings = new ArrayList<Object>(), fleets = new ArrayList<Object>(),
                buildingEvents = new ArrayList<Object>(), shipEvents = new ArrayList<Object>(), radar = new ArrayList<Object>();
        for (int t = 1; t <= Rules.BUILDINGS; t++) buildings.add(building(pl, t));
        for (int t : Rules.SHIP_TYPES) fleets.add(fleet(pl, t));
        boolean attacked = false;
        for (World.Event e : w.events) {
            if (e.planet == pl && e.kind == 'b') buildingEvents.add(event(e));
            if (e.planet == pl && e.kind == 's') shipEvents.add(event(e));
            if (e.kind == 'f' && e.owner != owner && !e.returning && e.to[0] == pl.g && e.to[1] == pl.s && e.to[2] == pl.p
                    && (e.mission == 6 || e.mission == 7)) {
                attacked |= e.mission == 7;
                if (pl.radarOn && pl.level[Rules.RADAR] > 0)
                    radar.add(String.format("%s fleet of %s from %s arrives in %d s", MISSION[e.mission], e.owner.name,
                            e.planet.coords(), Math.round(e.finish - w.now())));
            }
        }
        m.put("is_underattack", attacked);
        m.put("buildings", buildings);
        m.put("building_events", buildingEvents);
        m.put("fleets", fleets);
        m.put("fleet_building_events", shipEvents);
        m.put("radar_fleets", radar);
        m.put("fleet_hanging_events", missions(w, owner));
        m.put("researches", researches(w, owner));
        return m;
    }

    /** 0 attack allowed, 1 the target is far weaker, 2 the target is far stronger. */
    static int canAttack(World w, World.Player viewer, World.Player owner) {
        if (viewer == null || viewer == owner) return 0;
        long me = w.score(viewer), him = w.score(owner);
        return me > 5 * him + 100 ? 1 : him > 5 * me + 100 ? 2 : 0;
    }

    static Map<String, Object> building(World.Planet pl, int t) {
        int level = pl.level[t];
        long[] up = Rules.buildCost(t, level + 1), down = new long[3];
        double downTime = 0;
        if (level > 0) {
            long[] last = Rules.buildCost(t, level);
            down = new long[] {last[0] / 4, last[1] / 4, last[2] / 4};
            downTime = Rules.buildTime(last, pl.level[Rules.ROBOTICS]) / 2;
        }
        long energy = t <= 3 ? Math.round(Rules.mineEnergy(t, level + 1, 100) - Rules.mineEnergy(t, level, 100))
                : t == Rules.RADAR ? 10 : 0;
        long saved = level == 0 ? 0 : t <= 3 ? Math.round(Rules.mineEnergy(t, level, 100) - Rules.mineEnergy(t, level - 1, 100))
                : t == Rules.RADAR ? 10 : 0;
        return o("building_id", pl.id * 100 + t, "building_type", t, "building_category", t <= 8 ? 1 : 2,
                "building_level", level, "building_name", Rules.BUILDING[t], "building_position_index", pl.slot[t],
                "up_metal_require", up[0], "up_crystal_require", up[1], "up_deuterium_require", up[2],
                "up_extra_energy", energy, "up_time", Math.round(Rules.buildTime(up, pl.level[Rules.ROBOTICS])),
                "down_metal_require", down[0], "down_crystal_require", down[1], "down_deuterium_require", down[2],
                "down_saved_energy", saved, "down_time", Math.round(downTime), "tech_tree", tree('b', t));
    }

    static Map<String, Object> fleet(World.Planet pl, int t) {
        long[] c = Rules.shipCost(t);
        int[] r = pl.owner.research;
        return o("fleet_id", pl.id * 100 + t, "planet_id", pl.id, "fleet_type", t, "fleet_category", Rules.isDefence(t) ? 2 : 1,
                "fleet_name", Rules.SHIP[t], "amount", pl.ships[t], "attack", Rules.attack(t), "armour", Rules.structure(t),
                "shield", Rules.shield(t), "speed", Rules.baseSpeed(t), "capacity", Rules.cargo(t), "fuel_usage", Rules.fuel(t),
                "metal_require", c[0], "crystal_require", c[1], "deuterium_require", c[2],
                "up_time", Math.round(Rules.shipTime(t, pl.level[Rules.SHIPYARD])),
                "bonus_attack", Rules.attack(t) * r[Rules.WEAPONS] / 10, "bonus_shield", Rules.shield(t) * r[Rules.SHIELDING] / 10,
                "bonus_armour", Rules.structure(t) * r[Rules.ARMOUR] / 10,
                "bonus_speed", Rules.speed(t, r) - Rules.baseSpeed(t), "fatal_damage_list", new ArrayList<Object>(),
                "tech_tree", tree('s', t));
    }

    static Map<String, Object> tree(char kind, int type) {
        List<Object> b = new ArrayList<Object>(), r = new ArrayList<Object>();
        for (int[] n : Rules.needs(kind, type))
            (n[0] == 0 ? b : r).add(o("unit_type", n[1], "unit_level", n[2],
                    "unit_name", n[0] == 0 ? Rules.BUILDING[n[1]] : Rules.RESEARCH[n[1]]));
        return o("buildings_tree", b, "researches_tree", r);
    }

    static Map<String, Object> event(World.Event e) {
        Map<String, Object> m = o("event_id", e.id, "finish_time", e.finish, "total_time", e.finish - e.start, "finished", 0);
        switch (e.kind) {
            case 'b':
                m.putAll(o("building_id", e.planet.id * 100 + e.type, "event_type", e.down ? 2 : 1, "level", e.level));
                break;
            case 'r':
                m.putAll(o("research_id", e.owner.id * 100 + e.type, "research_type", e.type));
                break;
            case 's':
                m.putAll(o("fleet_id", e.planet.id * 100 + e.type, "fleet_type", e.type, "building_count", e.count - e.done));
                break;
            default:
                m.putAll(o("planet_id", e.planet.id, "end_planet_id", e.target != null ? e.target.id : 0, "mission", e.mission,
                        "mission_name", MISSION[e.mission], "is_returning", e.returning, "start_planet_name", e.planet.name,
                        "end_planet_name", e.target != null ? e.target.name : "[" + World.key(e.to) + "]",
                        "start_planet_pos", e.planet.coords(), "end_planet_pos", "[" + World.key(e.to) + "]",
                        "distance_time", e.oneWay, "resource_metal", e.cargo[0], "resource_crystal", e.cargo[1],
                        "resource_deuterium", e.cargo[2]));
        }
        return m;
    }

    static Map<String, Object> system(World w, int g, int s, World.Player viewer, boolean withPlanets) {
        List<Object> planets = new ArrayList<Object>();
        int users = 0;
        for (World.Planet pl : w.planets.values())
            if (pl.g == g && pl.s == s) {
                users++;
                if (withPlanets) planets.add(planet(w, pl, pl.owner == viewer ? null : viewer));
            }
        Map<String, Object> m = o("galaxy_id", g, "galaxy_position", g, "system_id", g * 1000L + s, "system_position", s,
                "system_coordinate_x", (s - 1) % 34, "system_coordinate_y", (s - 1) / 34, "user_count", users);
        if (withPlanets) {
            planets.add(o("planet_id", 0, "planet_name", "Expedition", "planet_type", 4, "galaxy_position", g,
                    "system_position", s, "planet_position", 16, "user_name", "", "alliance_name", ""));
            // the free positions, which a colony ship can settle
            for (int p = 1; p <= 15; p++)
                if (w.planetAt(new int[] {g, s, p}) == null)
                    planets.add(o("planet_id", 0, "planet_name", "Free", "planet_type", 1, "galaxy_position", g,
                            "system_position", s, "planet_position", p, "empire_id", 0, "planet_activity", 3, "user_name", "", "alliance_name", ""));
            m.put("planets", planets);
        }
        return m;
    }

    static Map<String, Object> alliance(World w, World.Alliance a) {
        long score = allianceScore(w, a), wins = allianceWins(a), rank = 1, fightRank = 1;
        List<Object> vice = new ArrayList<Object>();
        for (World.Member m : a.members) if (m.post == 1) vice.add(m.id);
        for (World.Alliance other : w.alliances.values()) {
            if (allianceScore(w, other) > score) rank++;
            if (allianceWins(other) > wins) fightRank++;
        }
        World.Member president = a.president();
        return o("alliance_id", a.id, "alliance_name", a.name, "alliance_description", a.description,
                "alliance_activity", a.activity, "member_count", a.members.size(), "application_count", a.applications.size(),
                "alliance_rank", rank, "alliance_fight_rank", fightRank, "alliance_score", score, "created_at", a.created,
                "president_id", president != null ? president.id : 0, "vice_president_ids", vice,
                "president_name", president != null ? president.player.name : "");
    }

    static long allianceScore(World w, World.Alliance a) {
        long score = 0;
        for (World.Member m : a.members) score += w.score(m.player);
        return score;
    }

    static long allianceWins(World.Alliance a) {
        long wins = 0;
        for (World.Member m : a.members) wins += m.player.wins;
        return wins;
    }

    static Map<String, Object> members(World w, World.Alliance a) {
        List<Object> list = new ArrayList<Object>();
        for (World.Member m : a.members)
            list.add(o("membership_id", m.id, "username", m.player.name, "post", m.post, "score", w.score(m.player),
                    "join_at", m.joined));
        return o("alliance_members", list);
    }

    static Map<String, Object> applications(World w, World.Alliance a) {
        List<Object> list = new ArrayList<Object>();
        for (World.Application ap : a.applications)
            list.add(o("application_id", ap.id, "user_id", ap.player.id, "user_score", w.score(ap.player),
                    "username", ap.player.name));
        return o("applications", list);
    }

    static Map<String, Object> mail(World.Mail m) {
        return o("id", m.id, "message_type", m.type, "from_user_id", m.fromId, "is_read", m.read, "created_at", m.created,
                "from", m.from, "from_alliance_name", m.fromAlliance, "to", m.to, "subject", m.subject, "body", m.body);
    }

    static Map<String, Object> chats(List<World.Chat> chats) {
        List<Object> list = new ArrayList<Object>();
        for (World.Chat c : chats)
            list.add(o("message_id", c.id, "alliance_id", c.allianceId, "account_level", c.from.level, "created_at", c.created,
                    "channel", c.channel, "from_user_name", c.from.name, "words", c.words));
        return o("chat_messages", list);
    }

    static Map<String, Object> quest(World w, World.Player p, int index) {
        World.Quest q = World.QUESTS[Math.min(index, World.QUESTS.length - 1)];
        List<Object> targets = new ArrayList<Object>(), rewards = new ArrayList<Object>();
        for (int[] t : q.targets)
            targets.add(o("target_title", (t[0] == 'b' ? Rules.BUILDING[t[1]] + " level " : t[0] == 'r'
                    ? Rules.RESEARCH[t[1]] + " level " : Rules.SHIP[t[1]] + " x ") + t[2], "finished", w.done(p, t)));
        for (int[] r : q.rewards) rewards.add(reward(r));
        List<Object> hints = new ArrayList<Object>();
        hints.add(q.hint);
        return o("quest_state", w.questDone(p, index), "is_last", index >= World.QUESTS.length - 1, "quest_id", index + 1L,
                "quest_index", index + 1L, "quest_title", q.title, "congra_text", q.congrats, "quest_description", q.text,
                "hints", hints, "quest", (long) q.kind, "quest_targets", targets, "quest_rewards", rewards);
    }

    static Map<String, Object> reward(int[] r) {
        return o("reward_type", r[0], "reward_subtype", r[1], "reward_name", World.rewardName(r), "reward_count", (long) r[2]);
    }
}
