-- The sample event held by the backend stand-in (server side).
-- Loaded into the server's in-memory SQLite database at start; jdate(modifiers...) gives the
-- "/Date(ms)/" text of the start time moved by SQLite date modifiers, so the event is live on any day.
-- Rows with a NULL Modified get the start time stamp; everything changed later gets a newer one.

-- ---------------------------------------------------------------- server-only state

CREATE TABLE UserLogin (
    AttendeeId INTEGER PRIMARY KEY,
    UserName TEXT NOT NULL UNIQUE COLLATE NOCASE,
    Password TEXT NOT NULL,
    TnCStatus INTEGER NOT NULL DEFAULT 0,
    TnCModified INTEGER NOT NULL DEFAULT 0,
    Anonymous INTEGER NOT NULL DEFAULT 0,
    LastLogin INTEGER
);
CREATE TABLE Session (Token TEXT PRIMARY KEY, UserId INTEGER, EventId INTEGER, DeviceId TEXT, Created INTEGER);
CREATE TABLE PNRegistration (Id INTEGER PRIMARY KEY AUTOINCREMENT, DeviceId TEXT, EventId INTEGER, UserId INTEGER,
    RegId TEXT, Modified INTEGER);
CREATE TABLE Upload (Id INTEGER PRIMARY KEY AUTOINCREMENT, UserId INTEGER, Folder TEXT, FileName TEXT, Data BLOB,
    Modified INTEGER);
CREATE TABLE Outbox (Id INTEGER PRIMARY KEY AUTOINCREMENT, UserId INTEGER, ToAddress TEXT, Subject TEXT, Body TEXT,
    Created INTEGER);
-- store purchases (stand-in: recorded, never verified, so the subscription stays unpaid)
CREATE TABLE Purchase (Id INTEGER PRIMARY KEY AUTOINCREMENT, UserId INTEGER, DeviceId TEXT, ProductId TEXT,
    TransactionId TEXT, Status INTEGER, Modified INTEGER);
CREATE TABLE Deleted (ObjectType INTEGER, Id INTEGER, UserId INTEGER, Modified INTEGER);
CREATE TABLE PollVote (Id INTEGER PRIMARY KEY AUTOINCREMENT, UserId INTEGER, PollId INTEGER, QuestionId INTEGER,
    OptionId INTEGER, Data TEXT, ObjectType INTEGER, InstanceId INTEGER, Modified INTEGER);

-- ---------------------------------------------------------------- the event

CREATE TABLE Conference (
    Id INTEGER PRIMARY KEY, Name TEXT, MobileAppName TEXT, IsMaster INTEGER, State INTEGER, Status INTEGER,
    LiveStart TEXT, LiveEnd TEXT, NeedsLogin INTEGER, HasSponsor INTEGER, IsSponsorOnTop INTEGER,
    TnCTitle TEXT, TnCMessage TEXT, IsActive INTEGER, Venue TEXT, Address TEXT, Modified INTEGER
);
INSERT INTO Conference VALUES (1001, 'NAFSMA 2022 Annual Meeting', 'NAFSMA 2022', 1, 1, 3,
    jdate('start of day', '-1 day'), jdate('start of day', '+30 days'), 1, 0, 0,
    'Terms of Use',
    'By using the NAFSMA 2022 app you agree that your profile (name, company, title) is shown to other attendees and that the sessions you add to your schedule are stored on the event server.',
    1, 'Grand Harbor Convention Center', '100 Harbor Drive, Baltimore, MD 21202', NULL);

