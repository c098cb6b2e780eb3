-- CE credits of the session recordings (the app records its views locally, filters 12007204/12007205)
CREATE TABLE CECredit (cIdLocal TEXT PRIMARY KEY, InstanceId INTEGER, RecordId INTEGER, LinkType INTEGER, Viewed INTEGER, Modified INTEGER);
-- a document that is not downloaded automatically (FileAvailable 0): the user downloads it into the tote bag
INSERT INTO Document (Id, Name, Url, FileAvailable, Description, SessionId) VALUES
    (9110, 'Levee Inspection Checklist', 'files/docs/inspection_checklist.pdf', 0, 'The checklist used in the levee certification session.', 7002);
