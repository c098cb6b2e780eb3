-- CE credits of the session recordings (the app records its views locally, filters 12007204/12007205)
CREATE TABLE CECredit (cIdLocal TEXT PRIMARY KEY, InstanceId INTEGER, RecordId INTEGER, LinkType INTEGER, Viewed INTEGER, Modified INTEGER);
-- documents that are not downloaded automatically (FileAvailable 0): the user downloads them into the tote bag
INSERT INTO Document (Id, Name, Url, FileAvailable, Description, SessionId) VALUES
    (9110, 'Levee Inspection Checklist', 'files/docs/inspection_checklist.pdf', 0, 'The checklist used in the levee certification session.', 7002),
    (9111, 'Flood Map Appeals Guide', 'files/docs/map_appeals_guide.pdf', 0, 'Appeal steps from the flood map updates session.', 7005);
-- where each exhibitor is (Show on Map) and its booth camera: the snapshot the viewer loads and the camera's
-- status that the server filter 10325 reads (off: the image shown instead; minutes until the next check)
ALTER TABLE Exhibitor ADD COLUMN Latitude REAL;
ALTER TABLE Exhibitor ADD COLUMN Longitude REAL;
ALTER TABLE Exhibitor ADD COLUMN CameraId INTEGER;
ALTER TABLE Exhibitor ADD COLUMN CameraImage TEXT;
UPDATE Exhibitor SET Latitude = 39.7392, Longitude = -104.9903, CameraId = 701, CameraImage = 'files/images/6001_booth.jpg' WHERE Id = 6001;
UPDATE Exhibitor SET Latitude = 38.627, Longitude = -90.1994, CameraId = 702, CameraImage = 'files/images/6002_booth.jpg' WHERE Id = 6002;
UPDATE Exhibitor SET Latitude = 45.5152, Longitude = -122.6784, CameraId = 703, CameraImage = 'files/images/6003_booth.jpg' WHERE Id = 6003;
UPDATE Exhibitor SET Latitude = 35.7796, Longitude = -78.6382, CameraId = 704, CameraImage = 'files/images/6004_booth.jpg' WHERE Id = 6004;
CREATE TABLE Camera (Id INTEGER PRIMARY KEY, IsOn INTEGER, OffImage TEXT, StateMinutes INTEGER, CountyMinutes INTEGER,
    DistrictMinutes INTEGER);
INSERT INTO Camera VALUES (701, 1, '', 0, 0, 0), (702, 1, '', 15, 0, 0), (703, 0, 'files/images/camera_off.png', 0, 0, 0),
    (704, 1, '', 0, 30, 10);
