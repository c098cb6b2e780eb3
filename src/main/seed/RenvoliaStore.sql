-- Packaged seed store of the app (built into the SQLite database that is zipped as the assets
-- RenvoliaStore.jet and RenvoliaStore_Event.jet; ADDStore.copyDataBase unzips it on first launch).
--
-- It holds only what the start needs before the backend's schema scripts arrive (GetMCSchema adds
-- the rest: FilterStore, MCSyncObject, the event's tables and the local filters):
--   Config                      ADDConfig values (session token, user, home layout, ...), written at start
--   MCSchema                    the scripts applied so far; this store is schema version 1 (the version
--                               sent to GetMCSchema, and ADDStore.checkDataBaseFirstTime keeps a store
--                               only when its version is above 0)
--   layoutstore, imagestore, credentialstore, advtstore, versionstore
--                               the key/value stores of ADDStore (autoid, id, data, access)
--   GlobalConfig                read once at start (Constants.GlobalConfig.Init) before any sync; 2146
--                               lists the objects synchronised right after the first sign-in, so that
--                               the home screen opens with the event's data
-- The scripts recorded in MCSchema are the same as version 1 of the backend's schema
-- (stubs/backend/data/schema.json).

PRAGMA user_version = 1;

CREATE TABLE Config (Id INTEGER PRIMARY KEY, Value TEXT);
CREATE TABLE MCSchema (cId TEXT PRIMARY KEY, cVersion INTEGER, cType INTEGER, cScript TEXT, cObjectType INTEGER);
CREATE TABLE layoutstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER);
CREATE TABLE imagestore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER);
CREATE TABLE credentialstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER);
CREATE TABLE advtstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER);
CREATE TABLE versionstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER);
CREATE TABLE GlobalConfig (cGlobalConfigId INTEGER, cName TEXT, cValue TEXT, PRIMARY KEY (cGlobalConfigId));

INSERT INTO MCSchema (cId, cVersion, cType, cScript, cObjectType) VALUES ('C1', 1, 1, 'CREATE TABLE IF NOT EXISTS Config (Id INTEGER PRIMARY KEY, Value TEXT)', 0);
INSERT INTO MCSchema (cId, cVersion, cType, cScript, cObjectType) VALUES ('C2', 1, 1, 'CREATE TABLE IF NOT EXISTS MCSchema (cId TEXT PRIMARY KEY, cVersion INTEGER, cType INTEGER, cScript TEXT, cObjectType INTEGER)', 0);
INSERT INTO MCSchema (cId, cVersion, cType, cScript, cObjectType) VALUES ('C3', 1, 1, 'CREATE TABLE IF NOT EXISTS layoutstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER)', 17);
INSERT INTO MCSchema (cId, cVersion, cType, cScript, cObjectType) VALUES ('C4', 1, 1, 'CREATE TABLE IF NOT EXISTS imagestore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER)', 0);
INSERT INTO MCSchema (cId, cVersion, cType, cScript, cObjectType) VALUES ('C5', 1, 1, 'CREATE TABLE IF NOT EXISTS credentialstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER)', 0);
INSERT INTO MCSchema (cId, cVersion, cType, cScript, cObjectType) VALUES ('C6', 1, 1, 'CREATE TABLE IF NOT EXISTS advtstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER)', 20012);
INSERT INTO MCSchema (cId, cVersion, cType, cScript, cObjectType) VALUES ('C7', 1, 1, 'CREATE TABLE IF NOT EXISTS versionstore (autoid INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, data TEXT, access INTEGER)', 0);
INSERT INTO MCSchema (cId, cVersion, cType, cScript, cObjectType) VALUES ('C8', 1, 1, 'CREATE TABLE IF NOT EXISTS GlobalConfig (cGlobalConfigId INTEGER, cName TEXT, cValue TEXT, PRIMARY KEY (cGlobalConfigId))', 30);

INSERT INTO GlobalConfig (cGlobalConfigId, cName, cValue) VALUES (2146, 'MCAutoSync_MCObject', '23002,30,23001,23003,10062,23009,10046,20012,12000202,12000500,12000099');
