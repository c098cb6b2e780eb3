-- Server tables for what the scans and the ad taps send.
-- leads saved from a scanned badge (action 12000617, CommunityUser.asmx/SaveLead)
CREATE TABLE Lead (OwnerId INTEGER, ExternalId TEXT, FirstName TEXT, LastName TEXT, Company TEXT, Title TEXT, Email TEXT,
    Modified INTEGER, PRIMARY KEY (OwnerId, ExternalId));
-- exhibitor scans kept on the device and forward-synced (object 12000072)
CREATE TABLE VirtualLead (AttendeeId INTEGER, cCode TEXT, cSource INTEGER, Modified INTEGER, PRIMARY KEY (AttendeeId, cCode));
-- audit entries the device records (ActionRequestLocal.auditAction) and forward-syncs (object 12000105)
CREATE TABLE AuditLog (cId INTEGER PRIMARY KEY, cEvent INTEGER, cRecType TEXT, cRecId TEXT, cSubRecType TEXT, cAction TEXT,
    cSubRecId TEXT, cUser INTEGER, Modified INTEGER);
-- the event shows its sponsors' ads
UPDATE Conference SET HasSponsor = 1 WHERE Id = 1001;
-- scavenger hunt codes start with this prefix (a badge's code must not)
INSERT INTO GlobalConfig (cGlobalConfigId, cName, cValue) VALUES (2188, 'MCSHQRCodePreFix', 'NAFSMASH');
