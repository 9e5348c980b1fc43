// Stand-in for the game's server (not the real one): the plain game rules of the stand-in server. Costs, times,
// production and requirements come from simple formulas on the ids the client knows (BuildingType, ResearchType,
// ShipType); nothing here is the original game's data.
package gameserver;

/**
 * Looks up type-indexed tables for base costs and ship stats. The static block first gives every
 * SHIP_STATS row ten zeros, so ids that ship() never sets read as zero stats and a null name.
 * Costs grow geometrically through scale(): the first five buildings cost 1.5 times more each
 * level, while other buildings and research cost twice as much. For example, buildCost(1, 3) gives
 * 60·2.25 = 135 metal and 15·2.25 = 33 crystal after truncation. Build, research and ship times
 * divide metal plus crystal by a rate that rises with robotics, lab or shipyard level. needs()
 * returns an empty array for unlisted keys.
 */
final class Rules {
    private Rules() {
    }

    static final int BUILDINGS = 13, METAL_MINE = 1, CRYSTAL_MINE = 2, DEUTERIUM_MINE = 3, SOLAR = 4, FUSION = 5,
            METAL_STORE = 6, CRYSTAL_STORE = 7, DEUTERIUM_STORE = 8, ROBOTICS = 9, SHIPYARD = 10, LAB = 11, RADAR = 13;
    static final String[] BUILDING = {null, "Metal Mine", "Crystal Mine", "Deuterium Synthesizer", "Solar Plant",
            "Fusion Reactor", "Metal Storage", "Crystal Storage", "Deuterium Tank", "Robotics Factory", "Shipyard",
            "Research Lab", "Alliance Depot", "Radar Center"};
    private static final long[][] BUILD_COST = {null, {60, 15, 0}, {48, 24, 0}, {225, 75, 0}, {75, 30, 0},
            {900, 360, 180}, {1000, 0, 0}, {1000, 500, 0}, {1000, 1000, 0}, {400, 120, 200}, {400, 200, 100},
            {200, 400, 200}, {20000, 40000, 0}, {2000, 4000, 2000}};

    static final int[] RESEARCH_TYPES = {1, 2, 3, 4, 6, 7, 8, 9, 10, 11, 14, 15, 16};
    static final int ENERGY_TECH = 1, COMBUSTION = 6, IMPULSE = 7, HYPER_DRIVE = 8, ESPIONAGE = 9, COMPUTER = 10,
            WEAPONS = 14, SHIELDING = 15, ARMOUR = 16;
    static final String[] RESEARCH = {null, "Energy Technology", "Laser Technology", "Ion Technology",
            "Hyperspace Technology", null, "Combustion Drive", "Impulse Drive", "Hyperspace Drive",
            "Espionage Technology", "Computer Technology", "Astrophysics", null, null, "Weapons Technology",
            "Shielding Technology", "Armour Technology"};
    private static final long[][] RESEARCH_COST = {null, {0, 800, 400}, {200, 100, 0}, {1000, 300, 100},
            {0, 4000, 2000}, null, {400, 0, 600}, {2000, 4000, 600}, {10000, 20000, 6000}, {200, 1000, 200},
            {0, 400, 600}, {4000, 8000, 4000}, null, null, {800, 200, 0}, {200, 600, 0}, {1000, 0, 0}};

    static final int[] SHIP_TYPES = {9, 10, 11, 12, 13, 14, 1, 2, 3, 4, 5, 15, 16, 17, 18, 21};
    static final int LIGHT_FIGHTER = 1, COLONY_SHIP = 11, RECYCLER = 12, PROBE = 13, SATELLITE = 14, SHIELD_DOME = 21;
    static final String[] SHIP = new String[22];
    // metal, crystal, deuterium, structure, shield, attack, speed, cargo, fuel, drive research
    private static final long[][] SHIP_STATS = new long[22][];

    private static void ship(int type, String name, long... stats) {
        SHIP[type] = name;
        SHIP_STATS[type] = stats;
    }

