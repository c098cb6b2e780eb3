-- Lists, forms, search: leads an attendee keeps; read by the server filter 12009502
CREATE TABLE MeetingLead (Id INTEGER PRIMARY KEY, AttendeeId INTEGER, Name TEXT, Company TEXT, MeetDate TEXT, Score INTEGER, Modified INTEGER);
INSERT INTO MeetingLead (Id, AttendeeId, Name, Company, MeetDate, Score) VALUES
    (9001, 5001, 'Dana Reyes', 'AquaGauge Instruments', '', 3),
    (9002, 5001, 'Eli Novak', 'LeveeTech Engineering', '', 5),
    (9003, 5001, 'Fay Okoro', 'GreenRoof Systems', '', 2),
    (9004, 5001, 'Gus Lindqvist', 'FloodMap Analytics', '', 4),
    (9005, 5002, 'Hal Brandt', 'FloodMap Analytics', '', 1);
