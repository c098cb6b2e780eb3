-- j10 (issue 10): CE credits of the session recordings (the app records its views locally, filters 12007204/12007205)
CREATE TABLE CECredit (cIdLocal TEXT PRIMARY KEY, InstanceId INTEGER, RecordId INTEGER, LinkType INTEGER, Viewed INTEGER, Modified INTEGER);