    static {
        for (int t = 0; t < SHIP_STATS.length; t++) SHIP_STATS[t] = new long[10];
        ship(1, "Light Fighter", 3000, 1000, 0, 4000, 10, 50, 12500, 50, 20, COMBUSTION);
        ship(2, "Heavy Fighter", 6000, 4000, 0, 10000, 25, 150, 10000, 100, 75, IMPULSE);
        ship(3, "Cruiser", 20000, 7000, 2000, 27000, 50, 400, 15000, 800, 300, IMPULSE);
        ship(4, "Battleship", 45000, 15000, 0, 60000, 200, 1000, 10000, 1500, 500, HYPER_DRIVE);
        ship(5, "Battlecruiser", 30000, 40000, 15000, 70000, 400, 700, 10000, 750, 250, HYPER_DRIVE);
        ship(9, "Small Cargo", 2000, 2000, 0, 4000, 10, 5, 5000, 5000, 10, COMBUSTION);
        ship(10, "Large Cargo", 6000, 6000, 0, 12000, 25, 5, 7500, 25000, 50, COMBUSTION);
        ship(11, "Colony Ship", 10000, 20000, 10000, 30000, 100, 50, 2500, 7500, 1000, IMPULSE);
        ship(12, "Recycler", 10000, 6000, 2000, 16000, 10, 1, 2000, 20000, 300, COMBUSTION);
        ship(13, "Espionage Probe", 0, 1000, 0, 1000, 0, 0, 100000, 5, 1, COMBUSTION);
        ship(14, "Solar Satellite", 0, 2000, 500, 2000, 1, 1, 0, 0, 0, 0);
        ship(15, "Rocket Launcher", 2000, 0, 0, 2000, 20, 80, 0, 0, 0, 0);
        ship(16, "Light Laser", 1500, 500, 0, 2000, 25, 100, 0, 0, 0, 0);
        ship(17, "Heavy Laser", 6000, 2000, 0, 8000, 100, 250, 0, 0, 0, 0);
        ship(18, "Gauss Cannon", 20000, 15000, 2000, 35000, 200, 1100, 0, 0, 0, 0);
        ship(21, "Small Shield Dome", 10000, 10000, 0, 20000, 2000, 1, 0, 0, 0, 0);
    }

    static long[] shipCost(int type) {
        long[] s = SHIP_STATS[type];
        return new long[] {s[0], s[1], s[2]};
    }

    static long structure(int type) {
        return SHIP_STATS[type][3];
    }

    static long shield(int type) {
        return SHIP_STATS[type][4];
    }

    static long attack(int type) {
        return SHIP_STATS[type][5];
    }

    static long baseSpeed(int type) {
        return SHIP_STATS[type][6];
    }

    static long cargo(int type) {
        return SHIP_STATS[type][7];
    }

    static long fuel(int type) {
        return SHIP_STATS[type][8];
    }

    static boolean isDefence(int type) {
        return type >= 15;
    }

    /** Speed with the drive research: combustion +10 %, impulse +20 %, hyperspace drive +30 % a level. */
    static long speed(int type, int[] research) {
        int drive = (int) SHIP_STATS[type][9];
        if (drive == 0) return baseSpeed(type);
        int step = drive == COMBUSTION ? 10 : drive == IMPULSE ? 20 : 30;
        return baseSpeed(type) * (100 + step * research[drive]) / 100;
    }

    static long[] scale(long[] base, double factor, int times) {
        double f = Math.pow(factor, times);
        return new long[] {(long) (base[0] * f), (long) (base[1] * f), (long) (base[2] * f)};
    }

    /** Cost of raising a building from level-1 to level. */
    static long[] buildCost(int type, int level) {
        return scale(BUILD_COST[type], type <= FUSION ? 1.5 : 2, level - 1);
    }

    static double buildTime(long[] cost, int robotics) {
        return Math.max(5, (cost[0] + cost[1]) * 3600.0 / (2500.0 * (1 + robotics)));
    }

    static long[] researchCost(int type, int level) {
        return scale(RESEARCH_COST[type], 2, level - 1);
    }

    static double researchTime(long[] cost, int lab) {
        return Math.max(5, (cost[0] + cost[1]) * 3600.0 / (1000.0 * (1 + lab)));
    }