CREATE TABLE GlobalConfig (cGlobalConfigId INTEGER PRIMARY KEY, cName TEXT, cValue TEXT, Modified INTEGER);
INSERT INTO GlobalConfig (cGlobalConfigId, cName, cValue) VALUES
    (2146, 'MCAutoSync_MCObject', '23002,30,23001,23003,10062,23009,10046,20012,12000202,12000500,12000099'),
    (2043, 'MCAutoSyncInterval', '180'),
    (2093, 'MCFwdSyncInterval', '60'),
    (2037, 'MCDateFormat', 'EEEE, dd MMMM yyyy'),
    (2038, 'MCTimeFormat', 'hh:mm a'),
    (2049, 'MCiPhoneConfTZ', 'America/New_York'),
    (2536, 'MCTimeZoneName', 'Eastern Time'),
    (2081, 'MCAppFooter', 'NAFSMA 2022 - Baltimore'),
    (2046, 'MCDefaultPageSize', '25'),
    (2190, 'MCAdTimerDelay', '5'),
    (2321, 'MCDashboardBackground', '1'),
    (2330, 'MCDashboardBackgroundAlpha', '0.1'),
    (2362, 'MCDashboardColors', '#3576B5,#1F3A5F,#FFFFFF,#000000,#FFFFFF'),
    (2112, 'SurveyEndOffset', '1440'),
    (2519, 'ActivityFeedUrl', '{BaseUrl}/ActivityFeed.aspx'),
    (2184, 'MCCleanUpScript', 'DELETE FROM MySchedule@#DELETE FROM Attendee@#DELETE FROM ActivityPost@#DELETE FROM Poll@#DELETE FROM Question@#DELETE FROM Document@#DELETE FROM QnResult@#DELETE FROM LiveQnResult@#DELETE FROM versionstore WHERE id IN (''12000099_0'', ''23001_0'', ''12000500_0'', ''23009_0'', ''10046_0'', ''12000202_0'', ''23002_0'')');

CREATE TABLE Attendee (
    Id INTEGER PRIMARY KEY, FirstName TEXT, LastName TEXT, Company TEXT, Title TEXT, Email TEXT, Phone TEXT,
    Bio TEXT, Photo TEXT, IsPublic INTEGER, Modified INTEGER
);
INSERT INTO Attendee (Id, FirstName, LastName, Company, Title, Email, Phone, Bio, Photo, IsPublic) VALUES
    (5001, 'Alice', 'Morgan', 'Riverside Flood District', 'District Engineer', 'alice@nafsma.example', '410-555-0101',
        'Alice leads the levee certification program of the Riverside Flood District.', 'images/attendee_5001.png', 1),
    (5002, 'Bob', 'Chen', 'Coastal Stormwater Authority', 'Program Manager', 'bob@nafsma.example', '410-555-0102',
        'Bob manages green infrastructure grants for the Coastal Stormwater Authority.', 'images/attendee_5002.png', 1),
    (5003, 'Carla', 'Nunez', 'US Army Corps of Engineers', 'Hydrologist', 'carla@nafsma.example', '410-555-0103',
        'Carla models riverine flooding for the Baltimore District.', 'images/attendee_5003.png', 1),
    (5004, 'David', 'Okafor', 'FEMA Region III', 'Floodplain Specialist', 'david@nafsma.example', '410-555-0104',
        'David works on flood map updates across the Mid-Atlantic.', 'images/attendee_5004.png', 1),
    (5005, 'Erin', 'Walsh', 'Hydro Analytics LLC', 'Principal', 'erin@nafsma.example', '410-555-0105',
        'Erin builds real-time flood warning systems.', 'images/attendee_5005.png', 1),
    (5006, 'Frank', 'Ito', 'City of Annapolis', 'Stormwater Engineer', 'frank@nafsma.example', '410-555-0106',
        '', '', 0);

-- the two users that can sign in (Alice has accepted the terms of use, Bob has not)
INSERT INTO UserLogin (AttendeeId, UserName, Password, TnCStatus, TnCModified) VALUES
    (5001, 'alice@nafsma.example', 'alice2022', 1, 0),
    (5002, 'bob@nafsma.example', 'bob2022', 0, 0);

