-- The game's local database, shipped as the raw resource game003 (src/main/res/raw/game003.sqlite3) and read and
-- written by database/GameDataStore. Rebuild the file from the project root with:
--   rm -f src/main/res/raw/game003.sqlite3 && sqlite3 src/main/res/raw/game003.sqlite3 < src/main/sql/game003.sql
--
-- Planet def 1 is the base map of PlanetScene (2048 x 1456 points, origin bottom left). A building stands on the
-- anchor whose index equals its building_position_index. Anchor type 1 is a mine slot: it takes only the building
-- type given as its subtype (metal, crystal, deuterium mine; BuildingSelectActivity offers type == anchor index for
-- anchors 1 to 3). Anchor type 2 is a free slot for any building type from 4 to 13 (subtype 0). Anchors 4 to 7 sit
-- under PlanetScene's fixed guide arrows (solar plant, shipyard, robotics factory, radar: arrow 50 above the anchor);
-- anchor 1 under the metal mine arrow, anchor 2 amid the crystal mine workers of MiningManager. A larger vertex z is
-- drawn later, so it grows as y falls: (1456 - y) / 1456.
-- System def 1 is the planet row of SystemMapScene, in its 480 x 800 layout: positions 1 to 15 are planets (type 1),
-- 16 the explore planet (type 2), 17 to 21 the fixed NPC sites (type 3). The scene sets x from the orbit angle; y is
-- chosen so that no two planets that show at the same scroll angle stand at the same height.
-- Building defs at grade 1 serve every level from 1 up (findBuildingDef steps down to the nearest grade); sprites are
-- assets/building_sprites/<normal_icon_animation_name>, their list icons the drawables named by uikit_icon_name.

PRAGMA user_version = 1;

CREATE TABLE server (server_id INTEGER, server_name TEXT, server_url_root TEXT, busy INTEGER);
CREATE TABLE account (user_id INTEGER, username TEXT, password TEXT, server_id INTEGER, show_welcome INTEGER,
    account_level INTEGER);
CREATE TABLE system_def (system_type INTEGER, system_tile_map_name TEXT, normal_icon_animation_name TEXT,
    highlighted_icon_animation_name TEXT, selected_icon_animation_name TEXT);
CREATE TABLE system_anchor_def (system_type INTEGER, system_anchor_index INTEGER, anchor_x_in_point REAL,
    anchor_y_in_point REAL, anchor_vertex_z REAL, anchor_type INTEGER, anchor_subtype INTEGER,
    min_client_version INTEGER);
CREATE TABLE planet_def (planet_type INTEGER, planet_tile_map_name TEXT);
CREATE TABLE planet_icon_def (planet_type INTEGER, icon_type INTEGER, normal_icon_animation_name TEXT,
    highlighted_icon_animation_name TEXT, selected_icon_animation_name TEXT);
CREATE TABLE planet_anchor_def (planet_type INTEGER, planet_anchor_index INTEGER, anchor_x_in_point REAL,
    anchor_y_in_point REAL, anchor_vertex_z REAL, anchor_type INTEGER, anchor_subtype INTEGER,
    min_client_version INTEGER);
CREATE TABLE planet_building_def (planet_type INTEGER, building_type INTEGER, building_grade INTEGER,
    building_direction INTEGER, anchor_type INTEGER, anchor_subtype INTEGER, uikit_icon_name TEXT,
    normal_icon_animation_name TEXT, highlighted_icon_animation_name TEXT, selected_icon_animation_name TEXT,
    building_name TEXT, building_desc TEXT, create_sort INTEGER);
CREATE TABLE mail (mail_id INTEGER, mail_type INTEGER, from_user_id INTEGER, read INTEGER, create_at REAL,
    from_user_name TEXT, from_alliance_name TEXT, to_user_name TEXT, subject TEXT, content TEXT, create_at_str TEXT);
-- insertOrder sets only the first six columns; loadOpenOrders asks for is_closed = 0 and reads create_date.
CREATE TABLE order_info (order_id TEXT, item_id TEXT, user_name TEXT, product_channel INTEGER, item_name TEXT,
    serial_num TEXT, is_closed INTEGER DEFAULT 0, close_date TEXT, is_succeeded INTEGER DEFAULT 0,
    create_date TEXT DEFAULT CURRENT_TIMESTAMP);

INSERT INTO planet_def VALUES (1, 'building_map');

INSERT INTO planet_icon_def VALUES
    (1, 1, 'planet_icon_1.png', 'planet_icon_1.png', 'planet_icon_1.png'),
    (1, 2, 'planet_icon_2.png', 'planet_icon_2.png', 'planet_icon_2.png'),
    (1, 3, 'planet_icon_3.png', 'planet_icon_3.png', 'planet_icon_3.png'),
    (1, 4, 'planet_icon_4.png', 'planet_icon_4.png', 'planet_icon_4.png'),
    (1, 5, 'planet_icon_5.png', 'planet_icon_5.png', 'planet_icon_5.png'),
    (1, 6, 'planet_icon_6.png', 'planet_icon_6.png', 'planet_icon_6.png'),
    (1, 7, 'planet_icon_7.png', 'planet_icon_7.png', 'planet_icon_7.png'),
    (1, 8, 'planet_icon_8.png', 'planet_icon_8.png', 'planet_icon_8.png'),
    (1, 9, 'planet_icon_9.png', 'planet_icon_9.png', 'planet_icon_9.png'),
    (1, 11, 'planet_icon_11.png', 'planet_icon_11.png', 'planet_icon_11.png');

