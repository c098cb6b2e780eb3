-- Event list badges: two more events of the app besides the master event, and the pushes the server sent per
-- attendee and event (read by the server filter 12002698, the unread push counts the event list's badges show)
INSERT INTO Conference VALUES (1002, 'Floodplain Managers Workshop', 'FPM Workshop', 0, 1, 3,
    jdate('start of day', '-1 day'), jdate('start of day', '+30 days'), 1, 0, 0, '', '', 1,
    'Riverside Hotel', '20 River Road, Sacramento, CA 95814', NULL);
INSERT INTO Conference VALUES (1003, 'Coastal Resilience Forum', 'CR Forum', 0, 1, 3,
    jdate('start of day', '-1 day'), jdate('start of day', '+30 days'), 1, 0, 0, '', '', 1,
    'Bayfront Center', '5 Bay Street, Tampa, FL 33602', NULL);
CREATE TABLE PushMessage (Id INTEGER PRIMARY KEY, EventId INTEGER, AttendeeId INTEGER, Title TEXT, Message TEXT,
    IsRead INTEGER NOT NULL DEFAULT 0, Modified INTEGER);
INSERT INTO PushMessage (Id, EventId, AttendeeId, Title, Message, IsRead) VALUES
    (9101, 1001, 5001, 'Welcome', 'Welcome to NAFSMA 2022', 0),
    (9102, 1002, 5001, 'Workshop room', 'The workshop meets in the Delta Room', 0),
    (9103, 1002, 5001, 'Field trip', 'The levee field trip leaves at 8 am', 0),
    (9104, 1002, 5001, 'Agenda', 'The workshop agenda is online', 1),
    (9105, 1003, 5002, 'Forum', 'The forum starts Monday', 0);