CREATE TABLE Agenda (
    Id INTEGER PRIMARY KEY, Name TEXT, Description TEXT, SessionDate TEXT, StartTime TEXT, EndTime TEXT,
    Location TEXT, Track TEXT, Speakers TEXT, MeetingUrl TEXT, VideoUrl TEXT, Poll INTEGER, Modified INTEGER
);
INSERT INTO Agenda (Id, Name, Description, SessionDate, StartTime, EndTime, Location, Track, Speakers, MeetingUrl, VideoUrl, Poll) VALUES
    (7001, 'Opening Plenary: The State of Flood Risk',
        'Welcome address and a national overview of flood and stormwater management.',
        date('now', 'start of day'), jdate('start of day', '+9 hours'), jdate('start of day', '+10 hours'),
        'Ballroom A', 'Plenary', 'Carla Nunez; David Okafor', 'https://meet.nafsma.example/plenary', '', 8002),
    (7002, 'Levee Certification in Practice',
        'Lessons learned from certifying 40 miles of urban levees.',
        date('now', 'start of day'), jdate('start of day', '+10 hours', '+30 minutes'), jdate('start of day', '+11 hours', '+30 minutes'),
        'Room 201', 'Infrastructure', 'Alice Morgan', '', '', 8002),
    (7003, 'Green Infrastructure Funding',
        'How to combine federal and state grants for green stormwater projects.',
        date('now', 'start of day'), jdate('start of day', '+13 hours'), jdate('start of day', '+14 hours'),
        'Room 202', 'Stormwater', 'Bob Chen', 'https://meet.nafsma.example/green', '', 8002),
    (7004, 'Real-Time Flood Warning Systems',
        'Sensors, models and alerting that work when the river rises.',
        date('now', 'start of day', '+1 day'), jdate('start of day', '+1 day', '+9 hours'), jdate('start of day', '+1 day', '+10 hours'),
        'Room 201', 'Technology', 'Erin Walsh', '', '', 8002),
    (7005, 'Flood Map Updates: What Changes for Communities',
        'Preliminary maps, appeals and outreach to property owners.',
        date('now', 'start of day', '+1 day'), jdate('start of day', '+1 day', '+11 hours'), jdate('start of day', '+1 day', '+12 hours'),
        'Ballroom A', 'Mapping', 'David Okafor', '', '', 8002),
    (7006, 'Closing Session and Awards',
        'Awards for outstanding flood and stormwater projects.',
        date('now', 'start of day', '+2 days'), jdate('start of day', '+2 days', '+15 hours'), jdate('start of day', '+2 days', '+16 hours'),
        'Ballroom A', 'Plenary', '', '', '', 8002);

CREATE TABLE MySchedule (AttendeeId INTEGER, SessionId INTEGER, Notes TEXT, Modified INTEGER,
    PRIMARY KEY (AttendeeId, SessionId));
INSERT INTO MySchedule (AttendeeId, SessionId, Notes) VALUES (5001, 7002, 'Presenting');

CREATE TABLE Exhibitor (
    Id INTEGER PRIMARY KEY, Name TEXT, Booth TEXT, Category TEXT, Description TEXT, Website TEXT, Email TEXT,
    Phone TEXT, Address TEXT, Logo TEXT, cExhibitorFBPoll INTEGER, Modified INTEGER
);
INSERT INTO Exhibitor (Id, Name, Booth, Category, Description, Website, Email, Phone, Address, Logo, cExhibitorFBPoll) VALUES
    (6001, 'AquaGauge Instruments', '101', 'Monitoring', 'River and rain gauges with cellular telemetry.',
        'https://aquagauge.example', 'sales@aquagauge.example', '800-555-0201', '12 Sensor Way, Denver, CO 80202', 'images/exhibitor_6001.png', 0),
    (6002, 'LeveeTech Engineering', '105', 'Engineering', 'Levee design, inspection and certification services.',
        'https://leveetech.example', 'info@leveetech.example', '800-555-0202', '400 River Road, St. Louis, MO 63102', 'images/exhibitor_6002.png', 0),
    (6003, 'GreenRoof Systems', '210', 'Stormwater', 'Modular green roofs and bioretention planters.',
        'https://greenroof.example', 'hello@greenroof.example', '800-555-0203', '9 Garden Street, Portland, OR 97204', 'images/exhibitor_6003.png', 0),
    (6004, 'FloodMap Analytics', '214', 'Mapping', 'Lidar, hydraulic models and flood risk maps.',
        'https://floodmap.example', 'maps@floodmap.example', '800-555-0204', '77 Contour Ave, Raleigh, NC 27601', 'images/exhibitor_6004.png', 0);

-- polls: 8001 is the live event poll, 8002 the session feedback survey
CREATE TABLE Poll (Id INTEGER PRIMARY KEY, Name TEXT, QnrId INTEGER, Type INTEGER, VoteType INTEGER, ResultType INTEGER,
    EndTime TEXT, IsActive INTEGER, Modified INTEGER);
INSERT INTO Poll (Id, Name, QnrId, Type, VoteType, ResultType, EndTime, IsActive) VALUES
    (8001, 'Flood Risk Priorities', 8101, 1, 1, 2, jdate('start of day', '+30 days'), 1),
    (8002, 'Session Feedback', 8102, 2, 1, 1, jdate('start of day', '+30 days'), 1);
-- SelectionType 1 single, 2 multiple; Type 1 regular, 3 comment only (Constants.Poll)
CREATE TABLE PollQuestion (Id INTEGER PRIMARY KEY, PollId INTEGER, Text TEXT, QuestionOrder INTEGER,
    SelectionType INTEGER, Type INTEGER, IsMandatory INTEGER, IsLive INTEGER);
