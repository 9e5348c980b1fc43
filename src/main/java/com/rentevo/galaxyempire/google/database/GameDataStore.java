/*
 * Keeps the game's local SQLite data in one lazily built singleton: saved servers and accounts,
 * read-only game definitions for star systems and planets, stored mail and payment orders.
 * Building the instance opens the database, loads the server map and the first stored account
 * right away, then loads all definition tables on a background thread, so isLoaded stays false
 * until that pass ends. The definition loaders must run in a fixed order, because anchor, icon and
 * building rows are attached to system and planet definitions that an earlier loader has already
 * put into the in-memory maps. Account and order methods read and write rows directly, and most
 * write failures from SQLite are swallowed or only printed.
 */
package com.rentevo.galaxyempire.google.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.SparseArray;

import com.rentevo.galaxyempire.google.device.MailType;
import com.rentevo.galaxyempire.google.device.SlotState;
import com.rentevo.galaxyempire.google.device.StoreChannel;
import com.rentevo.galaxyempire.google.model.Account;
import com.rentevo.galaxyempire.google.model.Mail;
import com.rentevo.galaxyempire.google.model.PaymentOrder;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.galaxy.GalaxyPlanetInfo;
import com.rentevo.galaxyempire.google.galaxy.SystemDetail;
import com.rentevo.galaxyempire.google.planet.BuildingDef;
import com.rentevo.galaxyempire.google.planet.PlanetAnchorDef;
import com.rentevo.galaxyempire.google.planet.PlanetDef;
import com.rentevo.galaxyempire.google.planet.PlanetIconDef;
import com.rentevo.galaxyempire.google.utils.dispatch.MethodInvoker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class GameDataStore
{

    /**
     * Shared instance; reset() clears it so the next getInstance() builds and reloads everything
     * from scratch.
     */
    private static GameDataStore instance = null;
    /**
     * First row of the account table, with its server attached when a matching server row exists;
     * null when the table is empty.
     */
    private Account currentAccount;
    /**
     * Writable handle from GameDbHelper; every method checks it for null (except closeOrder) and
     * does nothing or returns empty results when it is null.
     */
    private SQLiteDatabase database;
    /**
     * Becomes true only at the end of loadGameData, which runs in the background, so callers can
     * poll isLoaded() before using the definition lookups.
     */
    private boolean loaded;
    public boolean enabled;
    /**
     * Server objects keyed by server name, so two rows with the same name leave only the last one
     * read.
     */
    private HashMap servers;
    /**
     * PlanetDef objects keyed by planet type; anchors and buildings are attached to these entries
     * as they load.
     */
    private SparseArray planetDefs;
    /**
     * PlanetIconDef objects keyed by icon type; the row's planet type only decides whether the
     * icon is kept.
     */
    private SparseArray planetIcons;
    /**
     * SystemDetail objects keyed by system type; system anchors are attached to these entries.
     */
    private SparseArray systemDefs;

    /**
     * The maps must exist before initialize() runs, because loadServers() and the later loaders
     * fill them.
     */
    private GameDataStore()
    {
        loaded = false;
        enabled = true;
        servers = new HashMap();
        planetDefs = new SparseArray();
        planetIcons = new SparseArray();
        systemDefs = new SparseArray();
        initialize();
    }

    /**
     * Double-checked creation: the unlocked check avoids locking once the instance exists, and the
     * second check under the lock keeps two threads from both building one.
     */
    public static GameDataStore getInstance()
    {
        if (instance == null)
            synchronized(GameDataStore.class)
            {
                if (instance == null)
                    instance = new GameDataStore();
            }
        return instance;
    }

    /**
     * Fetches the writable handle again from the shared helper, replacing whatever handle this
     * store held.
     */
    public void openDatabase()
    {
        database = GameDbHelper.getInstance().getWritableDatabase();
    }

    private void initialize()
    {
        database = GameDbHelper.getInstance().getWritableDatabase();
        // Servers and the current account load on the calling thread, so they are ready as soon as
        // the constructor returns.
        loadServers();
        loadCurrentAccount();
        // The method is given by its name as a string, so renaming loadGameData breaks this
        // background call without any compile error.
        MethodInvoker.invokeInBackground(this, "loadGameData");
    }

    /**
     * Order matters: system anchors need the system definitions, and planet icons, anchors and
     * buildings need the planet definitions, already in their maps; rows whose parent definition
     * is missing are skipped.
     */
    public void loadGameData()
    {
        Log.d("Debug", "************Load game data begin************");
        loadSystemDefs();
        loadSystemAnchors();
        loadPlanetDefs();
        loadPlanetIcons();
        loadPlanetAnchors();
        loadPlanetBuildings();
        loadPlaceholder();
        loaded = true;
        Log.d("Debug", "************Load game data end************");
    }

    private void loadServers()
    {
        // The map is cleared first so a reload after replaceServers holds only the rows now in the
        // table.
        servers.clear();
        if (database != null)
        {
            Cursor cursor = database.rawQuery("SELECT * FROM server", null);
            do
            {
                if (!cursor.moveToNext())
                    break;
                Server server = new Server();
                server.setServerId(cursor.getLong(cursor.getColumnIndex("server_id")));
                server.setServerName(cursor.getString(cursor.getColumnIndex("server_name")));
                server.setRootUrl(cursor.getString(cursor.getColumnIndex("server_url_root")));
                // The stored integer code is turned back into a SlotState; replaceServers and
                // saveServer write null states as 0.
                server.setBusy(SlotState.fromCode(cursor.getInt(cursor.getColumnIndex("busy"))));
                servers.put(server.getServerName(), server);
            } while (true);
            cursor.close();
        }
    }

    /**
     * Replaces the whole server table with the given list, then rebuilds the in-memory map from
     * the table. An empty list or a null database leaves both untouched. A SQLException ends the
     * method silently at whatever row it reached.
     */
    public void replaceServers(ArrayList arraylist)
    {
        try
        {
            if (database != null && arraylist.size() > 0)
            {
                // The always-true condition deletes every row, so only servers in the list remain
                // afterwards.
                database.execSQL("Delete from server where 1=1");
                for (int i = 0; i < arraylist.size(); i++)
                {
                    Server server = (Server)arraylist.get(i);
                    database.execSQL("INSERT INTO server (server_id, server_name, server_url_root, busy) values (?,?,?,?)", new String[] {
                        String.valueOf(server.getServerId()), server.getServerName(), server.getRootUrl(), String.valueOf(server.getBusy() != null ? server.getBusy().getCode() : 0)
                    });
                }

                // The map is reloaded from the table instead of from the list, so it reflects what
                // SQLite actually stored.
                loadServers();
            }
        }
        catch (SQLException sqlexception) { }
    }

    /**
     * Builds one Account for each account row and runs a second query per account to attach its
     * server; an account whose server_id has no server row keeps a null server but still has its
     * serverId.
     */
    public ArrayList loadAccounts()
    {
        ArrayList arraylist = new ArrayList();
        if (database != null)
        {
            // A closed handle is replaced with a fresh writable one before querying.
            if (!database.isOpen())
                database = GameDbHelper.getInstance().getWritableDatabase();
            Cursor cursor = database.rawQuery("SELECT * FROM account", new String[0]);
            do
            {
                if (!cursor.moveToNext())
                    break;
                Account account = new Account();
                account.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
                account.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                account.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                long serverId = cursor.getLong(cursor.getColumnIndex("server_id"));
                account.setServerId(serverId);
                // show_welcome is stored as an integer; any nonzero value reads as true.
                account.setShowWelcome(cursor.getInt(cursor.getColumnIndex("show_welcome")) != 0);
                account.setAccountLevel(cursor.getInt(cursor.getColumnIndex("account_level")));
                Cursor cursor1 = database.rawQuery("SELECT * FROM server where server_id=?", new String[] {
                    String.valueOf(serverId)
                });
                if (cursor1.moveToNext())
                {
                    Server server = new Server();
                    server.setServerId(cursor1.getLong(cursor1.getColumnIndex("server_id")));
                    server.setServerName(cursor1.getString(cursor1.getColumnIndex("server_name")));
                    server.setRootUrl(cursor1.getString(cursor1.getColumnIndex("server_url_root")));
                    server.setBusy(SlotState.fromCode(cursor1.getInt(cursor1.getColumnIndex("busy"))));
                    account.setServer(server);
                }
                cursor1.close();
                arraylist.add(account);
            } while (true);
            cursor.close();
        }
        return arraylist;
    }

    /**
     * Accounts of level 0 are matched by username and server, other levels by user id, level and
     * server. In both cases the attached server's id is used when present, otherwise the account's
     * own serverId. A SQLException is ignored.
     */
    public void deleteAccount(Account account)
    {
        try
        {
            if (account != null && database != null)
            {
                if (account.getAccountLevel() == 0)
                {
                    if (account.getServer() != null)
                        database.execSQL("Delete from account where username=? and server_id=?", new String[] {
                            account.getUsername(), String.valueOf(account.getServer().getServerId())
                        });
                    else
                        database.execSQL("Delete from account where username=? and server_id=?", new String[] {
                            account.getUsername(), String.valueOf(account.getServerId())
                        });
                }
                else if (account.getServer() != null)
                {
                    database.execSQL("delete from account where user_id = ? and account_level = ? and server_id = ?", new String[] {
                        String.valueOf(account.getUserId()), String.valueOf(account.getAccountLevel()), String.valueOf(account.getServer().getServerId())
                    });
                }
                else
                {
                    database.execSQL("delete from account where user_id = ? and account_level = ? and server_id = ?", new String[] {
                        String.valueOf(account.getUserId()), String.valueOf(account.getAccountLevel()), String.valueOf(account.getServerId())
                    });
                }
            }
        }
        catch (SQLException sqlexception) { }
    }

    /**
     * Saves by checking whether a matching row exists, then updating it or inserting a new one,
     * and finally replacing the account's server row. The match key follows deleteAccount: user id
     * and server for nonzero levels, username and server for level 0.
     */
    public void saveAccount(Account account)
    {
        if (account != null)
        {
            try
            {
                if (database != null)
                {
                    // This branch reads getServer().getServerId() directly, so it expects an
                    // account with a server attached.
                    if (account.getAccountLevel() != 0)
                    {
                        if (!database.isOpen())
                            database = GameDbHelper.getInstance().getWritableDatabase();
                        Cursor cursor = database.rawQuery("SELECT * FROM account WHERE user_id = ? and server_id = ?", new String[] {
                            String.valueOf(account.getUserId()), String.valueOf(account.getServer().getServerId())
                        });
                        boolean flag = cursor.moveToNext();
                        cursor.close();
                        if (flag)
                        {
                            // An update stores show_welcome as 1 and the object is set to match,
                            // while a fresh insert below stores 0; a second save of the same
                            // account therefore flips the flag to true.
                            database.execSQL("UPDATE account SET username=? , password=? , show_welcome=? , account_level=? WHERE user_id = ? and server_id = ?", new String[] {
                                account.getUsername(), account.getPassword() != null ? account.getPassword() : "", "1", String.valueOf(account.getAccountLevel()), String.valueOf(account.getUserId()), String.valueOf(account.getServer().getServerId())
                            });
                            account.setShowWelcome(true);
                        }
                        else
                        {
                            database.execSQL("INSERT INTO account (user_id, username, password, server_id, show_welcome, account_level) values (?,?,?,?,?,?)", new String[] {
                                String.valueOf(account.getUserId()), account.getUsername(), account.getPassword() != null ? account.getPassword() : "", String.valueOf(account.getServer().getServerId()), "0", String.valueOf(account.getAccountLevel())
                            });
                            account.setShowWelcome(false);
                        }
                        saveServer(account.getServer());
                    }
                    else
                    {
                        // Level 0 accounts may lack a server object, so the id falls back to the
                        // account's own serverId, e.g. server null and serverId 7 gives 7.
                        long serverId = account.getServer() != null ? account.getServer().getServerId() : account.getServerId();
                        Cursor cursor = database.rawQuery("SELECT * FROM account WHERE username = ? and server_id = ?", new String[] {
                            account.getUsername(), String.valueOf(serverId)
                        });
                        boolean flag = cursor.moveToNext();
                        cursor.close();
                        if (flag)
                        {
                            database.execSQL("UPDATE account SET password=?, show_welcome=?, account_level=? WHERE username=? and server_id=?", new String[] {
                                account.getPassword() != null ? account.getPassword() : "", "1", String.valueOf(account.getAccountLevel()), account.getUsername(), String.valueOf(serverId)
                            });
                            account.setShowWelcome(true);
                        }
                        else
                        {
                            database.execSQL("INSERT INTO account (user_id, username, password, server_id, show_welcome, account_level) values (?,?,?,?,?,?)", new String[] {
                                String.valueOf(account.getUserId()), account.getUsername(), account.getPassword() != null ? account.getPassword() : "", String.valueOf(serverId), "0", String.valueOf(account.getAccountLevel())
                            });
                            account.setShowWelcome(false);
                        }
                        // saveServer returns without writing when the account has no server
                        // object.
                        saveServer(account.getServer());
                    }
                }
            }
            catch (SQLException sqlexception) { }
        }
    }

    /**
     * Writes every entry of the list from BuildingEffects.getPendingEvents() as a server row,
     * casting each entry to Server; a null or empty list writes nothing.
     */
    public void saveServers()
    {
        ArrayList arraylist = BuildingEffects.getInstance().getPendingEvents();
        if (arraylist != null && arraylist.size() > 0)
        {
            for (int i = 0; i < arraylist.size(); i++)
                saveServer((Server)arraylist.get(i));

        }
    }

    /**
     * Replaces one server row by deleting any row with the same id and inserting the current
     * values, which works whether or not the row existed. Null server or database does nothing,
     * and a SQLException is ignored.
     */
    private void saveServer(Server server)
    {
        try
        {
            if (database != null && server != null)
            {
                database.execSQL("DELETE from server WHERE server_id = ?", new String[] {
                    String.valueOf(server.getServerId())
                });
                database.execSQL("INSERT INTO server (server_id, server_name, server_url_root, busy) values (?,?,?,?)", new String[] {
                    String.valueOf(server.getServerId()), server.getServerName(), server.getRootUrl(), String.valueOf(server.getBusy() != null ? server.getBusy().getCode() : 0)
                });
            }
        }
        catch (SQLException sqlexception) { }
    }

    /**
     * Only the first row returned is used; any other accounts are ignored here. The account cursor
     * is closed before the server query opens, and the else branch closes it when there are no
     * rows.
     */
    private void loadCurrentAccount()
    {
        if (database != null)
        {
            if (currentAccount != null)
                currentAccount = null;
            Cursor cursor = database.rawQuery("SELECT * FROM account", null);
            if (cursor.moveToNext())
            {
                currentAccount = new Account();
                currentAccount.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
                currentAccount.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                currentAccount.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                long serverId = cursor.getLong(cursor.getColumnIndex("server_id"));
                currentAccount.setShowWelcome(cursor.getInt(cursor.getColumnIndex("show_welcome")) != 0);
                currentAccount.setAccountLevel(cursor.getInt(cursor.getColumnIndex("account_level")));
                cursor.close();
                Cursor cursor1 = database.rawQuery("SELECT * FROM server where server_id=?", new String[] {
                    String.valueOf(serverId)
                });
                if (cursor1.moveToNext())
                {
                    Server server = new Server();
                    server.setServerId(cursor1.getLong(cursor1.getColumnIndex("server_id")));
                    server.setServerName(cursor1.getString(cursor1.getColumnIndex("server_name")));
                    server.setRootUrl(cursor1.getString(cursor1.getColumnIndex("server_url_root")));
                    server.setBusy(SlotState.fromCode(cursor1.getInt(cursor1.getColumnIndex("busy"))));
                    currentAccount.setServer(server);
                }
                cursor1.close();
            }
            else
            {
                cursor.close();
            }
        }
    }

    /**
     * Clears and refills systemDefs; it must run before loadSystemAnchors, which looks entries up
     * here.
     */
    private void loadSystemDefs()
    {
        systemDefs.clear();
        if (database != null)
        {
            Cursor cursor = database.rawQuery("SELECT * FROM system_def", null);
            do
            {
                if (!cursor.moveToNext())
                    break;
                SystemDetail systemdetail = new SystemDetail();
                systemdetail.setType(cursor.getInt(cursor.getColumnIndex("system_type")));
                systemdetail.setTitle(cursor.getString(cursor.getColumnIndex("system_tile_map_name")));
                systemdetail.setSubtitle(cursor.getString(cursor.getColumnIndex("normal_icon_animation_name")));
                systemdetail.setSummary(cursor.getString(cursor.getColumnIndex("highlighted_icon_animation_name")));
                systemdetail.setFooter(cursor.getString(cursor.getColumnIndex("selected_icon_animation_name")));
                systemDefs.put(systemdetail.getType(), systemdetail);
            } while (true);
            cursor.close();
        }
    }

    /**
     * Each anchor row is attached to its system definition under its anchor index; rows whose
     * system type has no definition are dropped, and the map is not cleared, so a repeated call
     * attaches rows again.
     */
    private void loadSystemAnchors()
    {
        if (database != null)
        {
            Cursor cursor = database.rawQuery("SELECT * FROM system_anchor_def", null);
            do
            {
                if (!cursor.moveToNext())
                    break;
                GalaxyPlanetInfo galaxyplanetinfo = new GalaxyPlanetInfo();
                galaxyplanetinfo.setSystemType(cursor.getInt(cursor.getColumnIndex("system_type")));
                galaxyplanetinfo.setAnchorIndex(cursor.getInt(cursor.getColumnIndex("system_anchor_index")));
                galaxyplanetinfo.setAnchorX(cursor.getFloat(cursor.getColumnIndex("anchor_x_in_point")));
                galaxyplanetinfo.setAnchorY(cursor.getFloat(cursor.getColumnIndex("anchor_y_in_point")));
                galaxyplanetinfo.setVertexZ(cursor.getFloat(cursor.getColumnIndex("anchor_vertex_z")));
                galaxyplanetinfo.setAnchorType(cursor.getInt(cursor.getColumnIndex("anchor_type")));
                galaxyplanetinfo.setAnchorSubtype(cursor.getInt(cursor.getColumnIndex("anchor_subtype")));
                galaxyplanetinfo.setMinClientVersion(cursor.getInt(cursor.getColumnIndex("min_client_version")));
                SystemDetail systemdetail = getSystemDef(galaxyplanetinfo.getSystemType());
                if (systemdetail != null)
                    systemdetail.putEntry(galaxyplanetinfo.getAnchorIndex(), galaxyplanetinfo);
            } while (true);
            cursor.close();
        }
    }

    /**
     * Returns null for a system type with no loaded definition, including every type until the
     * background load has run.
     */
    public SystemDetail getSystemDef(int i)
    {
        return (SystemDetail)systemDefs.get(i);
    }

    /**
     * Clears and refills planetDefs; icons, anchors and buildings all depend on it and load
     * afterwards.
     */
    private void loadPlanetDefs()
    {
        planetDefs.clear();
        if (database != null)
        {
            Cursor cursor = database.rawQuery("SELECT * FROM planet_def", null);
            do
            {
                if (!cursor.moveToNext())
                    break;
                PlanetDef planetdef = new PlanetDef();
                planetdef.setPlanetType(cursor.getInt(cursor.getColumnIndex("planet_type")));
                planetdef.setPlanetTileMapName(cursor.getString(cursor.getColumnIndex("planet_tile_map_name")));
                planetDefs.put(planetdef.getPlanetType(), planetdef);
            } while (true);
            cursor.close();
        }
    }

    private void loadPlanetIcons()
    {
        if (database != null)
        {
            Cursor cursor = database.rawQuery("SELECT * FROM planet_icon_def", null);
            do
            {
                if (!cursor.moveToNext())
                    break;
                PlanetIconDef planeticondef = new PlanetIconDef();
                // The planet_type column is stored as the icon index and only used to check that a
                // planet definition exists; the map key is the icon type.
                planeticondef.setIconIndex(cursor.getInt(cursor.getColumnIndex("planet_type")));
                planeticondef.setIconType(cursor.getInt(cursor.getColumnIndex("icon_type")));
                planeticondef.setIconAnimationName(cursor.getString(cursor.getColumnIndex("normal_icon_animation_name")));
                planeticondef.setHighlightedAnimationName(cursor.getString(cursor.getColumnIndex("highlighted_icon_animation_name")));
                planeticondef.setSelectedAnimationName(cursor.getString(cursor.getColumnIndex("selected_icon_animation_name")));
                if (getPlanetDef(planeticondef.getIconIndex()) != null)
                    planetIcons.put(planeticondef.getIconType(), planeticondef);
            } while (true);
            cursor.close();
        }
    }

    /**
     * Attaches each anchor row to its planet definition under its anchor index; rows for an
     * unknown planet type are dropped.
     */
    private void loadPlanetAnchors()
    {
        if (database != null)
        {
            Cursor cursor = database.rawQuery("SELECT * FROM planet_anchor_def", null);
            do
            {
                if (!cursor.moveToNext())
                    break;
                PlanetAnchorDef planetanchordef = new PlanetAnchorDef();
                planetanchordef.setPlanetType(cursor.getInt(cursor.getColumnIndex("planet_type")));
                planetanchordef.setPlanetAnchorIndex(cursor.getInt(cursor.getColumnIndex("planet_anchor_index")));
                planetanchordef.setAnchorX(cursor.getFloat(cursor.getColumnIndex("anchor_x_in_point")));
                planetanchordef.setAnchorY(cursor.getFloat(cursor.getColumnIndex("anchor_y_in_point")));
                planetanchordef.setAnchorVertexZ(cursor.getFloat(cursor.getColumnIndex("anchor_vertex_z")));
                planetanchordef.setAnchorType(cursor.getInt(cursor.getColumnIndex("anchor_type")));
                planetanchordef.setAnchorSubtype(cursor.getInt(cursor.getColumnIndex("anchor_subtype")));
                planetanchordef.setMinClientVersion(cursor.getInt(cursor.getColumnIndex("min_client_version")));
                PlanetDef planetdef = (PlanetDef)planetDefs.get(planetanchordef.getPlanetType());
                if (planetdef != null)
                    planetdef.addPlanetAnchorDef(planetanchordef, planetanchordef.getPlanetAnchorIndex());
            } while (true);
            cursor.close();
        }
    }

    /**
     * Attaches each building row to its planet definition keyed by building type and grade; rows
     * for an unknown planet type are dropped.
     */
    private void loadPlanetBuildings()
    {
        if (database != null)
        {
            Cursor cursor = database.rawQuery("SELECT * FROM planet_building_def", null);
            do
            {
                if (!cursor.moveToNext())
                    break;
                BuildingDef buildingdef = new BuildingDef();
                buildingdef.setPlanetType(cursor.getInt(cursor.getColumnIndex("planet_type")));
                buildingdef.setBuildingType(cursor.getInt(cursor.getColumnIndex("building_type")));
                buildingdef.setBuildingGrade(cursor.getInt(cursor.getColumnIndex("building_grade")));
                buildingdef.setBuildingDirection(cursor.getInt(cursor.getColumnIndex("building_direction")));
                buildingdef.setAnchorType(cursor.getInt(cursor.getColumnIndex("anchor_type")));
                buildingdef.setAnchorSubtype(cursor.getInt(cursor.getColumnIndex("anchor_subtype")));
                buildingdef.setUikitIconName(cursor.getString(cursor.getColumnIndex("uikit_icon_name")));
                buildingdef.setNormalIconAnimationName(cursor.getString(cursor.getColumnIndex("normal_icon_animation_name")));
                buildingdef.setHighlightedIconAnimationName(cursor.getString(cursor.getColumnIndex("highlighted_icon_animation_name")));
                buildingdef.setSelectedIconAnimationName(cursor.getString(cursor.getColumnIndex("selected_icon_animation_name")));
                buildingdef.setBuildingName(cursor.getString(cursor.getColumnIndex("building_name")));
                buildingdef.setBuildingDesc(cursor.getString(cursor.getColumnIndex("building_desc")));
                buildingdef.setCreateSort(cursor.getInt(cursor.getColumnIndex("create_sort")));
                PlanetDef planetdef = (PlanetDef)planetDefs.get(buildingdef.getPlanetType());
                if (planetdef != null)
                    planetdef.addBuildingDef(buildingdef, buildingdef.getBuildingType(), buildingdef.getBuildingGrade());
            } while (true);
            cursor.close();
        }
    }

    private void loadPlaceholder()
    {
    }

    /**
     * Null text fields are written as empty strings, the read flag as 1 or 0 and the creation time
     * as a double. Synchronized with the other writers on this instance, and SQL errors are only
     * printed.
     */
    public synchronized void insertMail(Mail mail)
    {
        try
        {
            if (database != null)
                database.execSQL("insert into mail(mail_id, mail_type, from_user_id, read, create_at, from_user_name, from_alliance_name, to_user_name, subject, content, create_at_str) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);", new Object[] {
                    Long.valueOf(mail.getId()), Integer.valueOf(mail.getMessageType().getValue()), Long.valueOf(mail.getFromUserId()), Integer.valueOf(mail.isRead() ? 1 : 0), Double.valueOf(mail.getCreatedAt()), mail.getFrom() != null ? mail.getFrom() : "", mail.getFromAllianceName() != null ? mail.getFromAllianceName() : "", mail.getTo() != null ? mail.getTo() : "", mail.getSubject() != null ? mail.getSubject() : "", mail.getBody() != null ? mail.getBody() : "", mail.getFormattedDate() != null ? mail.getFormattedDate() : ""
                });
        }
        catch (SQLException sqlexception)
        {
            sqlexception.printStackTrace();
        }
    }

    /**
     * Removes the row with this mail id; an id with no row changes nothing.
     */
    public synchronized void deleteMail(long mailId)
    {
        try
        {
            if (database != null)
                database.execSQL("delete from mail where mail_id = ?", new Object[] {
                    Long.valueOf(mailId)
                });
        }
        catch (SQLException sqlexception)
        {
            sqlexception.printStackTrace();
        }
    }

    /**
     * Counts matching rows and returns true for any count above zero; a null database gives false.
     */
    public boolean hasMail(long mailId)
    {
        boolean found = false;
        if (database != null)
        {
            Cursor cursor = database.rawQuery("SELECT count(*) FROM mail where mail_id = ?", new String[] {
                Long.toString(mailId)
            });
            if (cursor.moveToFirst() && cursor.getInt(0) > 0)
                found = true;
            cursor.close();
        }
        return found;
    }

    /**
     * Builds a Mail for each row in table order; read is true only when the stored value is
     * exactly 1, the value insertMail writes.
     */
    public ArrayList loadMails()
    {
        ArrayList mails = new ArrayList();
        if (database != null)
        {
            Cursor cursor = database.rawQuery("SELECT * FROM mail", null);
            do
            {
                if (!cursor.moveToNext())
                    break;
                Mail mail = new Mail();
                mail.setId(cursor.getLong(cursor.getColumnIndex("mail_id")));
                mail.setMessageType(MailType.fromValue(cursor.getInt(cursor.getColumnIndex("mail_type"))));
                mail.setFromUserId(cursor.getLong(cursor.getColumnIndex("from_user_id")));
                mail.setRead(cursor.getInt(cursor.getColumnIndex("read")) == 1);
                mail.setCreatedAt(cursor.getDouble(cursor.getColumnIndex("create_at")));
                mail.setFrom(cursor.getString(cursor.getColumnIndex("from_user_name")));
                mail.setFromAllianceName(cursor.getString(cursor.getColumnIndex("from_alliance_name")));
                mail.setTo(cursor.getString(cursor.getColumnIndex("to_user_name")));
                mail.setSubject(cursor.getString(cursor.getColumnIndex("subject")));
                mail.setBody(cursor.getString(cursor.getColumnIndex("content")));
                mail.setFormattedDate(cursor.getString(cursor.getColumnIndex("create_at_str")));
                mails.add(mail);
            } while (true);
            cursor.close();
        }
        return mails;
    }

    /**
     * Same count check as hasMail, matched on the order id string.
     */
    public boolean hasOrder(String orderId)
    {
        boolean found = false;
        if (database != null)
        {
            Cursor cursor = database.rawQuery("SELECT count(*) FROM order_info where order_id = ?", new String[] {
                orderId
            });
            if (cursor.moveToFirst() && cursor.getInt(0) > 0)
                found = true;
            cursor.close();
        }
        return found;
    }

    /**
     * Stores the order's payload in the item_id column and the channel as its integer code. Other
     * columns, such as is_closed, keep their table defaults.
     */
    public synchronized void insertOrder(PaymentOrder order)
    {
        try
        {
            if (database != null)
                database.execSQL("INSERT INTO order_info(order_id, item_id, user_name, product_channel, item_name, serial_num) VALUES(?, ?, ?, ?, ?, ?);", new Object[] {
                    order.getOrderId(), order.getPayload(), order.getUserName(), Integer.valueOf(order.getProductChannel().getCode()), order.getItemName(), order.getSerialNumber()
                });
        }
        catch (SQLException sqlexception)
        {
            sqlexception.printStackTrace();
        }
    }

    /**
     * Marks the order closed with the current local time and the success flag, but only when the
     * row's user_name matches the username of the current game context.
     */
    public synchronized void closeOrder(String orderId, boolean succeeded)
    {
        try
        {
            database.execSQL("UPDATE order_info SET is_closed=1 , close_date=? , is_succeeded=? WHERE user_name = ? and order_id = ?", new Object[] {
                (new SimpleDateFormat("yyyy-MM-dd hh:mm:ss")).format(new Date()), Integer.valueOf(succeeded ? 1 : 0), BuildingEffects.getInstance().getGameContext().getUsername(), orderId
            });
        }
        catch (SQLException sqlexception)
        {
            sqlexception.printStackTrace();
        }
    }

    /**
     * Returns orders that are not closed and belong to the current game context's username, with
     * the channel code turned back into a StoreChannel.
     */
    public ArrayList loadOpenOrders()
    {
        ArrayList orders = new ArrayList();
        if (database != null)
        {
            Cursor cursor = database.rawQuery("SELECT * FROM order_info WHERE user_name = ? AND is_closed = 0", new String[] {
                BuildingEffects.getInstance().getGameContext().getUsername()
            });
            do
            {
                if (!cursor.moveToNext())
                    break;
                PaymentOrder order = new PaymentOrder();
                order.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                order.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                order.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
                order.setProductChannel(StoreChannel.fromCode(cursor.getInt(cursor.getColumnIndex("product_channel"))));
                order.setItemName(cursor.getString(cursor.getColumnIndex("item_name")));
                order.setSerialNumber(cursor.getString(cursor.getColumnIndex("serial_num")));
                order.setSuccessed(cursor.getInt(cursor.getColumnIndex("is_succeeded")) != 0);
                order.setCreateDate(cursor.getString(cursor.getColumnIndex("create_date")));
                order.setCloseDate(cursor.getString(cursor.getColumnIndex("close_date")));
                order.setClosed(cursor.getInt(cursor.getColumnIndex("is_closed")) != 0);
                orders.add(order);
            } while (true);
            cursor.close();
        }
        return orders;
    }

    /**
     * Clears and drops every map and the handle, then drops the instance itself, so the next
     * getInstance() runs the full load again.
     */
    public static void reset()
    {
        if (instance != null)
        {
            instance.currentAccount = null;
            instance.database = null;
            instance.planetDefs.clear();
            instance.planetDefs = null;
            instance.planetIcons.clear();
            instance.planetIcons = null;
            instance.servers.clear();
            instance.servers = null;
            instance.systemDefs.clear();
            instance.systemDefs = null;
            instance.loaded = false;
            instance = null;
        }
    }

    public PlanetDef getPlanetDef(int i)
    {
        return (PlanetDef)planetDefs.get(i);
    }

    /**
     * Maps an id to an icon type: 0 uses type 11, a positive id uses id mod 9 plus 1, which is
     * between 1 and 9; for example 23 gives 23 % 9 + 1 = 6. Returns null when that type was not
     * loaded.
     */
    public PlanetIconDef getPlanetIcon(long l)
    {
        int i;
        if (l == 0L)
            i = 11;
        else
            i = (int)(l % 9L + 1L);
        return (PlanetIconDef)planetIcons.get(i);
    }

    /**
     * True only after the background definition load has run to its end.
     */
    public boolean isLoaded()
    {
        return loaded;
    }
}