INSERT INTO planet_anchor_def VALUES
    (1, 1, 305, 1022, 0.298, 1, 1, 0),
    (1, 2, 265, 245, 0.832, 1, 2, 0),
    (1, 3, 700, 1210, 0.169, 1, 3, 0),
    (1, 4, 485, 730, 0.499, 2, 0, 0),
    (1, 5, 1335, 455, 0.688, 2, 0, 0),
    (1, 6, 1840, 600, 0.588, 2, 0, 0),
    (1, 7, 1900, 850, 0.416, 2, 0, 0),
    (1, 8, 900, 880, 0.396, 2, 0, 0),
    (1, 9, 1150, 1180, 0.190, 2, 0, 0),
    (1, 10, 1560, 1220, 0.162, 2, 0, 0),
    (1, 11, 1300, 760, 0.478, 2, 0, 0),
    (1, 12, 930, 430, 0.705, 2, 0, 0),
    (1, 13, 1640, 960, 0.341, 2, 0, 0);

INSERT INTO planet_building_def VALUES
    (1, 1, 1, 0, 1, 1, 'building_metal_mine', 'metal_mine_1.png', 'metal_mine_1.png', 'metal_mine_1.png',
        'Metal Mine', 'Mines metal.', 1),
    (1, 2, 1, 0, 1, 2, 'building_crystal_mine', 'crystal_mine_1.png', 'crystal_mine_1.png', 'crystal_mine_1.png',
        'Crystal Mine', 'Mines crystal.', 2),
    (1, 3, 1, 0, 1, 3, 'building_deuterium_mine', 'deuterium_mine_1.png', 'deuterium_mine_1.png',
        'deuterium_mine_1.png', 'Deuterium Mine', 'Extracts deuterium.', 3),
    (1, 4, 1, 0, 2, 0, 'building_solar_plant', 'solar_plant_1.png', 'solar_plant_1.png', 'solar_plant_1.png',
        'Solar Plant', 'Makes energy from sunlight.', 4),
    (1, 5, 1, 0, 2, 0, 'building_fusion_reactor', 'fusion_reactor_1.png', 'fusion_reactor_1.png',
        'fusion_reactor_1.png', 'Fusion Reactor', 'Makes energy from deuterium.', 5),
    (1, 6, 1, 0, 2, 0, 'building_metal_storage', 'metal_storage_1.png', 'metal_storage_1.png', 'metal_storage_1.png',
        'Metal Storage', 'Stores metal.', 6),
    (1, 7, 1, 0, 2, 0, 'building_crystal_storage', 'crystal_storage_1.png', 'crystal_storage_1.png',
        'crystal_storage_1.png', 'Crystal Storage', 'Stores crystal.', 7),
    (1, 8, 1, 0, 2, 0, 'building_deuterium_storage', 'deuterium_storage_1.png', 'deuterium_storage_1.png',
        'deuterium_storage_1.png', 'Deuterium Storage', 'Stores deuterium.', 8),
    (1, 9, 1, 0, 2, 0, 'building_robotics_factory', 'robotics_factory_1.png', 'robotics_factory_1.png',
        'robotics_factory_1.png', 'Robotics Factory', 'Speeds up building.', 9),
    (1, 10, 1, 0, 2, 0, 'building_shipyard', 'shipyard_1.png', 'shipyard_1.png', 'shipyard_1.png',
        'Shipyard', 'Builds ships and defences.', 10),
    (1, 11, 1, 0, 2, 0, 'building_research_lab', 'research_lab_1.png', 'research_lab_1.png', 'research_lab_1.png',
        'Research Lab', 'Researches technologies.', 11),
    (1, 12, 1, 0, 2, 0, 'building_alliance_depot', 'alliance_depot_1.png', 'alliance_depot_1.png',
        'alliance_depot_1.png', 'Alliance Depot', 'Serves the alliance.', 12),
    (1, 13, 1, 0, 2, 0, 'building_radar_center', 'radar_center_1.png', 'radar_center_1.png', 'radar_center_1.png',
        'Radar Center', 'Spots incoming fleets.', 13);

INSERT INTO system_def VALUES (1, 'galaxybackground.tmx', 'galaxy_nebula1.png', 'galaxy_nebula1.png',
    'galaxy_nebula1.png');

INSERT INTO system_anchor_def VALUES
    (1, 1, 240, 640, 0, 1, 0, 0),
    (1, 2, 240, 192, 0, 1, 0, 0),
    (1, 3, 240, 448, 0, 1, 0, 0),
    (1, 4, 240, 640, 0, 1, 0, 0),
    (1, 5, 240, 640, 0, 1, 0, 0),
    (1, 6, 240, 320, 0, 1, 0, 0),
    (1, 7, 240, 576, 0, 1, 0, 0),
    (1, 8, 240, 192, 0, 1, 0, 0),
    (1, 9, 240, 448, 0, 1, 0, 0),
    (1, 10, 240, 384, 0, 1, 0, 0),
    (1, 11, 240, 640, 0, 1, 0, 0),
    (1, 12, 240, 192, 0, 1, 0, 0),
    (1, 13, 240, 512, 0, 1, 0, 0),
    (1, 14, 240, 448, 0, 1, 0, 0),
    (1, 15, 240, 640, 0, 1, 0, 0),
    (1, 16, 240, 320, 0, 2, 0, 0),
    (1, 17, 240, 192, 0, 3, 0, 0),
    (1, 18, 240, 512, 0, 3, 0, 0),
    (1, 19, 240, 320, 0, 3, 0, 0),
    (1, 20, 240, 320, 0, 3, 0, 0),
    (1, 21, 240, 576, 0, 3, 0, 0);