INSERT INTO PollQuestion VALUES
    (8201, 8001, 'Which flood risk concerns your community most?', 1, 1, 1, 1, 1),
    (8202, 8001, 'Which funding sources do you use? (choose all that apply)', 2, 2, 1, 0, 0),
    (8203, 8002, 'How would you rate this session?', 1, 1, 1, 1, 0),
    (8204, 8002, 'Comments for the speakers', 2, 1, 3, 0, 0);
CREATE TABLE PollOption (Id INTEGER PRIMARY KEY, QuestionId INTEGER, Text TEXT, OptionOrder INTEGER, IsCorrect INTEGER);
INSERT INTO PollOption VALUES
    (8301, 8201, 'Riverine flooding', 1, 0),
    (8302, 8201, 'Coastal storm surge', 2, 0),
    (8303, 8201, 'Urban stormwater', 3, 0),
    (8304, 8201, 'Dam and levee failure', 4, 0),
    (8305, 8202, 'Federal grants', 1, 0),
    (8306, 8202, 'State revolving funds', 2, 0),
    (8307, 8202, 'Stormwater utility fees', 3, 0),
    (8308, 8203, 'Excellent', 1, 0),
    (8309, 8203, 'Good', 2, 0),
    (8310, 8203, 'Fair', 3, 0),
    (8311, 8203, 'Poor', 4, 0);
INSERT INTO PollVote (UserId, PollId, QuestionId, OptionId, Data, ObjectType, InstanceId) VALUES
    (5003, 8001, 8201, 8301, NULL, 0, 0),
    (5004, 8001, 8201, 8303, NULL, 0, 0),
    (5005, 8001, 8201, 8303, NULL, 0, 0);

CREATE TABLE Advertisement (
    cId INTEGER PRIMARY KEY, cClass INTEGER, cName TEXT, cLinkURL TEXT, cAltText TEXT, cImageURL TEXT,
    cTargetLayout INTEGER, cTargetInstance INTEGER, cTargetKeyPropId INTEGER, cImageURL2 TEXT, cImageURL3 TEXT,
    cImageURL4 TEXT, cTargetSqlite TEXT, Modified INTEGER
);
INSERT INTO Advertisement (cId, cClass, cName, cLinkURL, cAltText, cImageURL, cTargetLayout, cTargetInstance, cTargetKeyPropId,
    cImageURL2, cImageURL3, cImageURL4, cTargetSqlite) VALUES
    (9001, 1, 'AquaGauge banner', 'https://aquagauge.example', 'AquaGauge Instruments - booth 101', 'files/images/ad_9001.png',
        0, 0, 0, 'files/images/ad_9001_2.png', '', '', ''),
    (9002, 1, 'LeveeTech banner', '', 'LeveeTech Engineering - booth 105', 'files/images/ad_9002.png',
        12004050, 6002, 1006201, 'files/images/ad_9002_2.png', '', '', '');

CREATE TABLE Document (Id INTEGER PRIMARY KEY, Name TEXT, Url TEXT, FileAvailable INTEGER, Description TEXT, SessionId INTEGER,
    Modified INTEGER);
INSERT INTO Document (Id, Name, Url, FileAvailable, Description, SessionId) VALUES
    (9101, 'Conference Program', 'files/docs/program.pdf', 1, 'The full program with rooms and times.', 0),
    (9102, 'Levee Certification Slides', 'files/docs/levee_certification.pdf', 1, 'Slides of the levee certification session.', 7002),
    (9103, 'Venue Map', 'files/images/venue_map.png', 1, 'Floor plan of the convention center.', 0);

CREATE TABLE ActivityPost (Id INTEGER PRIMARY KEY, AttendeeId INTEGER, Text TEXT, Image TEXT, Posted TEXT, Modified INTEGER);
INSERT INTO ActivityPost (Id, AttendeeId, Text, Image, Posted) VALUES
    (9201, 5003, 'Great turnout at the opening plenary!', '', jdate('-2 hours')),
    (9202, 5005, 'Come see our live flood warning demo in Room 201 tomorrow.', 'images/post_9202.png', jdate('-1 hours'));

CREATE TABLE SessionCheckIn (AttendeeId INTEGER, SessionId INTEGER, Modified INTEGER, PRIMARY KEY (AttendeeId, SessionId));
