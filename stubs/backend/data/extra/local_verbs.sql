-- The attendee's favourite speakers and to-do items (kept on the device, synchronised down from these tables).
CREATE TABLE MyFavorite (AttendeeId INTEGER, ItemId INTEGER, SessionId INTEGER, PresenterId INTEGER, Deleted INTEGER, Notes TEXT,
    Modified INTEGER, PRIMARY KEY (AttendeeId, ItemId));
CREATE TABLE MyToDo (AttendeeId INTEGER, Id TEXT, SessionId INTEGER, Text TEXT, Created INTEGER, Deleted INTEGER, Modified INTEGER,
    PRIMARY KEY (AttendeeId, Id));
