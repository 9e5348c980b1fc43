// Stand-in for the game's server (not the real one): a plain battle between an attacking fleet and a planet, up to
// six rounds, written as the battle report the client reads (attacker, defender, rounds, losses, plunder, winner).
package gameserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Battle {
    private Battle() {
    }

    /** Fights e's fleet against target; returns false when the attacking fleet is destroyed. */
    static boolean fight(World w, World.Event e, World.Planet target) {
        World.Player att = e.owner, def = target.owner;
        long[] a = e.fleet.clone(), d = target.ships.clone();
        long aStart = sum(a), dStart = sum(d);
        List<Object> rounds = new ArrayList<Object>();
        for (int r = 0; r < 6 && sum(a) > 0 && sum(d) > 0; r++) {
            Map<String, Object> round = new LinkedHashMap<String, Object>();
            round.put("attacker_name", att.name);
            round.put("defender_name", def.name);
            round.put("attacker_ships", ships(a));
            round.put("defender_ships", ships(d));
            long aPower = power(a, att), dPower = power(d, def);
            long dLost = hit(d, aPower, def), aLost = hit(a, dPower, att);
            round.put("attacker_resoult_info", String.format("The attacker fires with a total power of %d and destroys %d units.", aPower, dLost));
            round.put("defender_resoult_info", String.format("The defender fires with a total power of %d and destroys %d units.", dPower, aLost));
            rounds.add(round);
        }
        String winner = sum(d) == 0 && sum(a) > 0 ? att.name : sum(a) == 0 && sum(d) > 0 ? def.name : "";
        long[] loot = new long[3];
        if (winner.equals(att.name)) {
            long room = -e.cargo[0] - e.cargo[1] - e.cargo[2];
            for (int t = 1; t < 22; t++) room += a[t] * Rules.cargo(t);
            double[] half = {target.metal / 2, target.crystal / 2, target.deuterium / 2};
            for (int i = 0; i < 3; i++) loot[i] = (long) Math.max(0, Math.min(half[i], room / (3.0 - i)));
            for (int i = 0; i < 3; i++) room -= loot[i];
            target.metal -= loot[0];
            target.crystal -= loot[1];
            target.deuterium -= loot[2];
            for (int i = 0; i < 3; i++) e.cargo[i] += loot[i];
            att.wins++;
            def.losses++;
        } else if (winner.equals(def.name)) {
            def.wins++;
            att.losses++;
        } else {
            att.draws++;
            def.draws++;
        }
        long[] wreck = new long[2];
        for (int t = 1; t < 22; t++) {
            long lost = e.fleet[t] - a[t] + (Rules.isDefence(t) ? 0 : target.ships[t] - d[t]);
            wreck[0] += lost * Rules.shipCost(t)[0] * 3 / 10;
            wreck[1] += lost * Rules.shipCost(t)[1] * 3 / 10;
        }
        if (wreck[0] + wreck[1] > 0) {
            long[] old = w.debris.get(World.key(e.to));
            w.debris.put(World.key(e.to), old == null ? wreck : new long[] {old[0] + wreck[0], old[1] + wreck[1]});
        }
        e.fleet = a;
        System.arraycopy(d, 0, target.ships, 0, d.length);
        Map<String, Object> report = new LinkedHashMap<String, Object>();
        report.put("attacker", side(att, e.planet));
        report.put("defender", side(def, target));
        report.put("rounds", rounds);
        report.put("attacker_loss_info", aStart - sum(a));
        report.put("defender_loss_info", dStart - sum(d));
        report.put("plunder_info", String.format("%d metal, %d crystal and %d deuterium plundered", loot[0], loot[1], loot[2]));
        report.put("winner_name", winner);
        String subject = "Battle report " + target.coords();
        String body = String.format("%s attacked %s %s. %s", att.name, target.name, target.coords(),
                winner.isEmpty() ? "The battle ended in a draw." : winner + " won the battle.");
        w.mail(att, 1, null, subject, body, report);
        w.mail(def, 1, null, subject, body, report);
        return sum(a) > 0;
    }

    private static Map<String, Object> side(World.Player pl, World.Planet planet) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("player_name", pl.name);
        m.put("planet_position", World.key(planet.pos()));
        m.put("attack_bonus", 10 * pl.research[Rules.WEAPONS]);
        m.put("shield_bonus", 10 * pl.research[Rules.SHIELDING]);
        m.put("armour_bonus", 10 * pl.research[Rules.ARMOUR]);
        return m;
    }

    private static List<Object> ships(long[] fleet) {
        List<Object> list = new ArrayList<Object>();
        for (int t = 1; t < 22; t++)
            if (fleet[t] > 0) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("unit_ship_name", Rules.SHIP[t]);
                m.put("unit_ship_type", t);
                m.put("unit_ship_amount", fleet[t]);
                list.add(m);
            }
        return list;
    }

    private static long sum(long[] fleet) {
        long n = 0;
        for (long c : fleet) n += c;
        return n;
    }

    private static long power(long[] fleet, World.Player pl) {
        long p = 0;
        for (int t = 1; t < 22; t++) p += fleet[t] * Rules.attack(t) * (10 + pl.research[Rules.WEAPONS]) / 10;
        return p;
    }

    /** Spreads power over the units by their number; returns the units destroyed. */
    private static long hit(long[] fleet, long power, World.Player pl) {
        long total = sum(fleet), lost = 0;
        if (total == 0) return 0;
        long[] before = fleet.clone();
        for (int t = 1; t < 22; t++) {
            if (before[t] == 0) continue;
            double share = (double) power * before[t] / total;
            double tough = Rules.structure(t) / 10.0 * (10 + pl.research[Rules.ARMOUR]) / 10
                    + Rules.shield(t) * (10 + pl.research[Rules.SHIELDING]) / 10.0;
            long dead = Math.min(before[t], (long) (share / tough));
            fleet[t] -= dead;
            lost += dead;
        }
        return lost;
    }
}