    static double shipTime(int type, int shipyard) {
        long[] c = shipCost(type);
        return Math.max(1, (c[0] + c[1]) * 3600.0 / (2500.0 * (1 + shipyard)) / 10);
    }

    /** Requirements as {kind (0 building, 1 research), type, level} triples. */
    static int[][] needs(char kind, int type) {
        switch (kind + "" + type) {
            case "b5": return new int[][] {{0, 3, 5}, {1, 1, 3}};
            case "b10": return new int[][] {{0, 9, 2}};
            case "b13": return new int[][] {{0, 9, 1}};
            case "r1": case "r10": case "r6": return new int[][] {{0, 11, 1}};
            case "r2": return new int[][] {{0, 11, 1}, {1, 1, 2}};
            case "r3": return new int[][] {{0, 11, 4}, {1, 2, 5}, {1, 1, 4}};
            case "r4": return new int[][] {{0, 11, 7}, {1, 1, 5}, {1, 15, 5}};
            case "r7": return new int[][] {{0, 11, 2}, {1, 1, 1}};
            case "r8": return new int[][] {{0, 11, 7}, {1, 4, 3}};
            case "r9": return new int[][] {{0, 11, 3}};
            case "r11": return new int[][] {{0, 11, 3}, {1, 9, 4}, {1, 7, 3}};
            case "r14": return new int[][] {{0, 11, 4}};
            case "r15": return new int[][] {{0, 11, 6}, {1, 1, 3}};
            case "r16": return new int[][] {{0, 11, 2}};
            case "s1": return new int[][] {{0, 10, 1}, {1, 6, 1}};
            case "s2": return new int[][] {{0, 10, 3}, {1, 16, 2}, {1, 7, 2}};
            case "s3": return new int[][] {{0, 10, 5}, {1, 7, 4}, {1, 3, 2}};
            case "s4": return new int[][] {{0, 10, 7}, {1, 8, 4}};
            case "s5": return new int[][] {{0, 10, 8}, {1, 4, 5}, {1, 2, 12}, {1, 8, 5}};
            case "s9": return new int[][] {{0, 10, 2}, {1, 6, 2}};
            case "s10": return new int[][] {{0, 10, 4}, {1, 6, 6}};
            case "s11": return new int[][] {{0, 10, 4}, {1, 7, 3}};
            case "s12": return new int[][] {{0, 10, 4}, {1, 6, 6}, {1, 15, 2}};
            case "s13": return new int[][] {{0, 10, 3}, {1, 6, 3}, {1, 9, 2}};
            case "s16": return new int[][] {{0, 10, 2}, {1, 1, 1}, {1, 2, 3}};
            case "s17": return new int[][] {{0, 10, 4}, {1, 1, 3}, {1, 2, 6}};
            case "s18": return new int[][] {{0, 10, 6}, {1, 1, 6}, {1, 14, 3}, {1, 15, 1}};
            case "s21": return new int[][] {{0, 10, 1}, {1, 15, 2}};
            case "s14": case "s15": return new int[][] {{0, 10, 1}};
            default: return new int[0][];
        }
    }

    static double growth(int level) {
        return level * Math.pow(1.1, level);
    }

    /** Energy a mine of this type uses at this level and percentage. */
    static double mineEnergy(int type, int level, int percent) {
        return (type == DEUTERIUM_MINE ? 20 : 10) * growth(level) * percent / 100;
    }

    static double storage(int level) {
        return 10000 + 20000.0 * level;
    }

    /** Fleet flight time in seconds at full speed between two positions. */
    static double flightTime(int[] from, int[] to, long speed) {
        return 10 + 350 * Math.sqrt(10.0 * distance(from, to) / Math.max(1, speed));
    }

    static long distance(int[] a, int[] b) {
        if (a[0] != b[0]) return 20000L * Math.abs(a[0] - b[0]);
        if (a[1] != b[1]) return 2700 + 95L * Math.abs(a[1] - b[1]);
        return 1000 + 5L * Math.abs(a[2] - b[2]);
    }

    static long score(long[] cost) {
        return cost[0] + cost[1] + cost[2];
    }
}
