-- List side of lists and forms: lead licenses of the exhibitors' booths and the attendees using them; read by the server filter 12005025
CREATE TABLE LeadLicense (ExhibitorId INTEGER PRIMARY KEY, Seats INTEGER, Modified INTEGER);
CREATE TABLE LeadUser (AttendeeId INTEGER PRIMARY KEY, ExhibitorId INTEGER, Modified INTEGER);
INSERT INTO LeadLicense (ExhibitorId, Seats) VALUES (6001, 1), (6002, 1);
INSERT INTO LeadUser (AttendeeId, ExhibitorId) VALUES (5003, 6001), (5004, 6002);
